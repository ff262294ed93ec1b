/*
 * Shows an alliance analysis screen for the current shop. initView sets the toolbar and the
 * loading state, then fills the shop header and draws a QR code for the shop's share link.
 * initData makes one network request and, in its success callback, writes the counters into text
 * views and feeds five charts: a pie chart, three two-series line charts and a column chart. It
 * ends with showSuccess. The pie and line charts come from helpers inherited from
 * BaseChartViewActivity, while the column chart is built here in configKedanChart.
 */
package com.sydenex.shop.main.ui.statistical.alliance

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.load6Round
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.AllianceAnalysisBean
import com.sydenex.shop.main.ui.statistical.BaseChartViewActivity

import com.yzq.zxinglibrary.encode.CodeCreator

/**
 * Supplies the layout, the view setup and the data load that the BaseChartViewActivity base class
 * expects from each statistics screen.
 */
class AllianceAnalysisActivity : BaseChartViewActivity() {
    override fun initData() {
        // launchNet runs the unionAnalysisAsync call in the activity's scope and hands the parsed
        // AllianceAnalysisBean to the callback, so every view update below happens only in
        // onSuccess.
        launchNet(
            RetrofitClient.instance.create(StatisticalApi::class.java).unionAnalysisAsync(),
            object : NetCallBack<AllianceAnalysisBean>() {
                override fun onSuccess(result: AllianceAnalysisBean) {
                    // The bean's counts are used directly as display text, with no formatting or
                    // units added here.
                    findViewById<TextView>(R.id.tv_wwlmgxrs).text = result.myshop_count
                    findViewById<TextView>(R.id.tv_lmwwgxrs).text = result.union_count

                    // Each proportion entry becomes a two-element array of name and count, which
                    // is the pair form passed as pie data. For example, an entry named "A" with
                    // count 3 becomes arrayOf("A", 3), and an empty list gives an empty pie.
                    ArrayList<Any>().apply {
                        result.number_proportion.forEach {
                            add(arrayOf(it.name, it.count))
                        }
                    }.run {
                        // "人" is passed as the unit shown with the pie values.
                        configPieChart(findViewById<AAChartView>(R.id.numChartView), "累计贡献", this, "人")
                    }

                    findViewById<TextView>(R.id.tv_wwlmgxje).text = result.total_consume
                    findViewById<TextView>(R.id.tv_lmwwgxje).text = result.unionshop_total_consume
                    // Builds three parallel lists: index 0 holds the months used as x-axis
                    // categories, and indexes 1 and 2 hold the two series. Each entry adds to all
                    // three at once, so they stay the same length and order. Two months of data
                    // give two categories and two points per series.
                    arrayListOf(ArrayList<Any>(), ArrayList<Any>(), ArrayList<Any>()).apply {
                        result.user_list.forEach {
                            get(0).add(it.month)
                            get(1).add(it.shop_money)
                            get(2).add(it.union_money)
                        }
                    }.run {
                        // this[0] supplies the categories, and the two series take this[1] and
                        // this[2] in the same month order.
                        configLineChart(
                            findViewById<AAChartView>(R.id.moneyChartView),
                            this[0],
                            arrayListOf(
                                newAASeriesElement(
                                    name = "我为联盟贡献金额",
                                    color = "#D138FF",
                                    unit = "元",
                                    format = "￥{y}",
                                    data = this[1]
                                ),
                                newAASeriesElement(
                                    name = "联盟为我贡献金额",
                                    color = "#11A533",
                                    unit = "元",
                                    format = "￥{y}",
                                    data = this[2]
                                )
                            )
                        )
                    }

                    findViewById<TextView>(R.id.tv_wwlmgxxfcs).text = result.shop_order_nums
                    findViewById<TextView>(R.id.tv_lmwwgxxfcs).text = result.unionshop_order_nums
                    // Uses the same three-list pattern for monthly order counts, where nums and
                    // union_nums become the two series.
                    arrayListOf(ArrayList<Any>(), ArrayList<Any>(), ArrayList<Any>()).apply {
                        result.order_nums_list.forEach {
                            get(0).add(it.month)
                            get(1).add(it.nums)
                            get(2).add(it.union_nums)
                        }
                    }.run {
                        configLineChart(
                            findViewById<AAChartView>(R.id.consumeNumChartView),
                            this[0],
                            arrayListOf(
                                newAASeriesElement(
                                    name = "我为联盟贡献消费次数",
                                    color = "#ED4226",
                                    unit = "次",
                                    format = "{y}次",
                                    data = this[1]
                                ),
                                newAASeriesElement(
                                    name = "联盟为我贡献消费次数",
                                    color = "#3265FF",
                                    unit = "次",
                                    format = "{y}次",
                                    data = this[2]
                                )
                            )
                        )
                    }

                    findViewById<TextView>(R.id.tv_wfljcc).text = result.cut_money
                    findViewById<TextView>(R.id.tv_dfljcc).text = result.unionshop_cut_money
                    // Uses the same pattern again for the monthly commission amounts, my_money and
                    // union_money.
                    arrayListOf(ArrayList<Any>(), ArrayList<Any>(), ArrayList<Any>()).apply {
                        result.cut_list.forEach {
                            get(0).add(it.month)
                            get(1).add(it.my_money)
                            get(2).add(it.union_money)
                        }
                    }.run {
                        configLineChart(
                            findViewById<AAChartView>(R.id.commissionChartView),
                            this[0],
                            arrayListOf(
                                newAASeriesElement(
                                    name = "我方累计抽成",
                                    color = "#FFA771",
                                    unit = "元",
                                    format = "￥{y}",
                                    data = this[1]
                                ),
                                newAASeriesElement(
                                    name = "对方累计抽成",
                                    color = "#FF64B7",
                                    unit = "元",
                                    format = "￥{y}",
                                    data = this[2]
                                )
                            )
                        )
                    }


                    // The order must match the categories in configKedanChart: my customer unit
                    // price first, then the other side's.
                    configKedanChart(arrayListOf(result.kedan_money,result.unionshop_kedan_money))

                    // Called only after every text view and chart has been filled, so the loaded
                    // content replaces the loading state in one step.
                    showSuccess()
                }
            },scope
        )
    }

    override fun initView() {
        setToolbar("异业联盟分析")

        // Registers the loading state before any data arrives, so the showSuccess call in initData
        // has a state to switch away from.
        registerLoadingLoadsir()

        // AppConfig.SHOP is force-unwrapped here and in the next lines, so each access throws a
        // NullPointerException if no shop has been set.
        findViewById<ImageView>(R.id.img_avatar).load6Round(AppConfig.SHOP!!.shop_avatar)
        findViewById<TextView>(R.id.tv_shop_name).text = AppConfig.SHOP!!.shop_name

        // The round logo bitmap is passed to CodeCreator to be placed in the centre of the QR
        // code.
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
        // Encodes the shop's share URL as a square QR code of 160 dp on each side, converted to
        // pixels.
        val bitmap = CodeCreator.createQRCode(
            AppConfig.SHOP!!.share_url,
            ConvertUtils.dp2px(160F),
            ConvertUtils.dp2px(160F),
            logo
        )
        findViewById<ImageView>(R.id.img_code).setImageBitmap(bitmap)

        // Tapping share passes the whole root layout to createBitmapAndSave with the screen title,
        // so the saved image covers the header, the QR code and the charts.
        shareView.setOnClickListener {
            createBitmapAndSave(findViewById<LinearLayout>(R.id.root),"异业联盟分析")
        }
    }

    /**
     * Draws one column series over the two fixed categories. yData values are matched to
     * categories by position, so index 0 is our side and index 1 is the other side. Grid lines,
     * the legend and y-axis labels are turned off, and each bar shows its value at the top inside
     * as ￥{y}, with "元" as the tooltip suffix.
     */
    fun configKedanChart(yData:ArrayList<Any>){
        findViewById<AAChartView>(R.id.kdjChartView).aa_drawChartWithChartModel(AAChartModel.Builder(this)
            .setChartType(AAChartType.Column)
            .build()
            .yAxisGridLineWidth(0f)
            .gradientColorEnable(true)
            .colorsTheme(arrayOf("#387BFF"))
            .legendEnabled(false)
            .yAxisLabelsEnabled(false)
            .yAxisTitle("")
            .categories(arrayOf(
                "我方客单价",
                "对方客单价"
            ))
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("客单价")
                        .data(
                            yData.toTypedArray()
                        )
                        .tooltip(AATooltip().valueSuffix("元"))
                        .dataLabels(
                            AADataLabels()
                                .enabled(true)
                                .inside(true)
                                .verticalAlign(AAChartVerticalAlignType.Top)
                                .color("#387BFF")
                                .format("￥{y}")
                        ),
                )
            ))
    }
    /**
     * Supplies the layout whose view ids are looked up in initView and initData.
     */
    override fun getLayoutId() = R.layout.activity_alliance_analysis
}
