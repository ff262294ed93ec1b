package com.sydenex.shop.chat.message

import io.rong.imlib.MessageTag
import org.json.JSONObject

/**
 * The order a chat was opened with, shown to the shop owner only, with a button that sends it as an OrderMessage.
 */
@MessageTag(value = "app:InsertOrderMsg", flag = MessageTag.ISPERSISTED)
class InsertOrderMessage : OrderCard {

    constructor(data: ByteArray) : super(JSONObject(String(data)))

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
        @JvmField
        val CREATOR = creator { InsertOrderMessage(it) }

        fun obtain(
            order_id: String,
            order_no: String,
            order_add_time: String,
            goods_num: String,
            goods_name: String,
            goods_avatar: String,
            goods_price: String
        ) = InsertOrderMessage(order_id, order_no, order_add_time, goods_num, goods_name, goods_avatar, goods_price)
    }
}
