/*
 * Tags the order card as "app:OrderMsg", a counted message, which keeps it apart from
 * InsertOrderMessage and RefundMessage, which share its seven fields. It is decoded from the JSON
 * bytes that encode wrote, or built through obtain.
 */
package com.sydenex.shop.chat.message

import io.rong.imlib.MessageTag
import org.json.JSONObject

/**
 * An order card sent to a customer in a chat; OrderMessageProvider shows it.
 */
@MessageTag(value = "app:OrderMsg", flag = MessageTag.ISCOUNTED)
class OrderMessage : OrderCard {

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
        val CREATOR = creator { OrderMessage(it) }

        // The arguments keep OrderCard's field order, so swapping two strings here would mislabel
        // the card.
        fun obtain(
            order_id: String,
            order_no: String,
            order_add_time: String,
            goods_num: String,
            goods_name: String,
            goods_avatar: String,
            goods_price: String
        ) = OrderMessage(order_id, order_no, order_add_time, goods_num, goods_name, goods_avatar, goods_price)
    }
}
