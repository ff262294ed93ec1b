/*
 * Draws the goods that a chat was opened with as a card without a bubble, from
 * item_insert_goods_message. Its send button posts EventChat(1) on the bus rather than sending
 * anything itself; the open ChatActivity picks that up and sends the goods as a GoodsMessage.
 * Tapping the card body does nothing, and the summary shares the goods label.
 */
package com.sydenex.shop.chat.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.eightbitlab.rxbus.Bus
import com.sydenex.shop.R
import com.sydenex.shop.chat.EventChat
import com.sydenex.shop.chat.message.InsertGoodsMessage
import com.sydenex.shop.core.glide.GlideApp

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

/**
 * Shows the goods a chat was opened with; its send button asks ChatActivity to send it as a GoodsMessage.
 */
class InsertGoodsMessageProvider :
    BaseMessageItemProvider<InsertGoodsMessage>() {

    init {
        // This provider only turns the bubble off; unlike GoodsMessageProvider, it does not switch
        // on the read state.
        mConfig.showContentBubble = false
    }

    override fun isMessageViewType(messageContent: MessageContent): Boolean {
        return messageContent is InsertGoodsMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_insert_goods_message, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        data: InsertGoodsMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // A null content returns before the button gets a listener, so nothing can be sent from
        // that row.
        if (data == null) return
        holder.setText(R.id.tv_name, data.goods_name)
        holder.setText(R.id.tv_price, "￥" + data.goods_price)
        GlideApp.with(holder.context).load(data.goods_avatar).into(holder.getView(R.id.rv_avatar) as ImageView)
        // Each bind sets a new listener in place of the old one. The event carries only the type 1
        // and none of the goods fields, so the receiver sends the goods it holds itself.
        holder.getView<View>(R.id.tv_send).setOnClickListener { Bus.send(EventChat(1)) }
    }

    override fun onItemClick(
        holder: ViewHolder,
        data: InsertGoodsMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ): Boolean {
        // A tap on the card body takes no action; only the send button acts.
        return false
    }

    override fun getSummarySpannable(context: Context?, content: InsertGoodsMessage?): Spannable {
        // The same label as GoodsMessageProvider, so the preview cannot tell the two apart.
        return SpannableString("[商品]")
    }

}
