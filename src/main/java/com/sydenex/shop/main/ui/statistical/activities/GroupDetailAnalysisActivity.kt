/*
 * Shows the analysis of a single group-buying activity, whose id arrives as the "id" intent extra
 * written by start. initData requests the detail, fills the header fields and refills the spec
 * list adapter. It also turns the response's parallel lists into column chart series that compare
 * the activity period with the non-activity average. initView sets up the spec list. setListener
 * lets the header toggle that list and sends the count cells to the participant or order screens
 * for the same id.
 */
package com.sydenex.shop.main.ui.statistical.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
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
import com.sydenex.shop.main.bean.GroupDetailAnalysisBean
import com.sydenex.shop.main.ui.shop.group.GroupUserActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity

/**
 * 拼团-详情统计
 */

class GroupDetailAnalysisActivity : BaseActivity() {
    private val adapter: ActivitiesAnalysisSpecAdapter = ActivitiesAnalysisSpecAdapter()
    /**
     * Read lazily from the extra written by start; it falls back to 0 when the extra is missing.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_detail_analysis
    }

    override fun initData() {
        launchNet(
            RetrofitClient.instance.create(StatisticalApi::class.java).groupDetailAnalysisAsync(group_id = id),
            object : NetCallBack<GroupDetailAnalysisBean>() {
                override fun onSuccess(result: GroupDetailAnalysisBean) {
                    findViewById<ImageView>(R.id.img_pic).load16Round(result.product_cover)
                    findViewById<TextView>(R.id.tv_title).text = result.goods_name
                    findViewById<TextView>(R.id.tv_state).text = result.status_txt
                    findViewById<TextView>(R.id.tv_time).text =
                        "${result.start_date} - ${result.end_date}"
                    findViewById<TextView>(R.id.tv_cyrs).text = result.partake_count
                    findViewById<TextView>(R.id.tv_ptrs).text = result.pin_count
                    findViewById<TextView>(R.id.tv_ctsl).text = result.finish_count
                    findViewById<TextView>(R.id.tv_gmrs).text = result.purchase_count
                    findViewById<TextView>(R.id.tv_xsje).text = result.sales_money
                    findViewById<TextView>(R.id.tv_spsl).text = result.goods_count
                    // Cleared first so that a reload replaces the spec rows instead of appending
                    // to them.
                    adapter.data.clear()
                    result.group_spec.forEach {
                        adapter.addData(it)
                    }
                    val aaSeriesElements: ArrayList<AASeriesElement> = ArrayList()
                    // hd_list drives the loop, and its index picks from color_list, unit_list and
                    // fhd_list, so those three lists must be at least as long as hd_list or the
                    // lookup throws IndexOutOfBoundsException. For example, two hd_list entries
                    // give two series, each holding two values: its activity value, then the
                    // fhd_list value at the same index.
                    for (element in result.hd_list.withIndex()) {
                        aaSeriesElements.add(
                            newAASeriesElement(
                                element.value.name,
                                result.color_list[element.index],
                                result.unit_list[element.index],
                                arrayListOf(
                                    element.value.value,
                                    result.fhd_list[element.index].value
                                )
                            )
                        )
                    }
                    configureAAChartModel(aaSeriesElements)
                    showSuccess()
                }
            },
            scope
        )
    }

    private fun configureAAChartModel(datas: ArrayList<AASeriesElement>) {
        // The two categories are matched by position to each series' two values, so the first bar
        // of every series is its hd_list value and the second is its fhd_list value; a grid line
        // width of zero hides the y-axis grid.
        val aaChartModel: AAChartModel =
            AAChartModel.Builder(this@GroupDetailAnalysisActivity)
                .setChartType(AAChartType.Column)
                .setDataLabelsEnabled(true)
                .setYAxisGridLineWidth(0f)
                .setLegendEnabled(true)
                .setTouchEventEnabled(true)
                .setCategories(
                    arrayOf(
                        "活动期间平均值",
                        "非活动30天平均值",
                    )
                ).build().yAxisTitle("")
                .series(
                    datas.toTypedArray()
                )
        findViewById<AAChartView>(R.id.aaChartView).aa_drawChartWithChartModel(aaChartModel)
    }

    private fun newAASeriesElement(
        name: String?,
        color: String,
        unit: String,
        data: ArrayList<Any>
    ): AASeriesElement {
        // The unit is set as the tooltip's value suffix, so a touched bar shows its value followed
        // by that series' unit.
        return AASeriesElement()
            .name(name)
            .color(color)
            .data(data.toTypedArray())
            .tooltip(
                AATooltip()
                    .valueSuffix(unit)
            )
    }

    override fun initView() {
        setToolbar("团购活动分析")
        registerLoadingLoadsir()
        // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
        // activity's field is reached through the qualified this.
        findViewById<RecyclerView>(R.id.specRecycler).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@GroupDetailAnalysisActivity.adapter
        }.addItemDecoration(
            GridSpacingItemDecoration(1, 12, false)
        )
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_group_txt).setOnClickListener {
            // The spec list and its divider line are shown or hidden together, keyed on the list's
            // current visibility.
            if (findViewById<RecyclerView>(R.id.specRecycler).isVisible) {
                gone(
                    findViewById<RecyclerView>(R.id.specRecycler),
                    findViewById<View>(R.id.line)
                )
            } else {
                visible(
                    findViewById<RecyclerView>(R.id.specRecycler),
                    findViewById<View>(R.id.line)
                )
            }
        }
        //参与人数
        findViewById<LinearLayout>(R.id.ll_cyrs).setOnClickListener {
            // The participant, group and success count cells all open the same user list for this
            // activity id.
            GroupUserActivity.start(activity, id)
        }
        //拼团人数
        findViewById<LinearLayout>(R.id.ll_ptrs).setOnClickListener {
            GroupUserActivity.start(activity, id)
        }
        //拼团成功数量
        findViewById<LinearLayout>(R.id.ll_ctsl).setOnClickListener {
            GroupUserActivity.start(activity, id)
        }

        //购买人数
        findViewById<LinearLayout>(R.id.ll_gmrs).setOnClickListener {
            // The buyer, sales and goods count cells all open the order list filtered to group
            // orders of this activity id.
            OrderActivity.start(activity, order_type = AppConfig.GROUP, type_id = id)
        }
        //销售金额
        findViewById<LinearLayout>(R.id.ll_xsje).setOnClickListener {
            OrderActivity.start(activity, order_type = AppConfig.GROUP, type_id = id)
        }
        //商品数量
        findViewById<LinearLayout>(R.id.ll_spsl).setOnClickListener {
            OrderActivity.start(activity, order_type = AppConfig.GROUP, type_id = id)
        }
    }

    companion object {
        /**
         * Writes the id under the key that the lazy id property reads; changing one key without
         * the other leaves the screen loading id 0.
         */
        fun start(context: Context, group_id: Int) {
            val intent = Intent(context, GroupDetailAnalysisActivity::class.java)
            intent.putExtra("id", group_id)
            context.startActivity(intent)
        }
    }
}
