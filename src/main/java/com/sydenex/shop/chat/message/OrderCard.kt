package com.sydenex.shop.chat.message

import org.json.JSONObject

/**
 * The fields of an order card. A refund card holds the refund's id in order_id, its time in
 * order_add_time and the refunded money in goods_price.
 */
abstract class OrderCard(
    val order_id: String,
    val order_no: String,
    val order_add_time: String,
    val goods_num: String,
    val goods_name: String,
    val goods_avatar: String,
    val goods_price: String
) : CardMessage() {

    constructor(json: JSONObject) : this(
        json.optString("order_id"),
        json.optString("order_no"),
        json.optString("order_add_time"),
        json.optString("goods_num"),
        json.optString("goods_name"),
        json.optString("goods_avatar"),
        json.optString("goods_price")
    )

    override fun fields() = mapOf(
        "order_id" to order_id,
        "order_no" to order_no,
        "order_add_time" to order_add_time,
        "goods_num" to goods_num,
        "goods_name" to goods_name,
        "goods_avatar" to goods_avatar,
        "goods_price" to goods_price
    )
}
