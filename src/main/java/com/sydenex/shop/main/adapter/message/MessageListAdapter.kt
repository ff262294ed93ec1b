/*
 * Binds each notice item into a message-list row with its type name, content, time, icon and
 * unread badge. Empty content is replaced by a fixed placeholder. Every visibility is set in both
 * branches because recycled rows keep whatever state the previous item left.
 */
package com.sydenex.shop.main.adapter.message

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.NoticeBean

class MessageListAdapter : BaseQuickAdapter<NoticeBean.Data, BaseViewHolder>(R.layout.item_message) {
    override fun convert(holder: BaseViewHolder, item: NoticeBean.Data) {
        holder.setText(R.id.tv_title, item.type_name)
            .setText(
                R.id.tv_content,
                if (TextUtils.isEmpty(item.content)) "暂无消息" else item.content
            )
            .setText(R.id.tv_time, item.add_time)
        // avatar is passed to setImageResource, so it holds a drawable resource id rather than an
        // image URL.
        holder.itemView.findViewById<ImageView>(R.id.img_notice).setImageResource(item.avatar)
        // The divider shows only when the type name equals the refund-message string exactly.
        if (item.type_name == "退款消息") {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
        }
        // A count of 0 hides the badge, and any other value, e.g. 3, shows "3".
        if (item.unread_cout == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_num).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_num).visibility = View.VISIBLE
            // toString matters here because the Int overload of setText treats its argument as a
            // string resource id.
            holder.setText(R.id.tv_num, item.unread_cout.toString())
        }
    }
}
