/*
 * Shows the analysis for one seckill activity, identified by the id that start puts in the intent.
 * initView attaches the spec list, and setListener adds the navigation clicks, the spec toggle and
 * the chart touch handling. initData requests a SeckillDetailAnalysisBean for the id. On success
 * it fills the header texts, refills the spec adapter and draws two column charts: one from
 * time_list and one from date_list, each with the same four colored series. The id and the adapter
 * are the state shared across these methods.
 */
package com.sydenex.shop.main.ui.statistical.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.adapter.shop.ActivitiesAnalysisSpecAdapter
import com.sydenex.shop.main.bean.SeckillDetailAnalysisBean
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.shop.seckill.SeckillUserListActivity

class SeckillDetailAnalysisActivity : BaseActivity() {

    companion object {
        /**
         * The kill_id is stored under the "id" extra, which is the key the lazy id property reads,
         * so the two keys must match.
         */
        fun start(context: Context, kill_id: Int) {
            context.startActivity(Intent(context, SeckillDetailAnalysisActivity::class.java).putExtra("id", kill_id))
        }
    }

    /**
     * Read from the intent on first access. A missing extra gives 0, which is then used both for
     * the request and for every drill-down screen.
     */
    private val id: Int by lazy {
        intent.getIntExtra("id", 0)
    }
    /**
     * Created with the activity, attached to specRecycler in initView and refilled by each
     * successful load in initData.
     */
    private val adapter = ActivitiesAnalysisSpecAdapter()

    private fun configureAAChartModel(chartView: AAChartView, xData: ArrayList<String>, datas: ArrayList<AASeriesElement>) {
        // The plot area is scrollable, at least 300dp wide and starts scrolled to its right end
        // (scrollPositionX 1). The x-axis categories are set on the options after aa_toAAOptions.
        // The i-th category labels the i-th value of every series, so xData and each series must
        // have the same order and length.
        val aaOptions = AAChartModel.Builder(this@SeckillDetailAnalysisActivity)
                .setChartType(AAChartType.Column)
                .setDataLabelsEnabled(true)
                .setYAxisGridLineWidth(0f)
                .setLegendEnabled(true)
                .setTouchEventEnabled(true)
                .setScrollablePlotArea(AAScrollablePlotArea()
                        .minWidth(ConvertUtils.dp2px(300f))
                        .scrollPositionX(1f)).build()
                .yAxisTitle("")
                .series(datas.toTypedArray())
                .aa_toAAOptions()
                .xAxis(AAXAxis().visible(true).min(0f).categories(xData.toTypedArray()))
        chartView.aa_drawChartWithChartOptions(aaOptions)
    }


    private fun newAASeriesElement(name: String, color: String, unit: String, data: List<Any>): AASeriesElement {
        // The unit becomes the tooltip's value suffix, so the value 5 in a series with unit "人"
        // shows as "5人".
        return AASeriesElement()
                .name(name)
                .color(color)
                .data(data.toTypedArray())
                .tooltip(AATooltip().valueSuffix(unit))
    }

    // Keeps the parent from intercepting touches so the chart can scroll horizontally
    @SuppressLint("ClickableViewAccessibility")
    private fun disallowParentIntercept(chartView: AAChartView) {
        chartView.setOnTouchListener { v, _ ->
            (v as AAChartView).requestDisallowInterceptTouchEvent(true)
            // Returning false lets the chart handle the touch itself. The listener only asks
            // ancestors not to intercept the current gesture.
            return@setOnTouchListener false
        }
    }

    override fun initData() {
        launchNet(this, RetrofitClient.instance.create(StatisticalApi::class.java)
                .seckillDetailAnalysisAsync(kill_id = id), object : NetCallBack<SeckillDetailAnalysisBean>() {
            override fun onSuccess(result: SeckillDetailAnalysisBean) {
                findViewById<ImageView>(R.id.img_pic).load16Round(result.product_cover)
                findViewById<TextView>(R.id.tv_title).text = result.goods_name
                findViewById<TextView>(R.id.tv_state).text = result.status_txt
                // Each date string is split on a space into a date part and a time part. Both
                // strings need a space, or index 1 in the format call is out of range. For
                // example, "A B" and "C D" are shown as "A 至 C B - D".
                val startDate = result.start_date.split(" ")
                val endDate = result.end_date.split(" ")
                findViewById<TextView>(R.id.tv_time).text = "%s 至 %s %s - %s".format(startDate[0], endDate[0], startDate[1], endDate[1])
                findViewById<TextView>(R.id.tv_cyrs).text = result.partake_count
                findViewById<TextView>(R.id.tv_gmrs).text = result.purchase_count
                findViewById<TextView>(R.id.tv_xsje).text = result.sales_money
                findViewById<TextView>(R.id.tv_spsl).text = result.goods_count
                // Clearing first keeps a repeated success from appending the spec groups a second
                // time.
                adapter.data.clear()
                result.group_spec.forEach {
                    adapter.addData(it)
                }

                val timeXData = ArrayList<String>()
                val canYuRenShuType = ArrayList<Int>()
                val goumairenshu = ArrayList<Int>()
                val xiaoshoujine = ArrayList<Double>()
                val shangpinshuliang = ArrayList<Int>()
                // Each entry adds one category and one value to each of the four lists, so all
                // five lists stay index-aligned.
                result.time_list.forEach {
                    timeXData.add(it.time)
                    canYuRenShuType.add(it.partake_count)
                    goumairenshu.add(it.purchase_count)
                    xiaoshoujine.add(it.sales_money)
                    shangpinshuliang.add(it.goods_count)
                }
                // The series order, colors and units are repeated for the date chart below, so the
                // two legends match. Sales money is a Double list, and the other three are Int
                // lists.
                val timeAaSeriesElements: ArrayList<AASeriesElement> = arrayListOf(
                        newAASeriesElement("参与人数", "#D138FF", "人", canYuRenShuType),
                        newAASeriesElement("购买人数", "#37C758", "人", goumairenshu),
                        newAASeriesElement("销售金额", "#FF644B", "元", xiaoshoujine),
                        newAASeriesElement("商品数量", "#FFBF46", "件", shangpinshuliang)
                )
                configureAAChartModel(findViewById(R.id.timeChartView), timeXData, timeAaSeriesElements)

                val dateXData = ArrayList<String>()
                val canYuRenShuDate = ArrayList<Int>()
                val goumairenshu2 = ArrayList<Int>()
                val xiaoshoujine2 = ArrayList<Double>()
                val shangpinshuliang2 = ArrayList<Int>()
                // Same per-entry collection as for time_list, but with the date as the category.
                result.date_list.forEach {
                    dateXData.add(it.date)
                    canYuRenShuDate.add(it.partake_count)
                    goumairenshu2.add(it.purchase_count)
                    xiaoshoujine2.add(it.sales_money)
                    shangpinshuliang2.add(it.goods_count)
                }
                val dateAaSeriesElements: ArrayList<AASeriesElement> = arrayListOf(
                        newAASeriesElement("参与人数", "#D138FF", "人", canYuRenShuDate),
                        newAASeriesElement("购买人数", "#37C758", "人", goumairenshu2),
                        newAASeriesElement("销售金额", "#FF644B", "元", xiaoshoujine2),
                        newAASeriesElement("商品数量", "#FFBF46", "件", shangpinshuliang2)
                )
                configureAAChartModel(findViewById(R.id.aaChartView), dateXData, dateAaSeriesElements)
                // Switches out of the loading state only after both charts and all texts are
                // filled. Nothing in this callback handles a failed request.
                this@SeckillDetailAnalysisActivity.showSuccess()
            }
        }, scope)
    }

    override fun initView() {
        setToolbar("秒杀活动分析")
        registerLoadingLoadsir()
        // The layout manager and the adapter are set here, before initData adds items.
        findViewById<RecyclerView>(R.id.specRecycler).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.specRecycler).adapter = adapter
        findViewById<RecyclerView>(R.id.specRecycler).addItemDecoration(GridSpacingItemDecoration(1, 12, false))

    }

    override fun setListener() {
        // The ll_cyrs and ll_gmrs tiles open the same user list with type 1 and type 2, and both
        // pass this activity's id.
        findViewById<LinearLayout>(R.id.ll_cyrs).setOnClickListener {
            SeckillUserListActivity.start(activity, 1, id)
        }
        findViewById<LinearLayout>(R.id.ll_gmrs).setOnClickListener {
            SeckillUserListActivity.start(activity, 2, id)
        }
        findViewById<LinearLayout>(R.id.ll_xsje).setOnClickListener {
            // The ll_xsje and ll_spsl tiles open the same order list, filtered by
            // AppConfig.SECKILL and this id.
            OrderActivity.start(activity, order_type = AppConfig.SECKILL, type_id = id)
        }
        findViewById<LinearLayout>(R.id.ll_spsl).setOnClickListener {
            OrderActivity.start(activity, order_type = AppConfig.SECKILL, type_id = id)
        }
        findViewById<TextView>(R.id.tv_price_txt).setOnClickListener {
            // The recycler's current visibility is the toggle state. The divider line is hidden or
            // shown together with it.
            if (findViewById<RecyclerView>(R.id.specRecycler).visibility == View.VISIBLE) {
                gone(findViewById(R.id.specRecycler), findViewById(R.id.line))
            } else {
                visible(findViewById(R.id.specRecycler), findViewById(R.id.line))
            }
        }
        // Both charts get the touch handler, so a scrolling parent does not take horizontal drags
        // inside their scrollable plot areas.
        findViewById<AAChartView>(R.id.timeChartView).run {
            disallowParentIntercept(this)
        }
        findViewById<AAChartView>(R.id.aaChartView).run {
            disallowParentIntercept(this)
        }
    }

    override fun getLayoutId() = R.layout.activity_seckill_detail_analysis
}
