/*
 * Shows the evaluations of one goods item or one order as pager tabs. start puts goods_id and
 * order_id into the intent, with -1 meaning not given. initView attaches the pager to the tab
 * layout and then requests comment counts. On success, one EvaluationFragment tab is added per
 * rating, each titled with its count: an order gets only the all tab, and a goods item gets all,
 * high, middle and low tabs.
 */
package com.sydenex.shop.main.ui.shop.evaluation

import android.content.Context
import android.content.Intent

import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.EvaluationNumBean

import kotlinx.android.synthetic.main.layout_xtab.*

/**
 * @function 评价管理
 */
class EvaluationActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    companion object {
        /**
         * Callers usually pass only one of the two ids. The same pair goes to the count request
         * and to every tab fragment.
         */
        fun start(context: Context, goodsId: Int = -1, orderId: Int = -1) {
            val intent = Intent(context, EvaluationActivity::class.java)
            intent.putExtra("goods_id", goodsId)
            intent.putExtra("order_id", orderId)
            context.startActivity(intent)
        }
    }

    private val goodsId: Int by lazy { intent.getIntExtra("goods_id", -1) }
    private val orderId: Int by lazy { intent.getIntExtra("order_id", -1) }

    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

    // The pager starts empty. Tabs appear only once the count request succeeds, so a failed
    // request leaves the screen without tabs.
    override fun initView() {
        setToolbar("评价管理")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        getNum()
        // With an order id only the all tab is added, so the tab strip is hidden.
        if (orderId != -1) {
            gone(xTabLayout)
        }
    }

    private fun getNum() {
        launchNet(this, RetrofitClient.instance.create(GoodsApi::class.java).getCommentNumAsync(goods_id = goodsId, order_id = orderId), object : NetCallBack<EvaluationNumBean>(false) {

            override fun onSuccess(result: EvaluationNumBean) {
                // For example, a total_num of 12 gives this tab the title 全部(12).
                mAdapter.addData(EvaluationFragment.getInstance(AppConfig.EVALUATION_ALL, goodsId, orderId), String.format("全部(%d)", result.total_num))
                // Only the product view gets the per-rating tabs
                if (orderId == -1) {
                    mAdapter.addData(EvaluationFragment.getInstance(AppConfig.EVALUATION_HIGH, goodsId, orderId), String.format("好评(%d)", result.good_num))
                    mAdapter.addData(EvaluationFragment.getInstance(AppConfig.EVALUATION_MIDDLE, goodsId, orderId), String.format("中评(%d)", result.middle_num))
                    mAdapter.addData(EvaluationFragment.getInstance(AppConfig.EVALUATION_LOW, goodsId, orderId), String.format("差评(%d)", result.bad_num))
                }
                // The adapter is notified after all tabs are added, so the pager and the tab
                // layout pick up the new pages.
                mAdapter.notifyDataSetChanged()
            }

        }, scope)
    }

}
