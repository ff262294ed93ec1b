/*
 * Shows the consumption ranking screen, filled from one request. The result fills a collapsible
 * header with the total spend, a pie of money per consume_proportion entry and a two-series
 * monthly line chart, plus two ranking tabs. initView inflates the header into ll_contains and
 * wires the expand toggle and the share button. initData, which the base also calls after each
 * filter choice, refreshes all of this and collapses the charts again. The share button renders
 * the whole ll_contains into an image saved under the screen title.
 */
package com.sydenex.shop.main.ui.statistical.user

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.bean.ConsumeAnalysisBean
import com.sydenex.shop.main.bean.UserRankListBean

class ConsumeAnalysisActivity : BaseUserAnalysisActivity() {

    /**
     * Inflated once without a parent; initView attaches it to ll_contains, and every later view
     * lookup in the header goes through it.
     */
    internal val headView: View by lazy {
        View.inflate(activity, R.layout.layout_consume_analysis, null)
    }


    override fun initData() {
        launchNet(this,
            RetrofitClient.instance
                .create(StatisticalApi::class.java)
                .consumeAnalysisAsync(), object : NetCallBack<ConsumeAnalysisBean>() {
                override fun onSuccess(t: ConsumeAnalysisBean) {
                    val tv_ljxfje = headView.findViewById<TextView>(R.id.tv_ljxfje)
                    tv_ljxfje.text = t.total_money

                    // Each pie slice is a two-item array of label and value; for example, an entry
                    // named A with money 30 becomes [A, 30].
                    val typePiechartDataList = arrayListOf<Array<Any>>()
                    t.consume_proportion.forEach {
                        typePiechartDataList.add(arrayOf(it.name, it.money))
                    }
                    val mAAChartView = headView.findViewById<AAChartView>(R.id.consumePieChart)
                    configPieChart(mAAChartView,"累计消费", typePiechartDataList, "元")

                    val xAxis = arrayListOf<Any>()
                    val myshop = arrayListOf<Any>()
                    val othershop = arrayListOf<Any>()

                    // The three lists stay aligned by index: three months give three x labels and
                    // three values in each series, with each month turned into a string through
                    // the template.
                    t.month_list.forEach {
                        xAxis.add("${it.month}")
                        myshop.add(it.myshop_money)
                        othershop.add(it.other_money)
                    }
                    val orderAAChartView = headView.findViewById<AAChartView>(R.id.consumeLineChart)
                    val elements = arrayOf(
                        newAASeriesElement(
                            name = "本店用户",
                            color = "#FF644B",
                            unit = "元",
                            format = "￥{y}",
                            data = myshop,
                            y = 0
                        ),
                        newAASeriesElement(
                            name = "联盟用户",
                            color = "#FFBF46",
                            unit = "元",
                            format = "￥{y}",
                            data = othershop,
                            y = 1
                        ),


                        )
                    configLineChart(
                        chartView = orderAAChartView, xData = xAxis,
                        yData = arrayListOf(*elements)
                    )

                    // Cleared first so that a reload replaces the two ranking tabs instead of
                    // adding more pages beside them.
                    mAdapter.clear()
                    mAdapter.addData(
                        UserRankListFragment.getInstance(
                            UserRankListBean(
                                t.myshop_list
                            )
                        ), "本店用户榜单"
                    ).addData(
                        UserRankListFragment.getInstance(
                            UserRankListBean(
                                t.othershop_list
                            )
                        ), "联盟用户榜单"
                    ).notifyDataSetChanged()

                    // Every load ends collapsed, and resetting is_expand to true and the icon to
                    // the expand image keeps the flag, the icon and the chart visibility in step
                    // for the toggle set up in initView.
                    gone(
                        headView.findViewById<View>(R.id.ll_chart1),
                        headView.findViewById<View>(R.id.ll_chart2)
                    )
                    is_expand = true
                    headView.findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_expand)
                    // The loading view is switched to success only after the delay passed to
                    // uiThread, not as soon as the data is bound.
                    uiThread(500) {
                        showSuccess()
                    }
                }
            }, scope
        )
    }

    override fun initView() {
        super.initView()
        setToolbar("消费榜单")
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)
        // is_expand true means the charts are hidden: a tap shows them and sets it false, and the
        // next tap hides them and sets it true again.
        headView.findViewById<ImageView>(R.id.tv_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (is_expand) {
                    headView.findViewById<ImageView>(R.id.tv_more)
                        .setImageResource(R.mipmap.ic_fold)
                    visible(
                        headView.findViewById<View>(R.id.ll_chart1),
                        headView.findViewById<View>(R.id.ll_chart2)
                    )
                } else {
                    headView.findViewById<ImageView>(R.id.tv_more)
                        .setImageResource(R.mipmap.ic_expand)
                    gone(
                        headView.findViewById<View>(R.id.ll_chart1),
                        headView.findViewById<View>(R.id.ll_chart2)
                    )
                }
                is_expand = !is_expand
            }
        })
        // Captures ll_contains, which holds headView together with the rest of that container, so
        // the saved image covers the header and the ranking area as currently laid out.
        shareView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val ll_contains = findViewById<LinearLayout>(R.id.ll_contains)
                createBitmapAndSave(ll_contains, "消费榜单")
            }
        })
    }
}
