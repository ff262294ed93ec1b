/*
 * Shows analytics for one product, whose goods id comes in through the launching intent, filtered
 * by a selectable time range. initData requests the analysis for `id` and `day`, fills the metric
 * text views, and draws a column chart from the histogram and an area-spline chart from the
 * monthly list. initView fills a horizontal list with AppConfig.TIMES. Picking an entry there
 * stores its id in `day` and calls initData again. The metric rows open user lists or orders for
 * the same goods id.
 */
package com.sydenex.shop.main.ui.statistical.goods

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.adapter.shop.SearchTimeAdapter
import com.sydenex.shop.main.bean.GoodsDetailAnalysisBean
import com.sydenex.shop.main.ui.mine.report.ReportPlansActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.user.UserListActivity

import kotlinx.android.synthetic.main.activity_goods_detail_analysis.*

import org.jetbrains.anko.startActivity

class GoodsDetailAnalysisActivity : BaseActivity() {
    companion object {
        /**
         * The goods id is stored under the "id" extra, which the lazy `id` property reads back.
         */
        fun start(context: Context, goods_id: Int) {
            val intent = Intent(context, GoodsDetailAnalysisActivity::class.java)
            intent.putExtra("id", goods_id)
            context.startActivity(intent)
        }
    }


    /**
     * This falls back to 0 when the extra is absent, and that 0 is then sent as goods_id.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun getLayoutId(): Int = R.layout.activity_goods_detail_analysis


    /**
     * This is the time-range filter sent to the API. It stays -1 until the user taps an entry in
     * the time list, after which it holds that entry's id.
     */
    private var day = -1
    private val adapter = SearchTimeAdapter()


    /**
     * This runs again on every time-range tap. Each call issues a new request and, on success,
     * overwrites every view and redraws both charts.
     */
    override fun initData() {
        launchNet(RetrofitClient.instance.create(StatisticalApi::class.java).goodsAnalysisAsync(goods_id = id, day = day), object : NetCallBack<GoodsDetailAnalysisBean>() {
            override fun onSuccess(result: GoodsDetailAnalysisBean) {
                img_pic.load16Round(result.product_cover)
                tv_title.text = result.goods_name
                tv_money.text = result.price
                tv_inventory.text = result.stock
                tv_llcs.text = result.browse_times
                tv_llsc.text = result.browse_duration
                tv_xl.text = result.sell_count
                tv_xse.text = result.sales_price
                tv_kdj.text = result.kedan_money
                tv_scsl.text = result.collect_total
                tv_gwcsl.text = result.shopcart_count
                tv_gmcs.text = result.purchases_count
                // Each histogram entry is split across three parallel lists, so one index refers
                // to one bar. Entry 2, for example, gives category times[2], value datas[2] and
                // label suffix units[2].
                val times = arrayListOf<String>()
                val units = arrayListOf<String>()
                val datas = arrayListOf<Any>()
                result.goods_histogram.forEach {
                    times.add(it.name)
                    datas.add(it.value)
                    units.add(it.unit)
                }
                // max_y is passed through so the column chart's y-axis ceiling comes from the
                // server.
                configureColumnChart(times, datas, units, result.max_y)
                val dates = arrayListOf<String>()
                val moneys = arrayListOf<Any>()
                result.month_list.forEach {
                    dates.add(it.month)
                    moneys.add(it.money)
                }
                configureLineChart(dates, moneys)
                // This clears the loading state that registerLoadingLoadsir set up in initView.
                showSuccess()
            }
        }, scope)
    }

    /**
     * 条形图
     */
    fun configureColumnChart(xData: ArrayList<String>, yData: ArrayList<Any>, unit: ArrayList<String>, yMax: Float) {


        // Each value is parsed with toString().toFloat(), so it must print as a number. The unit
        // is looked up with dataEntries.size before the add, which equals the current index: the
        // first value uses unit[0], the second unit[1]. A value of 12 with unit "pcs" is labelled
        // "12pcs". `unit` must therefore be at least as long as yData.
        val dataEntries: ArrayList<Any> = arrayListOf<Any>()
        for (p in yData) {
            dataEntries.add(AADataElement()
                    .y(p.toString().toFloat())
                    .dataLabels(
                            AADataLabels().enabled(true).inside(true)
                                    .verticalAlign(AAChartVerticalAlignType.Top)
                                    .color("#0B4CCE").format("{y}" + unit[dataEntries.size])
                    ))
        }
        // The tooltip is off and the y-axis is hidden, so the value labels inside the bars are the
        // only readout.
        val aaChartModel = AAChartModel.Builder(this)
                .setChartType(AAChartType.Column)
                .setYAxisGridLineWidth(0f)
                .setDataLabelsEnabled(true)
                .build()
                .tooltipEnabled(false)
                .gradientColorEnable(true)
                .colorsTheme(arrayOf<Any>("#387BFF"))
                .legendEnabled(false)
                .yAxisVisible(false)
                .markerRadius(3f)
                .categories(xData.toTypedArray())
                .series(arrayOf(AASeriesElement().data(dataEntries.toTypedArray())
                ))
        // The y-axis maximum is set on the converted options rather than on the model. If yAxis is
        // null, the safe call skips it and the chart scales itself.
        val aaOptions = aaChartModel.aa_toAAOptions()
        aaOptions.yAxis?.max = yMax
        aaChartView.aa_drawChartWithChartOptions(aaOptions)
    }


    /**
     * 线性图
     */
    fun configureLineChart(xData: ArrayList<String>, yData: ArrayList<Any>) {
        // The plot area scrolls once it needs more than 300dp (converted to pixels), and
        // scrollPositionX 1 opens it scrolled to the right end.
        val aaChartModel: AAChartModel = AAChartModel.Builder(this)
                .setChartType(AAChartType.Areaspline)
                .setYAxisGridLineWidth(0F)
                .setScrollablePlotArea(
                        AAScrollablePlotArea().minWidth(ConvertUtils.dp2px(300f)).scrollPositionX(1f)
                ).build()
                .gradientColorEnable(true)
                .colorsTheme(arrayOf<Any>("#FF644B"))
                .markerRadius(3f)
                .yAxisTitle("")
                .legendEnabled(false)
                .categories(xData.toTypedArray()).series(
                        arrayOf<AASeriesElement>(
                                AASeriesElement()
                                        .name("累计消费")
                                        .data(yData.toTypedArray())
                                        .tooltip(AATooltip().valueSuffix("元"))
                                        .dataLabels(AADataLabels().enabled(true).inside(true).verticalAlign(
                                                AAChartVerticalAlignType.Bottom
                                        ).color("#FF644B").format("￥{y}"))
                        )
                )
        // Unlike the column chart, no y-axis maximum is applied here, so the chart scales to the
        // data.
        val aaOptions = aaChartModel.aa_toAAOptions()
        lineChartView.aa_drawChartWithChartOptions(aaOptions)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        setToolbar("商品分析")
        registerLoadingLoadsir()
        // This asks parent views not to intercept touches, so horizontal scrolling inside the line
        // chart is not taken over by an enclosing scroll container. Returning false lets the chart
        // still handle the event itself.
        lineChartView.setOnTouchListener { v, event ->
            val aaChartView = v as AAChartView
            aaChartView.requestDisallowInterceptTouchEvent(true)
            false
        }
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.addData(AppConfig.TIMES)

    }

    /**
     * Each metric row passes a different type code (1 to 7) with the same goods id. The
     * sales-amount row opens orders for this goods id instead.
     */
    override fun setListener() {
        ll_llcs.setOnClickListener { UserListActivity.start(activity, 1, id) }
        ll_llsc.setOnClickListener { UserListActivity.start(activity, 2,id) }
        ic_sc.setOnClickListener { UserListActivity.start(activity, 3,id) }
        ll_gwc.setOnClickListener { UserListActivity.start(activity, 4,id) }
        ll_xl.setOnClickListener { UserListActivity.start(activity, 5,id) }
        ll_gmcs.setOnClickListener { UserListActivity.start(activity, 6,id) }
        ll_kdj.setOnClickListener { UserListActivity.start(activity, 7,id) }
        ll_xse.setOnClickListener { OrderActivity.start(activity, goods_id = id) }
        bt_more.setOnClickListener { startActivity<ReportPlansActivity>() }
        // The lambda's `adapter` parameter shadows the field, so `this.adapter` is used. A tap
        // highlights the entry, sets `day` from its id and reloads everything.
        adapter.setOnItemClickListener { adapter, view, position ->
            this.adapter.setCurrentPos(position)
            day = this.adapter.data[position].id
            initData()
        }
    }


}
