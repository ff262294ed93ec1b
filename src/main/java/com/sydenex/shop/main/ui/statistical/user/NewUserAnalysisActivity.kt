/*
 * Shows new-user statistics for the current shop in a weekly line chart, a monthly line chart and
 * a yearly column chart. initView fills the static header from AppConfig.SHOP, including a QR code
 * of the shop's share link, and makes sharing save a snapshot of the root layout. setListener
 * keeps touch gestures inside each chart. initData fetches one UserAnalysisBean, feeds each of its
 * three lists into its own chart, and then calls showSuccess.
 */
package com.sydenex.shop.main.ui.statistical.user

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.UserAnalysisBean
import com.sydenex.shop.main.ui.statistical.BaseChartViewActivity

import com.yzq.zxinglibrary.encode.CodeCreator

class NewUserAnalysisActivity : BaseChartViewActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_new_users_analysis
    }

    override fun initView() {
        setToolbar("新增用户")
        registerLoadingLoadsir()
        // AppConfig.SHOP must be set before this screen opens, because each !! here throws if it
        // is null.
        findViewById<ImageView>(R.id.img_avatar).load6Round(AppConfig.SHOP!!.shop_avatar)
        findViewById<TextView>(R.id.tv_shop_name).text = AppConfig.SHOP!!.shop_name

        val logoBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
        // Builds a square code 160 dp on each side, converted to pixels, from the share URL, with
        // the round logo bitmap passed in as well.
        val bitmap = CodeCreator.createQRCode(
            AppConfig.SHOP!!.share_url, ConvertUtils.dp2px(160F), ConvertUtils.dp2px(160F), logoBitmap
        )
        findViewById<ImageView>(R.id.img_code).setImageBitmap(bitmap)

        shareView.setOnClickListener {
            createBitmapAndSave(findViewById<LinearLayout>(R.id.root), "新增用户")
        }
    }

    /**
     * The lint suppression covers touch listeners that never call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun setListener() {
        // Asking the parent not to intercept keeps a drag on the chart with the chart instead of
        // scrolling an enclosing container; returning false leaves the event unconsumed, so the
        // chart's own touch handling still runs.
        findViewById<AAChartView>(R.id.weekChartView).setOnTouchListener { view, _ ->
            (view as AAChartView).requestDisallowInterceptTouchEvent(true)
            false
        }
        findViewById<AAChartView>(R.id.monthChartView).setOnTouchListener { view, _ ->
            (view as AAChartView).requestDisallowInterceptTouchEvent(true)
            false
        }
        findViewById<AAChartView>(R.id.yearChartView).setOnTouchListener { view, _ ->
            (view as AAChartView).requestDisallowInterceptTouchEvent(true)
            false
        }
    }

    override fun initData() {
        launchNet(this, RetrofitClient.instance.create(StatisticalApi::class.java).newUserAnalysisAsync(),
            object : NetCallBack<UserAnalysisBean>() {
                override fun onSuccess(result: UserAnalysisBean) {
                    val weekXaxisList = ArrayList<String>()
                    val weekValueList = ArrayList<Any>()
                    result.week_list.forEach {
                        weekXaxisList.add(it.day)
                        weekValueList.add(it.user_total)
                    }
                    val weekChartView = findViewById<AAChartView>(R.id.weekChartView)
                    // Only the weekly chart turns data labels off; the monthly chart keeps
                    // configLineChart's default.
                    configLineChart(weekChartView, weekXaxisList, arrayListOf(getElement("#37C758", weekValueList)), dataLabelsEnabled = false)

                    val monthXaxisList = ArrayList<String>()
                    val monthValueList = ArrayList<Any>()
                    result.month_list.forEach {
                        monthXaxisList.add(it.day)
                        monthValueList.add(it.user_total)
                    }
                    val monthChartView = findViewById<AAChartView>(R.id.monthChartView)
                    configLineChart(monthChartView, monthXaxisList, arrayListOf(getElement("#37C758", monthValueList)))

                    val yearXaxisList = ArrayList<String>()
                    val yearValueList = ArrayList<Any>()
                    // The yearly series is keyed by month rather than by day, giving one column
                    // per entry.
                    result.year_list.forEach {
                        yearXaxisList.add(it.month)
                        yearValueList.add(it.user_total)
                    }
                    val yearChartView = findViewById<AAChartView>(R.id.yearChartView)
                    configColumnChart(yearChartView, yearXaxisList, arrayListOf(getElement("#387BFF", yearValueList)))
                    showSuccess()
                }
            }, scope
        )
    }

    /**
     * Every series on this screen shares the 累计人数 name and the 人 unit, so only the colour and the
     * data differ between charts.
     */
    private fun getElement(color: String, data: ArrayList<Any>): AASeriesElement {
        return newAASeriesElement(
            "累计人数", color, "人", "{y}人", data
        )
    }

}
