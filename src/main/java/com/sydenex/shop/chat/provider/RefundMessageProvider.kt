/*
 * Renders refund-card messages in the chat kit's message list in the same way as the order card.
 * isMessageViewType claims only RefundMessage content, item_refund_message is inflated per holder,
 * and binding fills the refund number, refund time, goods name, count with total, and goods image.
 * A tap opens RefundOrderDetailActivity for order_id, and the summary is a fixed refund label.
 */
package com.sydenex.shop.chat.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.sydenex.shop.R
import com.sydenex.shop.chat.message.RefundMessage
import com.sydenex.shop.core.glide.GlideApp
import com.sydenex.shop.main.ui.shop.refund.RefundOrderDetailActivity

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class RefundMessageProvider :
    BaseMessageItemProvider<RefundMessage>() {

    init {
        // The read state is shown, and the kit's default bubble is disabled, so
        // item_refund_message supplies its own look.
        mConfig.showReadState = true
        mConfig.showContentBubble = false
    }

    override fun isMessageViewType(messageContent: MessageContent): Boolean {
        return messageContent is RefundMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_refund_message, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        data: RefundMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // Null content leaves the holder unbound.
        if (data == null) return
        // These view ids match the order card's, so item_refund_message must declare tv_order_no,
        // tv_order_time, tv_name, tv_price and rv_avatar.
        holder.setText(R.id.tv_order_no, "退款单号：" + data.order_no)
        holder.setText(R.id.tv_order_time, "退款时间：" + data.order_add_time)
        holder.setText(R.id.tv_name, data.goods_name)
        // For example, goods_num 1 and goods_price 88 render as "共1件商品，合计￥88".
        holder.setText(R.id.tv_price, String.format("共%s件商品，合计￥%s", data.goods_num, data.goods_price))
        // The image loads asynchronously, and the cast fails with ClassCastException if rv_avatar
        // is not an ImageView.
        GlideApp.with(holder.context).load(data.goods_avatar).into(holder.getView(R.id.rv_avatar) as ImageView)
    }

    override fun onItemClick(
        holder: ViewHolder,
        data: RefundMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ): Boolean {
        // order_id is turned into an Int with toInt() before the refund detail screen is started.
        RefundOrderDetailActivity.start(holder.context, data!!.order_id.toInt())
        return false
    }

    override fun getSummarySpannable(context: Context?, content: RefundMessage?): Spannable {
        // Every refund message gets this one fixed summary, whatever its content.
        return SpannableString("[退款单]")
    }

}
