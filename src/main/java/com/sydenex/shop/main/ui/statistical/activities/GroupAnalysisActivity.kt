/*
 * Shows group-buying statistics for the current shop. initView attaches a header layout holding
 * the shop's avatar, its name and a QR code of its share link. initData fetches the group analysis
 * totals, writes them into text views and rebuilds the adapter with three ranking pages. Each page
 * is an ActivitiesFragment built from one list of the response, and all are tagged
 * AppConfig.GROUP. The share button renders the container holding the header into an image and
 * saves it.
 */
package com.sydenex.shop.main.ui.statistical.activities

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.GoodsRankListBean
import com.sydenex.shop.main.bean.SeckillAnalysisBean

import com.yzq.zxinglibrary.encode.CodeCreator

/**
 * 拼团活动-统计
 *
 */

class GroupAnalysisActivity : BaseActivitiesAnalysisActivity() {
    override fun initData() {
        launchNet(
            RetrofitClient.instance.create(StatisticalApi::class.java).groupAnalysisAsync(),
            object : NetCallBack<SeckillAnalysisBean>() {
                override fun onSuccess(result: SeckillAnalysisBean) {
                    findViewById<TextView>(R.id.tv_hdsl).text = result.total_quantity
                    findViewById<TextView>(R.id.tv_jxzsl).text = result.inprogress_quantity
                    findViewById<TextView>(R.id.tv_yjssl).text = result.end_quantity
                    findViewById<TextView>(R.id.tv_ljcyrs).text = result.total_partake
                    findViewById<TextView>(R.id.tv_ljgmrs).text = result.total_people
                    findViewById<TextView>(R.id.tv_ljgmsl).text = result.total_purchase
                    findViewById<TextView>(R.id.tv_ljxsje).text = result.cumulative_money
                    findViewById<TextView>(R.id.tv_ptsl).text = result.gruop_total
                    findViewById<TextView>(R.id.tv_ctsl).text = result.finish_total
                    // Emptied before adding so that a repeated load replaces the three ranking
                    // pages instead of appending another three; the pages stay in sales, buyers,
                    // then quantity order.
                    mAdapter.clear()
                    mAdapter.addData(
                        ActivitiesFragment.getInstance(
                            AppConfig.GROUP,
                            GoodsRankListBean(result.sales_list)
                        ), "销售额榜单"
                    ).addData(
                        ActivitiesFragment.getInstance(
                            AppConfig.GROUP,
                            GoodsRankListBean(result.purchase_list)
                        ), "购买人数榜单"
                    ).addData(
                        ActivitiesFragment.getInstance(
                            AppConfig.GROUP,
                            GoodsRankListBean(result.goods_list)
                        ), "商品数量榜单"
                    ).notifyDataSetChanged()
                    showSuccess()
                }
            },
            scope
        )
    }

    /**
     * Inflated once, on first access, with no parent; initView then attaches it to the container.
     */
    private val headView by lazy {
        View.inflate(activity, R.layout.layout_group_analysis, null)
    }

    override fun initView() {
        super.initView()
        setToolbar("团购统计")
        // findViewById searches only the attached hierarchy, so views inside the header can be
        // found by it only after this call.
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)
        // AppConfig.SHOP must be set before this screen opens; the !! throws NullPointerException
        // otherwise.
        val avatar = AppConfig.SHOP!!.shop_avatar
        findViewById<ImageView>(R.id.img_avatar).load6Round(avatar)
        findViewById<TextView>(R.id.tv_shop_name).text = AppConfig.SHOP!!.shop_name
        val icon = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
        // The QR code encodes the shop's share link in a 160 dp square, converted to pixels, and
        // the round logo is passed as its icon.
        val qrCodeBitmap = CodeCreator.createQRCode(
            AppConfig.SHOP!!.share_url,
            ConvertUtils.dp2px(160f),
            ConvertUtils.dp2px(160f),
            icon
        )
        findViewById<ImageView>(R.id.img_code).setImageBitmap(qrCodeBitmap)
        // The saved image covers the whole ll_contains container, header included, under the title
        // given here.
        shareView.setOnClickListener {
            val view = findViewById<LinearLayout>(R.id.ll_contains)
            createBitmapAndSave(view, "团购统计")
        }
    }
}
