/*
 * Renders order-card messages in the chat kit's message list. The kit calls isMessageViewType to
 * route OrderMessage content here, then inflates item_order_message and binds the order number,
 * creation time, goods name, item count with total, and goods image from the message fields. A tap
 * opens OrderDetailActivity for the message's order_id, and getSummarySpannable gives the fixed
 * text used where the message is summarised.
 */
package com.sydenex.shop.chat.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.sydenex.shop.R
import com.sydenex.shop.chat.message.OrderMessage
import com.sydenex.shop.core.glide.GlideApp
import com.sydenex.shop.main.ui.shop.order.OrderDetailActivity

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class OrderMessageProvider :
    BaseMessageItemProvider<OrderMessage>() {

    init {
        // The read state is shown, and the kit's default bubble is turned off, so only
        // item_order_message's own styling frames the card.
        mConfig.showReadState = true
        mConfig.showContentBubble = false
    }

    override fun isMessageViewType(messageContent: MessageContent): Boolean {
        return messageContent is OrderMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_message, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        data: OrderMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // When content is null, no view is bound.
        if (data == null) return
        holder.setText(R.id.tv_order_no, "订单号：" + data.order_no)
        holder.setText(R.id.tv_order_time, "创建时间：" + data.order_add_time)
        holder.setText(R.id.tv_name, data.goods_name)
        // %s takes any value through toString, so goods_num 2 and goods_price 39.90 give
        // "共2件商品，合计￥39.90".
        holder.setText(R.id.tv_price, String.format("共%s件商品，合计￥%s", data.goods_num, data.goods_price))
        // Glide loads goods_avatar into the view asynchronously. The cast requires rv_avatar in
        // item_order_message to be an ImageView, or it throws ClassCastException.
        GlideApp.with(holder.context).load(data.goods_avatar).into(holder.getView(R.id.rv_avatar) as ImageView)
    }

    override fun onItemClick(
        holder: ViewHolder,
        data: OrderMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ): Boolean {
        // order_id is converted with toInt() because the detail screen's start takes an Int id.
        OrderDetailActivity.start(holder.context, data!!.order_id.toInt())
        return false
    }

    override fun getSummarySpannable(context: Context?, content: OrderMessage?): Spannable {
        // The summary is the same label for every order message; neither context nor content is
        // read.
        return SpannableString("[订单]")
    }

}
