/*
 * Abstract base screen for goods analysis pages. It sets up a tabbed pager, shows the shop avatar
 * and name, and shows a QR code for the shop's share link. Two bottom sheets let the user pick a
 * time span and a goods category. Picking either one stores the choice in day or category_id and
 * then calls initData. The category list is filled by a network call made in initView.
 */
package com.sydenex.shop.main.ui.statistical.goods

import android.graphics.BitmapFactory
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.load6Round
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.bean.GoodsCategoryBean
import com.sydenex.shop.main.ui.statistical.BaseChartViewActivity
import com.sydenex.shop.utils.BaseUtils

import com.yzq.zxinglibrary.encode.CodeCreator

import kotlinx.android.synthetic.main.activity_goods_analysis.*

abstract class BaseGoodsAnalysisActivity : BaseChartViewActivity() {

    // Starts at 7. It is replaced by the id of the AppConfig.TIMES entry chosen in showTime.
    protected var day = 7
    protected var category_id = -1
    protected val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    // Sheet positions index straight into this list, so the leading "all" entry sits at index 0.
    private val categoryList = arrayListOf<GoodsCategoryBean>()

    override fun initView() {
        super.initView()
        mViewPager.adapter = mAdapter
        // The tabs are linked to the pager whose adapter was set just above.
        xTabLayout.setupWithViewPager(mViewPager)
        registerLoadingLoadsir()
        getCategoryAsync()

        img_avatar.load6Round(AppConfig.SHOP!!.shop_avatar)
        tv_shop_name.text = AppConfig.SHOP!!.shop_name

        // The decoded logo goes to the QR encoder along with a 160dp by 160dp size converted to
        // pixels.
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
        val qrImage = CodeCreator.createQRCode(
            AppConfig.SHOP!!.share_url,
            ConvertUtils.dp2px(160F),
            ConvertUtils.dp2px(160F),
            logo
        )
        img_code.setImageBitmap(qrImage)
    }

    // Lazy, so the sheet is built on the first tap of ll_type from whatever categoryList holds at
    // that moment.
    private val categoryDialog: QMUIBottomSheet by lazy {
        BaseUtils.showBottomSheet(activity,
            "",
            categoryList,
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(sheet: QMUIBottomSheet, view: View, position: Int, title: String) {
                    sheet.dismiss()
                    tv_category.text = title
                    // This works because the sheet was built from categoryList, so the same
                    // position picks the matching bean.
                    category_id = categoryList[position].id
                    initData()
                }
            })
    }

    override fun setListener() {
        ll_time.setOnClickListener {
            showTime()
        }
        ll_type.setOnClickListener {
            categoryDialog.show()
        }
    }

    private fun getCategoryAsync() {
        launchNet(
            RetrofitClient.instance.create(GoodsApi::class.java).getAllCategoryAsync(is_all = 0),
            object : NetCallBack<List<GoodsCategoryBean>>() {
                override fun onSuccess(result: List<GoodsCategoryBean>) {
                    // Clearing first means a repeated call does not add duplicate entries.
                    categoryList.clear()
                    // Leading entry that stands for all categories
                    categoryList.add(
                        GoodsCategoryBean(arrayListOf(), -1, -1, "", "全部", "全部")
                    )
                    categoryList.addAll(result)
                }
            },
            scope
        )
    }

    private fun showTime() {
        // Unlike categoryDialog, a new time sheet is built on every tap.
        BaseUtils.showBottomSheet(activity, "", AppConfig.TIMES, object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(sheet: QMUIBottomSheet, view: View, position: Int, title: String) {
                sheet.dismiss()
                tv_time.text = title
                day = AppConfig.TIMES[position].id
                // Here initData runs after a 500 ms delay through uiThread, while the category
                // path calls it at once.
                this@BaseGoodsAnalysisActivity.uiThread(500L) {
                    initData()
                }
            }
        }).show()
    }

    override fun getLayoutId() = R.layout.activity_goods_analysis
}
