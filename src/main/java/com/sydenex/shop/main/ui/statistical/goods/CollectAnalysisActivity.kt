/*
 * Shows goods collection statistics. initData requests collectAnalysisAsync with the inherited
 * category_id and day. On success it writes the total, a category pie chart and a single-series
 * monthly line chart into a lazily inflated header, and loads one ranking tab into mAdapter.
 * initView mounts the header in ll_contains, lets tv_more show or hide two extra chart panels, and
 * saves ll_contains as an image on share. is_expand links the toggle and the load callback; each
 * load hides the panels and resets it to true.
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
 * 收藏
 */
class CollectAnalysisActivity : BaseGoodsAnalysisActivity() {

    /**
     * True while ll_chart1 and ll_chart2 are hidden. It starts true to match their state after a
     * load.
     */
    private var is_expand = true

    override fun initData() {
        launchNet(this, RetrofitClient.instance.create(StatisticalApi::class.java).collectAnalysisAsync(category_id = category_id,day = day), object : NetCallBack<GoodsAnalysisBean>(){
            override fun onSuccess(result: GoodsAnalysisBean) {
                headView.findViewById<TextView>(R.id.tv_scsl).text = result.total_collect

                // Slices are [name, value] pairs taken in response order from category_value.
                val collectPieChartList: MutableList<Array<Any>> = mutableListOf()
                result.category_value.forEach {
                    collectPieChartList.add(arrayOf(it.name, it.value))
                }
                configPieChart(headView.findViewById(R.id.collectPieChart), "累计收藏", collectPieChartList, unit = "个")

                val categories: MutableList<Any> = mutableListOf()
                val datas: MutableList<Any> = mutableListOf()
                // categories and datas are filled together, so each month label lines up with its
                // total by index.
                result.month_list.forEach {
                    categories.add(it.month)
                    datas.add(it.total)
                }
                configLineChart(headView.findViewById(R.id.collectLineChart), categories, arrayListOf(newAASeriesElement("收藏数量", "#0B4CCE", "个", "{y}个", datas)))

                // Cleared before adding so that a reload does not stack duplicate tabs. Only the
                // collect ranking tab is added.
                mAdapter.clear()
                mAdapter.addData(GoodsRankListFragment.getInstance(GoodsRankListBean(result.goods_list)), "收藏榜单")
                        .notifyDataSetChanged()
                // These ids must match the ones the tv_more toggle shows and hides, or the icon
                // and the flag drift from what is on screen.
                gone(headView.findViewById(R.id.ll_chart1),headView.findViewById(R.id.ll_chart2))
                is_expand = true
                headView.findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_expand)
                uiThread(500){
                    showSuccess()
                }
            }
        }, scope)
    }

    /**
     * A single inflated instance shared by initView and the success callback.
     */
    private val headView: View by lazy { View.inflate(activity, R.layout.layout_collect_analysis, null) }

    override fun initView() {
        super.initView()
        setToolbar("收藏分析")
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)
        // The icon shows ic_fold while the panels are visible and ic_expand while they are hidden.
        headView.findViewById<ImageView>(R.id.tv_more).setOnClickListener {
            if (is_expand) {
                headView.findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_fold)
                visible(headView.findViewById(R.id.ll_chart1),headView.findViewById(R.id.ll_chart2))
            } else {
                headView.findViewById<ImageView>(R.id.tv_more).setImageResource(R.mipmap.ic_expand)
                gone(headView.findViewById(R.id.ll_chart1), headView.findViewById(R.id.ll_chart2))
            }
            is_expand = !is_expand
        }

        // The whole ll_contains container, header included, is passed to createBitmapAndSave with
        // the screen title.
        shareView.setOnClickListener {
            createBitmapAndSave(findViewById(R.id.ll_contains), "收藏分析")
        }
    }
}
