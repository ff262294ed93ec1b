/*
 * Pages through the refunds of one status and shows each refund in OrderAdapter as a header row,
 * one row per goods and a refund footer. loadData fetches a page, filters it locally by keyword,
 * flattens it into MultiOrderBean rows, then replaces or appends them. Bus events reload from page
 * 1: EventRefundBean as it is, and EventOrderBean after taking its keyword. A row tap opens
 * RefundOrderDetailActivity, and footer buttons run the OrderUtils refund actions for that row's
 * order.
 */
package com.sydenex.shop.main.ui.shop.refund

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.OrderAdapter
import com.sydenex.shop.main.bean.EventOrderBean
import com.sydenex.shop.main.bean.EventRefundBean
import com.sydenex.shop.main.bean.MultiOrderBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.ui.shop.order.LogisticsActivity
import com.sydenex.shop.main.ui.shop.order.OrderUtils

/**
 * 退款订单列表: the refunds of one status. Each refund is shown as its head, its goods and the
 * refund foot of OrderAdapter, whose buttons run the refund actions of OrderUtils.
 */
class RefundOrderFragment : BaseListFragment() {
    /**
     * Only a null arguments bundle falls back to REFUND_ALL; a bundle without the key yields 0.
     */
    private val status by lazy { arguments?.getInt("status") ?: AppConfig.REFUND_ALL }

    // The refund list takes no keyword, so the search keeps the loaded refunds whose order number,
    // buyer or consignee holds it.
    private var keyword: String = ""
    override val mAdapter = OrderAdapter()

    override fun initViewAfterView() {
        setGrayBackground()
        recyclerView.setPadding(ConvertUtils.dp2px(12f), 0, ConvertUtils.dp2px(12f), 0)
    }

    override fun loadData(refresh: Boolean) {
        // A refresh restarts at page 1; otherwise the current value of currentPage is requested.
        if (refresh) currentPage = 1
        launchNet(
            RetrofitClient.instance.create(OrderApi::class.java)
                .getRefundingOrderAsync(status = status, page = currentPage),
            object : NetCallBack<Page<OrderBean>>() {
                override fun onSuccess(result: Page<OrderBean>) {
                    // 1: order header, 2: one goods item, 4: refund footer
                    val rows = ArrayList<MultiOrderBean>()
                    // With the empty keyword, every order whose number, buyer or consignee is
                    // non-null passes, since any string contains the empty string. An order with
                    // all three null is dropped.
                    result.data.filter { order ->
                        arrayOf<String?>(order.order_sn, order.user_nickname, order.consignee).any { it?.contains(keyword) == true }
                    }.forEach {
                        // Every row of one refund carries the same OrderBean, so the click
                        // handlers can read .order from any of them.
                        rows.add(MultiOrderBean(1, it, null))
                        it.order_goods.forEach { good -> rows.add(MultiOrderBean(2, it, good)) }
                        rows.add(MultiOrderBean(4, it, null))
                    }
                    // The filter runs per page, so a page may add fewer rows than it had orders,
                    // or none at all.
                    if (refresh) mAdapter.setList(rows) else mAdapter.addData(rows)
                    // Paging is judged by the server's last_page, not by how many rows survived
                    // the filter.
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun setListener() {
        Bus.bus.ofType(EventRefundBean::class.java)
            .subscribe { loadData(true) }
            .registerInBus(this)

        Bus.bus.ofType(EventOrderBean::class.java)
            .subscribe {
                // The keyword is kept for later pages and refreshes until the next search event.
                this.keyword = it.keyword
                loadData(true)
            }
            .registerInBus(this)

        // Any row of a refund, whether header, goods or footer, opens the same refund detail by
        // refund_id.
        mAdapter.setOnItemClickListener { _, _, position ->
            RefundOrderDetailActivity.start(mContext, mAdapter.data[position].order.refund_id)
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            val order = mAdapter.data[position].order
            // The host activity must be a BaseActivity; the cast throws otherwise.
            val act = activity as BaseActivity
            when (view.id) {
                // These actions pass an empty completion block, so this handler itself does not
                // reload the list.
                R.id.tv_agree -> OrderUtils.agreeRefund(act, order.refund_id) {}
                R.id.tv_refuse -> OrderUtils.refuseRefund(act, order.refund_id) {}
                R.id.tv_confirm -> OrderUtils.confirmRefund(act, order.refund_id) {}
                R.id.tv_refuse_reason -> OrderUtils.showRefuseReason(act, order.reason)
                R.id.tv_look_logistics -> LogisticsActivity.start(mContext, order.refund_id, "refund")
                R.id.tv_more -> OrderUtils.showRefundMoreOperation(act, order)
            }
        }
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object {
        fun getInstance(status: Int): RefundOrderFragment {
            return RefundOrderFragment().apply {
                arguments = bundleOf("status" to status)
            }
        }
    }
}
