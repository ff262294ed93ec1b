/*
 * Holds one coupon record as an immutable data class, and implements Serializable so that
 * instances can be written through Java serialization.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Amounts and counts such as money and total_num are typed String, while ids and times are Int,
 * and no field has a default.
 */
data class CouponsBean(
    val category_id: Int,
    val category_name: String,
    val brands_name: String,
    val brands_id: Int,
    val create_time: Int,
    val end_date: String,
    val goods_id: Int,
    val id: Int,
    val is_delete: Int,
    val limit_num: String,
    val min_money: String,
    val money: String,
    val name: String,
    val received_num: String,
    val shop_id: Int,
    val goods_list: ArrayList<GoodsDetailBean>,
    val start_date: String,
    val state_txt: String,
    val status: Int,
    val status_txt: String,
    val surplus_num: String,
    val total_num: String,
    val type: Int,
    val state: Int,
    val type_txt: String,
    val update_time: Int,
    val use_scope: Int,
    val use_scope_txt: String,
    val used_num: String,

) : Serializable
