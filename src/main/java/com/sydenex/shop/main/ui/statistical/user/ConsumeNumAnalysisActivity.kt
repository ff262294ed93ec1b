/*
 * Shows consumption-count statistics. A lazily inflated header holds a total and a two-series
 * monthly line chart, and it is put into the screen's container. One network request then fills
 * that header and replaces the adapter's pages with two user ranking lists. initView attaches the
 * header, initData's success callback writes into that same header instance, and the share button
 * snapshots the whole container, header included.
 */
package com.sydenex.shop.main.ui.statistical.user

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.ConsumeAnalysisBean
import com.sydenex.shop.main.bean.UserRankListBean

/**
 * 消费统计
 */
class ConsumeNumAnalysisActivity : BaseUserAnalysisActivity() {

    /**
     * Lazy so that initView and the network callback share one inflated header, whichever touches
     * it first; it has no parent until initView adds it to ll_contains.
     */
    private val headView by lazy {
        View.inflate(activity, R.layout.layout_consume_num_analysis, null)
    }

    override fun initData() {
        launchNet(
            this,
            RetrofitClient.instance.create(StatisticalApi::class.java).consumeNumAnalysisAsync(),
            object : NetCallBack<ConsumeAnalysisBean>() {
                override fun onSuccess(result: ConsumeAnalysisBean) {
                    headView.findViewById<TextView>(R.id.tv_ljxfje).text = result.total_count
                    val xAxisList = ArrayList<String>()
                    val valueList1 = ArrayList<Any>()
                    val valueList2 = ArrayList<Any>()
                    // Each month adds one entry to all three lists, which keeps them
                    // index-aligned: a response with three months yields three labels and three
                    // values for each series.
                    result.month_list.forEach {
                        xAxisList.add(it.month)
                        valueList1.add(it.myshop_count)
                        valueList2.add(it.other_count)
                    }
                    val lineChartView = headView.findViewById<AAChartView>(R.id.consumeNumLineChart)
                    configLineChart(lineChartView, xAxisList, arrayListOf(
                        newAASeriesElement("本店用户", "#FF644B", "次", "{y}次", valueList1, 0),
                        newAASeriesElement("联盟用户", "#FFBF46", "次", "{y}次", valueList2, 1)
                    ), true)

                    // Clears first so that after each success the adapter holds just these two
                    // ranking pages, then showSuccess swaps the loading state for the content.
                    mAdapter.clear()
                    mAdapter.addData(
                        UserRankListFragment.getInstance(UserRankListBean(result.myshop_list)), "本店用户榜单"
                    ).addData(
                        UserRankListFragment.getInstance(UserRankListBean(result.othershop_list)), "联盟用户榜单"
                    ).notifyDataSetChanged()
                    showSuccess()
                }
            },
            scope
        )
    }

    override fun initView() {
        super.initView()
        setToolbar("消费次数榜单")
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)
        shareView.setOnClickListener { view ->
            createBitmapAndSave(findViewById<LinearLayout>(R.id.ll_contains), "消费次数榜单")
        }
    }
}
