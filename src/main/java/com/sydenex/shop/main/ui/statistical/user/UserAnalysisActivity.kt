/*
 * Builds a user analysis screen by inflating a header layout into the base class's container,
 * fetching user statistics once and filling counters, a line chart, a column chart, two pie charts
 * and a three-tab ranking pager from that single response. The header is created lazily, so
 * initView, initData and the success callback all work on the same instance. After loading, the
 * four chart sections are hidden and one button shows or hides them together. Sharing captures the
 * whole container as an image, and the summary rows open user-list or order screens.
 */
package com.sydenex.shop.main.ui.statistical.user

import android.view.View
import android.widget.LinearLayout

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.bean.UserAnalysisBean
import com.sydenex.shop.main.bean.UserRankListBean
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.user.UserListActivity
import kotlinx.android.synthetic.main.layout_user_analysis.view.*

/**
 * 用户分析
 */
class UserAnalysisActivity : BaseUserAnalysisActivity() {
    // Inflated with no parent and attached to the container only in initView, so it must be first
    // touched after the activity layout exists.
    val headView by lazy {
        View.inflate(activity, R.layout.layout_user_analysis, null)
    }

    override fun initView() {
        super.initView()
        setToolbar("用户数量")
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)
        headView.tv_more.setOnClickListener {
            // The flag is read before it is flipped, so true here means the charts are about to be
            // shown and the icon switches to the fold image.
            if (is_expand) {
                headView.tv_more.setImageResource(R.mipmap.ic_fold)
                visible(headView.ll_chart1, headView.ll_chart2, headView.ll_chart3, headView.ll_chart4)
            } else {
                headView.tv_more.setImageResource(R.mipmap.ic_expand)
                gone(headView.ll_chart1, headView.ll_chart2, headView.ll_chart3, headView.ll_chart4)
            }
            is_expand = !is_expand
        }
        shareView.setOnClickListener {
            createBitmapAndSave(
                findViewById<LinearLayout>(R.id.ll_contains),
                "用户数量"
            )
        }
    }

    override fun initData() {
        launchNet(
            RetrofitClient.instance.create(StatisticalApi::class.java).userNumAnalysisAsync(),
            object : NetCallBack<UserAnalysisBean>() {
            override fun onSuccess(result: UserAnalysisBean) {
                headView.tv_all_user.text = result.user_total
                headView.tv_active_user.text = result.active_user
                headView.tv_all_money.text = result.total_money
                // Built as parallel lists: entry i of times labels value i of list, so seven
                // week_list entries give seven x-axis labels and seven points.
                val times = ArrayList<String>()
                val list = ArrayList<Int>()
                result.week_list.forEach {
                    times.add(it.day)
                    list.add(it.user_count)
                }
                configLineChart(headView.activeLineChart, times, arrayListOf(
                    newAASeriesElement("累计人数", "#D138FF", "人", "{y}人", list)
                ))
                val times2 = ArrayList<String>()
                val list2 = ArrayList<Int>()
                result.user_list.forEach {
                    times2.add(it.month)
                    list2.add(it.user_count)
                }
                configColumnChart(headView.allUserLineChart, times2, arrayListOf(
                    newAASeriesElement("累计增加", "#387BFF", "人", "{y}人", list2)
                ))

                // Each pie slice is a two-element array of name and value, for example a name and
                // its money amount.
                val list3 = ArrayList<Any>()
                result.consume_proportion.forEach {
                    list3.add(arrayOf(it.name, it.money))
                }
                configPieChart(headView.consumePieChart, "消费金额", list3, "元", arrayOf("#FF644B", "#FFC962"))

                val list4 = ArrayList<Any>()
                result.sex_proportion.forEach {
                    list4.add(arrayOf(it.name, it.count))
                }
                configPieChart(headView.sexPieChart, "数量", list4, "人", arrayOf("#FF644B", "#4360F6", "#D857E6"))
                // Cleared first so that a repeated load replaces the three ranking tabs instead of
                // appending duplicates.
                mAdapter.clear()
                mAdapter
                    .addData(UserRankListFragment.getInstance(UserRankListBean(result.consume_list)), "消费金额")
                    .addData(UserRankListFragment.getInstance(UserRankListBean(result.time_list)), "购买次数")
                    .addData(UserRankListFragment.getInstance(UserRankListBean(result.ordergoods_list)), "商品数量")
                    .notifyDataSetChanged()
                // Charts are filled while still laid out and only hidden afterwards, leaving them
                // collapsed until the toggle is pressed.
                gone(headView.ll_chart1, headView.ll_chart2, headView.ll_chart3, headView.ll_chart4)
                uiThread(500) {
                    showSuccess()
                }
            }
        }, scope)
    }

    override fun setListener() {
        super.setListener()
        findViewById<LinearLayout>(R.id.ll_zyhsl).setOnClickListener {
            UserListActivity.start(activity, 8)
        }
        findViewById<LinearLayout>(R.id.ll_hyyh).setOnClickListener {
            UserListActivity.start(activity, 9)
        }
        findViewById<LinearLayout>(R.id.ll_ljxf).setOnClickListener {
            OrderActivity.start(activity)
        }
    }
}
