/*
 * Holds one statement record as immutable data: money amounts and rates stay strings, ids are
 * integers, and order_id plus order_sn tie it to an order.
 */
package com.sydenex.shop.main.bean

data class StatementBean(
    val add_time: String,
    val amount: String,
    val id: Int,
    val logistics_money: String,
    val order_id: Int,
    val order_sn: String,
    val refund_money: String,
    val shop_id: Int,
    val shop_money: String,
    val technical_money: String,
    val union_money: String,
    val bankservice_money: String,
    val recommend_money: String,
    val shop_rate: String,
    val union_rate: String
)
