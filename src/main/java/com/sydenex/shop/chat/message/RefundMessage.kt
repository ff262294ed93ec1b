/*
 * Tags the refund card as "app:RefundMsg", a counted message; only this tag separates it from
 * OrderMessage, since both carry the same seven fields. It is decoded from its JSON bytes or built
 * through obtain.
 */
package com.sydenex.shop.chat.message

import io.rong.imlib.MessageTag
import org.json.JSONObject

/**
 * A refund card sent to a customer in a chat; RefundMessageProvider shows it.
 */
@MessageTag(value = "app:RefundMsg", flag = MessageTag.ISCOUNTED)
class RefundMessage : OrderCard {

    /**
     * Malformed JSON throws, and absent keys become "".
     */
    constructor(data: ByteArray) : super(JSONObject(String(data)))

    /**
     * Private, so that values come in only through obtain.
     */
    private constructor(
        order_id: String,
        order_no: String,
        order_add_time: String,
        goods_num: String,
        goods_name: String,
        goods_avatar: String,
        goods_price: String
    ) : super(order_id, order_no, order_add_time, goods_num, goods_name, goods_avatar, goods_price)

    companion object {
        // Makes CREATOR a static field, as Parcelable requires.
        @JvmField
        val CREATOR = creator { RefundMessage(it) }

        // The values go in OrderCard's order, so the refund id goes first as order_id and the
        // refunded money last as goods_price.
        fun obtain(
            order_id: String,
            order_no: String,
            order_add_time: String,
            goods_num: String,
            goods_name: String,
            goods_avatar: String,
            goods_price: String
        ) = RefundMessage(order_id, order_no, order_add_time, goods_num, goods_name, goods_avatar, goods_price)
    }
}
