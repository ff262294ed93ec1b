/*
 * Shows goods browsing statistics. initData requests browseAnalysisAsync with the inherited
 * category_id and day. On success it fills a lazily inflated header with totals, two pie charts
 * and a monthly line chart with duration and count series, and loads two ranking tabs into
 * mAdapter. initView attaches that header to ll_contains, wires tv_more to show or hide three
 * extra chart panels, and makes the share view save ll_contains through createBitmapAndSave. The
 * is_expand flag is shared by the success callback and the toggle. Each successful load hides the
 * panels and resets the flag to true.
 */
package com.sydenex.shop.main.ui.statistical.goods

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.bean.GoodsAnalysisBean
import com.sydenex.shop.main.bean.GoodsRankListBean

/**
 * 浏览
 */
class BrowseAnalysisActivity : BaseGoodsAnalysisActivity() {

    /**
     * True while ll_chart1 to ll_chart3 are hidden. A tap on tv_more then shows them and flips it
     * to false, and every successful load sets it back to true.
     */
    private var is_expand = true

    override fun initData() {
        launchNet(this, RetrofitClient.instance.create(StatisticalApi::class.java).browseAnalysisAsync(category_id = category_id,day = day), object : NetCallBack<GoodsAnalysisBean>(){
            override fun onSuccess(result: GoodsAnalysisBean) {
                headView.findViewById<TextView>(R.id.tv_zllcs).text = result.total_browse
                headView.findViewById<TextView>(R.id.tv_zllsj).text = result.total_duration

                // Each pie slice is a two-element array of name then value. For example, a
                // category with value 12 becomes [name, 12].
                val numPieChartList: MutableList<Array<Any>> = mutableListOf()
                result.times_category_value.forEach {
                    numPieChartList.add(arrayOf(it.name, it.value))
                }
                configPieChart(headView.findViewById(R.id.numPieChart), "浏览次数", numPieChartList, unit = "次")

                val timePieChartList: MutableList<Array<Any>> = mutableListOf()
                result.dur_category_value.forEach {
                    timePieChartList.add(arrayOf(it.name, it.value))
                }
                configPieChart(headView.findViewById(R.id.timePieChart), "浏览时长", timePieChartList, unit = "分钟")

                val categories: MutableList<Any> = mutableListOf()
                val timesDatas: MutableList<Any> = mutableListOf()
                val numDatas: MutableList<Any> = mutableListOf()
                // One pass fills three parallel lists, so index i in categories, timesDatas and
                // numDatas refers to the same month.
                result.month_list.forEach {
                    categories.add(it.month)
                    timesDatas.add(it.duration)
                    numDatas.add(it.times)
                }
                configLineChart(headView.findViewById(R.id.browseLineChart), categories, arrayListOf(newAASeriesElement("时长", "#FF644B", "分钟", "{y}分钟", timesDatas,0), newAASeriesElement("次数", "#387BFF", "次", "{y}次",  numDatas,1)), true)

                // Clearing first makes a repeated load replace the tabs instead of appending a
                // second pair. Tab order is count ranking, then duration ranking.
                mAdapter.clear()
                mAdapter.addData(GoodsRankListFragment.getInstance(GoodsRankListBean(result.times_list)), "浏览次数")
                        .addData(GoodsRankListFragment.getInstance(GoodsRankListBean(result.duration_list)), "浏览时间")
                        .notifyDataSetChanged()
                // Hides the panels and restores the expand icon so the screen matches is_expand
                // being true after every reload.
                gone(headView.findViewById(R.id.ll_chart1),headView.findViewById(R.id.ll_chart2), headView.findViewById(R.id.ll_chart3))
                is_expand = true
                headView.findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_expand)
                uiThread(500){
                    showSuccess()
                }
            }
        }, scope)

    }

    /**
     * Inflated once on first access and then reused, so initView and the network callback write
     * into the same views.
     */
    private val headView: View by lazy { View.inflate(activity, R.layout.layout_browse_analysis, null) }

    override fun initView() {
        super.initView()
        setToolbar("浏览分析")
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)
        // The branch is chosen from the state before the tap, and the flag is flipped only after
        // the views change.
        headView.findViewById<ImageView>(R.id.tv_more).setOnClickListener {
            if (is_expand) {
                headView.findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_fold)
                visible(headView.findViewById(R.id.ll_chart1),headView.findViewById(R.id.ll_chart2), headView.findViewById(R.id.ll_chart3))
            } else {
                headView.findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_expand)
                gone(headView.findViewById(R.id.ll_chart1),headView.findViewById(R.id.ll_chart2), headView.findViewById(R.id.ll_chart3))
            }
            is_expand = !is_expand
        }

        shareView.setOnClickListener {
            createBitmapAndSave(findViewById(R.id.ll_contains), "浏览分析")
        }
    }
}
