/*
 * Immutable summary of seckill results, pairing aggregate totals held as strings with three
 * GoodsDetailBean lists for goods, purchases and sales.
 */
package com.sydenex.shop.main.bean

/**
 * Totals and quantities are strings, so they must be parsed before any arithmetic.
 */
data class SeckillAnalysisBean(
    val cumulative_money: String,
    val end_quantity: String,
    val goods_list: List<GoodsDetailBean>,
    val inprogress_quantity: String,
    val purchase_list: List<GoodsDetailBean>,
    val sales_list: List<GoodsDetailBean>,
    val total_partake: String,
    val total_people: String,
    val total_purchase: String,
    val gruop_total: String,
    val finish_total: String,
    val total_quantity: String
)
