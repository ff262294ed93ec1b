/*
 * Tags the goods card as "app:GoodsMsg", a counted message, so the IM layer can tell it apart from
 * the persisted-only insert card. It is rebuilt from its encoded bytes or built through obtain.
 */
package com.sydenex.shop.chat.message

import io.rong.imlib.MessageTag
import org.json.JSONObject

/**
 * A goods card sent to a customer in a chat.
 */
@MessageTag(value = "app:GoodsMsg", flag = MessageTag.ISCOUNTED)
class GoodsMessage : GoodsCard {

    /**
     * The bytes are the JSON text that encode wrote; text that is not JSON makes JSONObject throw.
     */
    constructor(data: ByteArray) : super(JSONObject(String(data)))

    /**
     * Private, so that obtain is the only way to build one from values.
     */
    private constructor(
        goods_id: String,
        goods_type: String,
        goods_name: String,
        goods_avatar: String,
        goods_price: String
    ) : super(goods_id, goods_type, goods_name, goods_avatar, goods_price)

    companion object {
        // Exposes CREATOR as a static field, which is where the Parcelable machinery looks for it.
        @JvmField
        val CREATOR = creator { GoodsMessage(it) }

        fun obtain(
            goods_id: String,
            goods_type: String,
            goods_name: String,
            goods_avatar: String,
            goods_price: String
        ) = GoodsMessage(goods_id, goods_type, goods_name, goods_avatar, goods_price)
    }
}
