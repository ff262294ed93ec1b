/*
 * Holds one advertisement record as read-only values, keeping amounts and counts as strings and
 * pairing several numeric codes with matching text fields.
 */
package com.sydenex.shop.main.bean

/**
 * Being a data class, equality, hashing and copy cover every constructor property, and none has a
 * default, so each must be supplied.
 */
data class AdBean(
        val advertising_money: String,
        val pay_sn: String,
        val pay_money: String,
        val create_time: Int,
        val day: Int,
        val end_date: String,
        val id: Int,
        val images_url: String,
        val is_pay: Int,
        val money: String,
        val name: String,
        val position: Int,
        val position_txt: String,
        val shop_id: Int,
        val start_date: String,
        val status: Int,
        val status_txt: String,
        val type: Int,
        val type_id: Int,
        val order_count: String,
        val collect_count: String,
        val receive_count: String,
        val type_txt: String,
        val update_time: Int,
        val view_num: String
)
