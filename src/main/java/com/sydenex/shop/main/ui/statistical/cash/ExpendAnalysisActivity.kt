/*
 * Shows an expenditure breakdown for one reporting period, using the screen, adapters and chart
 * helpers of BaseCashAnalysisActivity. initView selects the period given by the launch position
 * and stores its id in day. initData sends StatisticalApi.expenAnalysisAsync with the day and date
 * range. onSuccess then fills five expense labels, a pie of the expense proportions and a
 * five-line monthly chart. A label tap reads the stored response to open the cash log for that
 * expense's key.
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

class ExpendAnalysisActivity : BaseCashAnalysisActivity() {

    /**
     * Index of the period to preselect, taken once from the "position" extra with 0 as default; it
     * must fall inside adapter.data.
     */
    private val position: Int by lazy { intent.getIntExtra("position", 0) }

    /**
     * Holds the last response so the click handler can read the per-expense keys; it is set before
     * the labels below are added.
     */
    private lateinit var data: CashAnalysisBean

    override fun initData() {
        // Uses the day, start_time and end_time of the base class, so initView must already have
        // set day.
        launchNet(this,
                RetrofitClient.instance.create(StatisticalApi::class.java).expenAnalysisAsync(
                        day = day,
                        start_date = start_time,
                        end_date = end_time
                ),
                object : NetCallBack<CashAnalysisBean>() {

                    override fun onSuccess(result: CashAnalysisBean) {

                        // Saved before the labels appear, which keeps the keys used on click in
                        // line with the amounts shown.
                        data = result

                        // Without the clear, a repeated request would add the five expense labels
                        // again after the old ones.
                        labelAdapter.data.clear()
                        labelAdapter.addData(AnalysisLabelBean("联盟支出", result.union_total_expend, "元", icon = R.mipmap.ic_red))
                        labelAdapter.addData(AnalysisLabelBean("佣金支出", result.commission_expend, "元", icon = R.mipmap.ic_yellow))
                        labelAdapter.addData(AnalysisLabelBean("广告支出", result.advertising_expend, "元", icon = R.mipmap.ic_blue))
                        labelAdapter.addData(AnalysisLabelBean("平台手续费", result.platform_fee_expend, "元", icon = R.mipmap.ic_green))
                        labelAdapter.addData(AnalysisLabelBean("增值服务", result.zengzhi_expend, "元", icon = R.mipmap.ic_purple))

                        findViewById<TextView>(R.id.tv_pie_title).text = "支出占比图"
                        findViewById<TextView>(R.id.tv_line_title).text = "支出趋势图"


                        // Converts each proportion entry into a [name, value] pair for the pie; if
                        // expend_proportion is empty the pie has no slices.
                        val list = ArrayList<Any>()
                        for (bean in result.expend_proportion) {
                            list.add(arrayOf(bean.name, bean.value))
                        }
                        // The color order follows the label icons above (red, yellow, blue, green,
                        // purple) and the line series below.
                        configPieChart(findViewById(R.id.pieChartView),
                                name = "累计支出",
                                datas = list,
                                unit = "元",
                                colors = arrayOf("#FF644B", "#FFBF46", "#3265FF", "#56C4F0", "#D857E6")
                        )

                        // month_list is walked once, so each series value sits at the same index
                        // as its month in categories; an empty list leaves every axis empty.
                        val categories = ArrayList<String>()
                        val series1 = ArrayList<Double>()
                        val series2 = ArrayList<Double>()
                        val series3 = ArrayList<Double>()
                        val series4 = ArrayList<Double>()
                        val series5 = ArrayList<Double>()
                        for (bean in result.month_list) {
                            categories.add(bean.month)
                            series1.add(bean.union_money)
                            series2.add(bean.commission_money)
                            series3.add(bean.advertising_money)
                            series4.add(bean.platform_money)
                            series5.add(bean.zengzhi_money)

                        }
                        // Series order and colors match the pie colors; the {y} in each tooltip
                        // format is replaced by the point's value.
                        configLineChart(findViewById(R.id.lineChartView), categories, arrayListOf(
                                newAASeriesElement("联盟支出", "#FF644B", "元", "￥{y}", series1),
                                newAASeriesElement("推荐支出", "#FFBF46", "元", "￥{y}", series2),
                                newAASeriesElement("广告支出", "#3265FF", "元", "￥{y}", series3),
                                newAASeriesElement("平台手续费", "#56C4F0", "元", "￥{y}", series4),
                                newAASeriesElement("增值服务", "#D857E6", "元", "￥{y}", series5)
                        ))
                        // Runs only once every label and chart has been updated from result.
                        showSuccess()
                    }
                },
                scope
        )
    }

    override fun initView() {
        super.initView()
        setToolbar("支出分析")
        visible(findViewById<LinearLayout>(R.id.ll_expand_statistics))
        // Marks the chosen period and copies its id into day before any request uses it.
        adapter.setCurrentPos(position)
        day = adapter.data[position].id
        // Saves a bitmap of the whole root layout under this screen's title.
        shareView.setOnClickListener {
            createBitmapAndSave(findViewById<LinearLayout>(R.id.root), "支出分析")
        }
    }

    /**
     * Each case string must match a title given to AnalysisLabelBean in onSuccess exactly; a title
     * not listed here is ignored.
     */
    override fun setListener() {
        super.setListener()
        // Each label opens the cash log for its own key
        labelAdapter.setOnItemClickListener { _, _, position ->
            when (labelAdapter.data[position].title) {
                "佣金支出" -> {
                    showCashLog("佣金支出", data.commission_expend_key)
                }
                "增值服务" -> {
                    showCashLog("增值服务", data.zengzhi_expend_key)
                }
                "广告支出" -> {
                    showCashLog("广告支出", data.advertising_expend_key)
                }
                "联盟支出" -> {
                    showCashLog("联盟支出", data.union_total_expend_key)
                }
                "平台手续费" -> {
                    showCashLog("平台手续费", data.platform_fee_expend_key)
                }
            }
        }
    }

    companion object {
        /**
         * The position passed in becomes the "position" extra that selects the period on this
         * screen.
         */
        fun start(context: Context, position: Int) {
            val intent = Intent(context, ExpendAnalysisActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }
}
