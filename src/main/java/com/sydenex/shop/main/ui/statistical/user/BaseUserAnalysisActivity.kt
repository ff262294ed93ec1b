/*
 * Base for the user analysis screens. It links a tab pager to mAdapter and fills the shop header
 * with the avatar, the name and a QR code of the share link. It also opens bottom sheets for
 * choosing a time range and a category. Picking an item in either sheet stores its id in day or
 * category_id, shows its label and calls initData again. Subclasses therefore read these fields
 * when they fetch, supply initData themselves and fill mAdapter with their pages.
 */
package com.sydenex.shop.main.ui.statistical.user

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ConvertUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.GoodsCategoryBean
import com.sydenex.shop.main.ui.statistical.BaseChartViewActivity
import com.sydenex.shop.utils.BaseUtils

import com.yzq.zxinglibrary.encode.CodeCreator

abstract class BaseUserAnalysisActivity : BaseChartViewActivity() {
    /**
     * Shared with subclasses as the state of their collapsible section; ConsumeAnalysisActivity
     * treats true as currently collapsed, so the next tap expands.
     */
    protected var is_expand = true

    /**
     * -1 is the value before any choice is made; the sheets overwrite it with the id of the picked
     * AppConfig.TIMES entry or category.
     */
    protected var day = -1
    protected var category_id = -1
    protected val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }
    val categoryList = arrayListOf<GoodsCategoryBean>()
    /**
     * Fetches categories with is_all = 0 and rebuilds categoryList as an entry with id -1 followed
     * by the results, so choosing position 0 puts category_id back to its starting value.
     */
    private fun getCategoryAsync() {
        launchNet(this,
            RetrofitClient.instance
                .create(GoodsApi::class.java)
                .getAllCategoryAsync(is_all = 0), object : NetCallBack<List<GoodsCategoryBean>>() {
                override fun onSuccess(t: List<GoodsCategoryBean>) {
                    categoryList.clear()
                    // "All" entry placed before the fetched categories
                    categoryList.add(
                        GoodsCategoryBean(
                            arrayListOf(),
                            -1,
                            -1,
                            "",
                            "全部",
                            "全部"
                        )
                    )
                    categoryList.addAll(t)
                }

            }, scope
        )
    }

    /**
     * Built on first access and reused on every later show, so it is created from whatever
     * categoryList holds at that first moment. The clicked position indexes categoryList directly,
     * which relies on the sheet listing items in the same order.
     */
    private val categoryDialog: QMUIBottomSheet by lazy {
        BaseUtils.showBottomSheet(
            activity,
            "",
            categoryList,
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {

                override fun onClick(
                    dialog: QMUIBottomSheet?,
                    itemView: View?,
                    position: Int,
                    tag: String?
                ) {
                    dialog!!.dismiss()
                    val showContent = findViewById(R.id.tv_category) as TextView
                    showContent.text = tag
                    category_id = categoryList[position].id
                    initData()
                }
            })
    }

    /**
     * Unlike categoryDialog, a new sheet is built and shown on each call; the clicked position
     * indexes AppConfig.TIMES to get the day id.
     */
    private fun showTime() {
        BaseUtils.showBottomSheet(
            activity,
            "",
            AppConfig.TIMES,
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {

                override fun onClick(
                    dialog: QMUIBottomSheet?,
                    itemView: View?,
                    position: Int,
                    tag: String?
                ) {
                    dialog!!.dismiss()
                    val showContent = findViewById(R.id.tv_time) as TextView
                    showContent.text = tag
                    day = AppConfig.TIMES[position].id
                    initData()
                }
            }).show()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        super.initView()

        // Hidden on every screen built on this base.
        gone(findViewById<View>(R.id.ll_filter))


        findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        findViewById<XTabLayout>(R.id.xTabLayout)
            .setupWithViewPager(findViewById<ViewPager>(R.id.mViewPager))
        val avatar = findViewById<ImageView>(R.id.img_avatar)
        // AppConfig.SHOP must be set before this screen opens, since each !! here throws if it is
        // null.
        avatar.load6Round(AppConfig.SHOP!!.shop_avatar)
        val name = findViewById<TextView>(R.id.tv_shop_name)
        name.text = AppConfig.SHOP!!.shop_name
        val bmLogo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
        // QR code of the shop's share link with the round logo in the middle
        val bitmap = CodeCreator.createQRCode(
            AppConfig.SHOP!!.share_url,
            ConvertUtils.dp2px(160f),
            ConvertUtils.dp2px(160f),
            bmLogo
        )
        findViewById<ImageView>(R.id.img_code).setImageBitmap(bitmap)
        // Registered after the views are set up; subclasses switch it to the success state once
        // their data has arrived.
        registerLoadingLoadsir()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showTime()
            }
        })
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                categoryDialog.show()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_analysis
    }

}
