package com.sydenex.shop.chat.message

import io.rong.imlib.MessageTag
import org.json.JSONObject

/**
 * The goods a chat was opened with, shown to the shop owner only, with a button that sends it as a GoodsMessage.
 */
@MessageTag(value = "app:InsertGoodsMsg", flag = MessageTag.ISPERSISTED)
class InsertGoodsMessage : GoodsCard {

    constructor(data: ByteArray) : super(JSONObject(String(data)))

    private constructor(
        goods_id: String,
        goods_type: String,
        goods_name: String,
        goods_avatar: String,
        goods_price: String
    ) : super(goods_id, goods_type, goods_name, goods_avatar, goods_price)

    companion object {
        @JvmField
        val CREATOR = creator { InsertGoodsMessage(it) }

        fun obtain(
            goods_id: String,
            goods_type: String,
            goods_name: String,
            goods_avatar: String,
            goods_price: String
        ) = InsertGoodsMessage(goods_id, goods_type, goods_name, goods_avatar, goods_price)
    }
}
