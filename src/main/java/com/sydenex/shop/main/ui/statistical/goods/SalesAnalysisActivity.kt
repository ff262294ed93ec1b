/*
 * Shows sales statistics for the current category_id and day. initView mounts the lazily inflated
 * header into ll_contains and wires the fold toggle and the share button. initData requests the
 * sales analysis and, on success, fills the header totals, three charts and two ranking tabs. The
 * is_expand flag is shared by the success callback and the toggle listener: each successful load
 * resets it to true and hides the three chart rows, so after a refresh the first tap always
 * unfolds them.
 */
package com.sydenex.shop.main.ui.statistical.goods

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.bean.GoodsAnalysisBean
import com.sydenex.shop.main.bean.GoodsRankListBean
import kotlinx.android.synthetic.main.layout_sales_analysis.view.*

/**
 * description ：销量分析
 */
class SalesAnalysisActivity : BaseGoodsAnalysisActivity() {

    // Inflated once, on first access, with no parent; addView in initView attaches it, and the
    // totals and setChart read its child views through synthetic accessors.
    val headView: View by lazy {
        View.inflate(activity, R.layout.layout_sales_analysis, null)
    }

    // Builds two pie charts and one line chart from the response; each pie slice is a name and
    // value pair, so a category named "A" with value 3 becomes arrayOf("A", 3).
    fun setChart(result: GoodsAnalysisBean) {

        val pieData = ArrayList<Array<Any>>()
        for (item in result.category_value) {
            pieData.add(arrayOf(item.name, item.value))
        }
        configPieChart(headView.salesChartView, "累计消量", pieData, "个")

        val moneyPieData = ArrayList<Array<Any>>()
        for (item in result.money_category_value) {
            moneyPieData.add(arrayOf(item.name, item.value))
        }
        configPieChart(headView.salesVolumeChartView, "累计销售额", moneyPieData, "元")


        val xAxisData: ArrayList<Any> = arrayListOf()
        val moneyData: ArrayList<Any> = arrayListOf()
        val volumeData: ArrayList<Any> = arrayListOf()
        // All three lists are filled in one pass, so index i of each belongs to the same month
        // entry and the x labels stay aligned with both series.
        for (item in result.month_list) {
            xAxisData.add(item.month)
            moneyData.add(item.money)
            volumeData.add(item.sales)

        }
        configLineChart(
            headView.lineChartView, xAxisData, arrayListOf(
                newAASeriesElement("销售额", "#FF644B", "元", "￥{y}", moneyData, 0),
                newAASeriesElement("销量", "#387BFF", "个", "{y}个", volumeData, 1)
            ), true
        )
    }

    override fun initData() {
        launchNet(this,
            RetrofitClient.instance.create(StatisticalApi::class.java)
                .salesAnalysisAsync(category_id = category_id, day = day),
            object : NetCallBack<GoodsAnalysisBean>() {
                override fun onSuccess(result: GoodsAnalysisBean) {
                    headView.tv_zxse.text = result.total_money
                    headView.tv_zxl.text = result.total_sales
                    setChart(result)

                    // Clearing first stops tabs from piling up when initData runs again; the money
                    // ranking becomes the first tab and the sales ranking the second.
                    mAdapter.clear()
                    mAdapter.addData(
                        GoodsRankListFragment.getInstance(
                            GoodsRankListBean(result.money_goods_list)
                        ), "销售额榜单"
                    ).addData(
                        GoodsRankListFragment.getInstance(
                            GoodsRankListBean(result.sales_goods_list)
                        ), "销量榜单"
                    ).notifyDataSetChanged()

                    // Hiding the rows, setting is_expand and showing ic_expand together keeps the
                    // icon, the flag and the visibility in step after every load.
                    gone(
                        findViewById<LinearLayout>(R.id.ll_chart1),
                        findViewById<LinearLayout>(R.id.ll_chart2),
                        findViewById<LinearLayout>(R.id.ll_chart3)
                    )
                    is_expand = true
                    findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_expand)
                    // 500 ms after the charts and tabs are set up, showSuccess runs.
                    uiThread(500) {
                        showSuccess()
                    }
                }
            }, scope
        )
    }

    // When true, the chart rows are folded and the next tap shows them.
    private var is_expand = true
    override fun initView() {
        super.initView()
        setToolbar("销量分析")
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)

        // A tap swaps the icon, changes the visibility of the three rows and then inverts
        // is_expand; starting from true, a tap shows ic_fold and the rows and leaves the flag
        // false.
        findViewById<ImageView>(R.id.tv_more).setOnClickListener {
            if (is_expand) {
                findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_fold)
                visible(
                    findViewById<LinearLayout>(R.id.ll_chart1),
                    findViewById<LinearLayout>(R.id.ll_chart2),
                    findViewById<LinearLayout>(R.id.ll_chart3)
                )
            } else {
                findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_expand)
                gone(
                    findViewById<LinearLayout>(R.id.ll_chart1),
                    findViewById<LinearLayout>(R.id.ll_chart2),
                    findViewById<LinearLayout>(R.id.ll_chart3)
                )
            }
            is_expand = !is_expand
        }

        shareView.setOnClickListener {
            createBitmapAndSave(findViewById<LinearLayout>(R.id.ll_contains),"销量分析")
        }
    }

}
