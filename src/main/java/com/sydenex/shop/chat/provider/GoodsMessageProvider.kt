/*
 * Draws each GoodsMessage in the chat list. isMessageViewType claims the content, onCreate
 * inflates item_goods_message, and bind fills in the name, the price and the image. A tap opens
 * the goods detail screen from the card's type and id, and the conversation summary is a fixed
 * label.
 */
package com.sydenex.shop.chat.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.chat.message.GoodsMessage
import com.sydenex.shop.core.glide.GlideApp
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

/**
 * Shows GoodsMessage as a card in the chat list; tapping it opens the goods detail.
 */
class GoodsMessageProvider :
    BaseMessageItemProvider<GoodsMessage>() {

    /**
     * The bubble is off, so the item_goods_message layout draws the whole card itself; the read
     * state is still shown.
     */
    init {
        mConfig.showReadState = true
        mConfig.showContentBubble = false
    }

    override fun isMessageViewType(messageContent: MessageContent): Boolean {
        return messageContent is GoodsMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_goods_message, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        data: GoodsMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // A null content returns before any view is set, so the views keep whatever they held
        // before.
        if (data == null) return
        holder.setText(R.id.tv_name, data.goods_name)
        // A price of "12.50" shows as "￥12.50"; the price text is used as it is, with no
        // formatting.
        holder.setText(R.id.tv_price, "￥" + data.goods_price)
        GlideApp.with(holder.context).load(data.goods_avatar).into(holder.getView(R.id.rv_avatar) as ImageView)
    }

    override fun onItemClick(
        holder: ViewHolder,
        data: GoodsMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<out UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ): Boolean {
        // goods_type carries the goods detail type (normal, seckill or group buy).
        GoodsDetailActivity.start(holder.context, data!!.goods_type.toIntOrNull() ?: AppConfig.NORMAL, data.goods_id.toInt())
        // Every tap gives false, whatever the card holds.
        return false
    }

    /**
     * The label is the same for every goods message, whatever the content, null included.
     */
    override fun getSummarySpannable(context: Context?, content: GoodsMessage?): Spannable {
        return SpannableString("[商品]")
    }

}
