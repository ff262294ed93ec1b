/*
 * Shows an earnings breakdown for one reporting period, using the screen, adapters and chart
 * helpers of BaseCashAnalysisActivity. initView picks the period from the launch position and
 * stores its id in day. initData then asks StatisticalApi.profitAnalysisAsync for that period, and
 * onSuccess fills three parts from the response: five labels, a pie chart and a five-line monthly
 * trend chart. Tapping a label uses the stored response to open the cash log under that label's
 * key.
 */
package com.sydenex.shop.main.ui.statistical.cash

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.AnalysisLabelBean
import com.sydenex.shop.main.bean.CashAnalysisBean

class EarningsAnalysisActivity : BaseCashAnalysisActivity() {

    /**
     * List index of the period to preselect, read once from the "position" extra (0 if missing);
     * it must be a valid index into adapter.data or initView fails.
     */
    private val position: Int by lazy { intent.getIntExtra("position", 0) }

    /**
     * Latest response, kept for the label click handler; it is assigned before the labels are
     * added here, so a label added by onSuccess is never clicked while this is still unset.
     */
    private lateinit var data: CashAnalysisBean

    override fun initData() {
        // The request carries the base class's day, start_time and end_time, and the callback
        // updates the views when the result arrives.
        launchNet(this,
                RetrofitClient.instance.create(StatisticalApi::class.java).profitAnalysisAsync(
                        day = day,
                        start_date = start_time,
                        end_date = end_time
                ),
                object : NetCallBack<CashAnalysisBean>() {

                    override fun onSuccess(result: CashAnalysisBean) {

                        // Stored first so that later label clicks read the same response the
                        // labels show.
                        data = result

                        // Clearing before adding stops a reload from appending a second set of
                        // five labels; the order added is the on-screen order.
                        labelAdapter.data.clear()
                        labelAdapter.addData(AnalysisLabelBean("订单收益", result.order_profit, "元", icon = R.mipmap.ic_purple))
                        labelAdapter.addData(AnalysisLabelBean("联盟抽成", result.union_profit, "元", icon = R.mipmap.ic_red))
                        labelAdapter.addData(AnalysisLabelBean("平台奖励", result.reward_profit, "元", icon = R.mipmap.ic_yellow))
                        labelAdapter.addData(AnalysisLabelBean("广告分红", result.bonus_profit, "元", icon = R.mipmap.ic_blue))
                        labelAdapter.addData(AnalysisLabelBean("招商收益", result.zhaoshang_profit, "元", icon = R.mipmap.ic_green))

                        findViewById<TextView>(R.id.tv_pie_title).text = "收益占比图"
                        findViewById<TextView>(R.id.tv_line_title).text = "收益趋势图"

                        // Each pie slice is a two-element array of name and value, e.g. a
                        // proportion entry with value 120.0 becomes [name, 120.0]; an empty
                        // profit_proportion gives an empty pie.
                        val list = ArrayList<Any>()
                        for (bean in result.profit_proportion) {
                            list.add(arrayOf(bean.name, bean.value))
                        }
                        // The five colors match, in order, the five line-series colors used below.
                        configPieChart(findViewById(R.id.pieChartView),
                                name = "累计收益",
                                datas = list,
                                unit = "元",
                                colors = arrayOf("#D857E6", "#FF644B", "#FFBF46", "#3265FF", "#56C4F0")
                        )

                        // Built in one pass over month_list, so index i of every series belongs to
                        // categories[i] and all six lists have the same length.
                        val categories = ArrayList<String>()
                        val series1 = ArrayList<Double>()
                        val series2 = ArrayList<Double>()
                        val series3 = ArrayList<Double>()
                        val series4 = ArrayList<Double>()
                        val series5 = ArrayList<Double>()
                        for (bean in result.month_list) {
                            categories.add(bean.month)
                            series1.add(bean.order_money)
                            series2.add(bean.union_money)
                            series3.add(bean.reward_money)
                            series4.add(bean.bonus_money)
                            series5.add(bean.zhaoshang_money)

                        }
                        // Each series element gets a name, color, unit and tooltip format in which
                        // {y} stands for the point's value.
                        configLineChart(findViewById(R.id.lineChartView), categories, arrayListOf(
                                newAASeriesElement("商品收益", "#D857E6", "元", "￥{y}", series1),
                                newAASeriesElement("联盟收益", "#FF644B", "元", "￥{y}", series2),
                                newAASeriesElement("平台奖励", "#FFBF46", "元", "￥{y}", series3),
                                newAASeriesElement("广告分红", "#3265FF", "元", "￥{y}", series4),
                                newAASeriesElement("招商收益", "#56C4F0", "元", "￥{y}", series5)
                        ))
                        // Called only after the labels and both charts are filled.
                        showSuccess()
                    }
                },
                scope
        )
    }

    override fun initView() {
        super.initView()
        setToolbar("收益分析")
        visible(findViewById<LinearLayout>(R.id.ll_earnings_statistics))
        // Highlights the preselected period, and day takes that period's id for the profit
        // request.
        adapter.setCurrentPos(position)
        day = adapter.data[position].id
        // The share button renders the root layout to a bitmap and saves it under this screen's
        // title.
        shareView.setOnClickListener {
            createBitmapAndSave(findViewById<LinearLayout>(R.id.root), "收益分析")
        }
    }

    /**
     * Titles are matched as exact strings, so they must stay identical to those passed to
     * AnalysisLabelBean in onSuccess; a title not listed does nothing.
     */
    override fun setListener() {
        super.setListener()
        // Each label opens the cash log for its own key
        labelAdapter.setOnItemClickListener { _, _, position ->
            when (labelAdapter.data[position].title) {
                "订单收益" -> {
                    showCashLog("订单收益", data.order_profit_key)
                }
                "联盟抽成" -> {
                    showCashLog("联盟抽成", data.union_profit_key)
                }
                "平台奖励" -> {
                    showCashLog("平台奖励", data.reward_profit_key)
                }
                "广告分红" -> {
                    showCashLog("广告分红", data.bonus_profit_key)
                }
                "招商收益" -> {
                    showCashLog("招商收益", data.zhaoshang_profit_key)
                }
            }
        }
    }

    companion object {
        /**
         * Callers pass the index of the period in the base adapter's list; it is read back through
         * the "position" extra.
         */
        fun start(context: Context, position: Int) {
            val intent = Intent(context, EarningsAnalysisActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }
}
