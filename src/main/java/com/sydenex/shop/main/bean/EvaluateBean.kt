/*
 * Holds one goods review together with its list of replies as immutable-by-default Kotlin data
 * classes, both Serializable so a whole review, nested replies included, can be written with Java
 * serialization.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

/**
 * comment is the only var, so it alone can be reassigned after construction; equals, hashCode and
 * copy still cover every constructor field.
 */
data class EvaluateBean(
    val add_time: String,
    val avatar: String,
    var comment: String,
    val desc_score: Int,
    val goods_score_txt: String,
    val goods_id: Int,
    val goods_name: String,
    val goods_price: String,
    val goods_score: Int,
    val id: Int,
    val is_anonymous: Int,
    val is_append: Int,
    val logistics_score: Int,
    val order_id: Int,
    val parent_id: Int,
    val pic: List<String>,
    val product_cover: String,
    val reply_list: List<Reply>,
    val service_score: Int,
    val shop_id: Int,
    val spec_name: String,
    val status: Int,
    val uid: Int,
    val user_nickname: String
) : Serializable {
    /**
     * Reply must also be Serializable, because serializing an EvaluateBean serializes its
     * reply_list; here several score fields are String and pic is Any, unlike the parent's Int and
     * List<String>.
     */
    data class Reply(
        val add_time: String,
        val avatar: String,
        val comment: String,
        val desc_score: String,
        val goods_id: Int,
        val goods_name: String,
        val goods_price: String,
        val goods_score: Int,
        val id: Int,
        val is_anonymous: Int,
        val is_append: Int,
        val logistics_score: String,
        val order_id: Int,
        val parent_id: Int,
        val pic: Any,
        val product_cover: String,
        val service_score: String,
        val shop_id: Int,
        val spec_name: String,
        val status: Int,
        val uid: Int,
        val user_nickname: String
    ) : Serializable
}
