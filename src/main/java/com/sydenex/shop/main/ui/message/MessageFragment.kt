/*
 * Shows the inherited conversation list with a header of three notice rows (system, order, refund)
 * placed above it. The header is an inflated layout with its own RecyclerView, fed by
 * MessageListAdapter and attached to the inherited mAdapter once the view exists. Each resume
 * requests the notice data again and rebuilds the three rows. Tapping a row opens
 * NoticeSystemActivity when its type_name is "系统消息". Any other row opens NoticeOrderActivity with
 * that row's message_type and type_name.
 */
package com.sydenex.shop.main.ui.message

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.NoticeApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.adapter.message.MessageListAdapter
import com.sydenex.shop.main.bean.NoticeBean
import com.sydenex.shop.main.ui.notice.NoticeOrderActivity
import com.sydenex.shop.main.ui.notice.NoticeSystemActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import io.rong.imkit.conversationlist.ConversationListFragment
import kotlinx.coroutines.GlobalScope

/**
 *    导读 :  通信列表
 */
class MessageFragment : ConversationListFragment() {

    /**
     * Inflated lazily with no parent, so the same header view is reused each time it is accessed.
     */
    private val headView by lazy {
        View.inflate(activity, R.layout.head_message, null)
    }
    val adapter = MessageListAdapter()

    private fun getNoticeNum() {
        launchNet(
            this,
            RetrofitClient.instance.create(NoticeApi::class.java).getNewMessageAsync(),
            object : NetCallBack<NoticeBean>() {
                override fun onSuccess(result: NoticeBean) {
                    // All adapter changes are placed inside uiThread so the rows are rebuilt there
                    // rather than directly in the network callback.
                    uiThread {
                        // Clearing first keeps the list at exactly three rows; without it every
                        // resume would append another three.
                        adapter.data.clear()
                        // The response's avatar fields are overwritten with local mipmap
                        // resources, so row icons always come from the app.
                        result.sys.avatar = R.mipmap.ic_sys_notice
                        result.order.avatar = R.mipmap.ic_order_notice
                        result.refund.avatar = R.mipmap.ic_refund_notice
                        // The insertion order fixes the positions: 0 is system, 1 is order, 2 is
                        // refund.
                        adapter.addData(result.sys)
                        adapter.addData(result.order)
                        adapter.addData(result.refund)
                    }
                }
            },
            GlobalScope
        )
    }

    /**
     * Runs on every return to the foreground, so counts refresh after coming back from a notice
     * screen.
     */
    override fun onResume() {
        super.onResume()
        // 获取系统消息数量
        getNoticeNum()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            StatusBarUtil.setPaddingSmart(it, requireView().findViewById(R.id.tv_title))
        }
        // The header's RecyclerView needs its own layout manager, separate from the conversation
        // list.
        headView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        headView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        mAdapter.addHeaderView(headView)
        // position indexes adapter.data, which holds only the three notice rows, not the
        // conversations.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position].type_name == "系统消息") {
                activity?.let { NoticeSystemActivity.start(it) }
            } else {
                activity?.let {
                    NoticeOrderActivity.start(
                        it,
                        adapter.data[position].message_type,
                        adapter.data[position].type_name
                    )
                }
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
