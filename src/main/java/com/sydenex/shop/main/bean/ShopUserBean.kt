/*
 * Holds one shop user's account, shop binding and activity statistics as an immutable value, with
 * nested entries for monthly browsing, monthly spending and a goods histogram. Every class here
 * implements Serializable so the whole object tree can be written with Java serialization, and the
 * nested types must stay Serializable or writing a user with non-empty lists throws.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

/**
 * Every property is non-null and has no default, so each construction must supply all values; most
 * amounts, such as balance, are Strings, while max_y and kedan are numeric.
 */
data class ShopUserBean(
    val avatar: String,
    val balance: String,
    val binding_shop: Int,
    val is_binding_shop: Int,
    val browse_duration: String,
    val create_time: Int,
    val id: Int,
    val invite_code: String,
    val last_login_ip: String,
    val last_login_time: String,
    val mobile: String,
    val my_shop_id: Int,
    val recommend_money: String,
    val sex: String,
    val shop_id: String,
    val shop_money: String,
    val shop_name: String,
    val signature: String,
    val spread_uid: Int,
    val total_consume: String,
    val status_txt: String,
    val update_time: Int,
    val user_email: String,
    val user_login: String,
    val user_nickname: String,
    val user_pass: String,
    val user_status: Int,
    val status: Int,
    val user_type: Int,
    val max_y: Float,
    val user_url: String,
    val birthday: String,
    val browse_list: List<Browse>,
    val collect_count: String,
    val consumption_list: List<Consumption>,
    val goods_histogram: List<GoodsHistogram>,
    val kedanjia: String,
    val lately_order_time: String,
    val order_count: String,
    val order_total_money: String,
    val platform_label: String,
    val recommend_number: String,
    val shopcart_count: String,
    val user_label: String,
    val browse_times: String,
    val kedan: Double,
    val spread_count: String,
    val uid: Int
):Serializable{
    /**
     * One month's browsing, bounded by integer begin and end values, with a visit count and a
     * fractional duration.
     */
    data class Browse(
        val begin: Int,
        val browse_times: Int,
        val end: Int,
        val month: String,
        val duration:Double
    ):Serializable

    /**
     * One month's order total as a Double, bounded by integer begin and end values.
     */
    data class Consumption(
        val begin: Int,
        val end: Int,
        val month: String,
        val order_money: Double
    ):Serializable

    /**
     * A named entry with its unit label and a Float value.
     */
    data class GoodsHistogram(
        val name: String,
        val unit: String,
        val value: Float
    ):Serializable
}
