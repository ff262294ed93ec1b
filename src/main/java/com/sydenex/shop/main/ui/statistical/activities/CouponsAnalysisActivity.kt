/*
 * Coupon analysis screen: shows the shop header with a share QR code, four coupon totals and three
 * pie charts, all from one statistics request. initView draws the header and wires the buttons;
 * initData fetches the totals and chart data, then switches off the loading state. The share
 * button renders the whole root view and hands it to createBitmapAndSave.
 */
package com.sydenex.shop.main.ui.statistical.activities

import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ConvertUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.CouponAnalysisBean
import com.sydenex.shop.main.ui.shop.coupons.CouponsActivity
import com.sydenex.shop.main.ui.statistical.BaseChartViewActivity
import com.sydenex.shop.utils.BitmapUtils
import kotlinx.android.synthetic.main.activity_coupons_analysis.*
import org.jetbrains.anko.startActivity

class CouponsAnalysisActivity : BaseChartViewActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_coupons_analysis

    override fun initData() {
        // The request is tied to this screen's scope, and nothing here handles a failed response.
        launchNet(this, RetrofitClient.instance.create(StatisticalApi::class.java).couponAnalysisAsync(), object : NetCallBack<CouponAnalysisBean>() {
            override fun onSuccess(result: CouponAnalysisBean) {
                tv_ffsl.text = result.grant_count
                tv_lqsl.text = result.receive_cunt
                tv_sysl.text = result.use_cunt
                tv_ljyh.text = result.total_money

                // Each slice is a two-item array of name then count, the form configPieChart
                // takes; an empty proportion list gives a chart with no slices.
                val data1 = arrayListOf<Array<Any>>()
                result.use_proportion.forEach {
                    data1.add(arrayOf(it.name, it.count))
                }

                // Note the pairing: use_proportion goes to classifyChartView, fafang_proportion to
                // receiveChartView and receive_proportion to useChartView.
                configPieChart(classifyChartView, "数量", data1, "张")

                val data2 = arrayListOf<Array<Any>>()
                result.fafang_proportion.forEach {
                    data2.add(arrayOf(it.name, it.count))
                }

                configPieChart(receiveChartView, "数量", data2, "张")

                val data3 = arrayListOf<Array<Any>>()
                result.receive_proportion.forEach {
                    data3.add(arrayOf(it.name, it.count))
                }

                configPieChart(useChartView, "数量", data3, "张")

                // Runs only after all three charts are set, so the loading view stays up until the
                // screen is complete.
                showSuccess()


            }

        }, scope)
    }

    override fun initView() {
        setToolbar("优惠券分析")
        registerLoadingLoadsir()

        // AppConfig.SHOP must be set before this screen opens, or the non-null assertion throws.
        AppConfig.SHOP!!.apply {
            img_avatar.load6Round(shop_avatar)
            tv_shop_name.text = shop_name
            val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
            // Encodes share_url as a 160dp by 160dp QR code with the round logo placed on it.
            val bitmap = BitmapUtils.generateQRCode(share_url, ConvertUtils.dp2px(160f), ConvertUtils.dp2px(160f), logo)
            img_code.setImageBitmap(bitmap)
        }

        shareView.setOnClickListener {

            // The whole root layout is captured, so the shop header, QR code, totals and charts
            // all appear in the shared image.
            createBitmapAndSave(root, "优惠券分析")
        }

        bt_more.setOnClickListener {
            // Opens the coupon list; this screen stays on the back stack.
            startActivity<CouponsActivity>()
        }

    }

}
