/*
 * Holds the five goods fields as strings, filled either directly or from a JSONObject.
 */
package com.sydenex.shop.chat.message

import org.json.JSONObject

/**
 * The fields of a goods card.
 */
abstract class GoodsCard(
    val goods_id: String,
    val goods_type: String,
    val goods_name: String,
    val goods_avatar: String,
    val goods_price: String
) : CardMessage() {

    /**
     * optString turns an absent key into "", so a short payload still decodes.
     */
    constructor(json: JSONObject) : this(
        json.optString("goods_id"),
        json.optString("goods_type"),
        json.optString("goods_name"),
        json.optString("goods_avatar"),
        json.optString("goods_price")
    )

    /**
     * The keys must match those read above, or a field comes back empty after a round trip.
     */
    override fun fields() = mapOf(
        "goods_id" to goods_id,
        "goods_type" to goods_type,
        "goods_name" to goods_name,
        "goods_avatar" to goods_avatar,
        "goods_price" to goods_price
    )
}
