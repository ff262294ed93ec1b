/*
 * Holds a flat, read-only record of 27 statistic values, every one typed as String. Callers must
 * parse a value before doing any arithmetic with it.
 */
package com.sydenex.shop.main.bean

/**
 * Each property is a non-null val with no default, so every value must be given at construction.
 * The generated component functions follow declaration order, so reordering the properties changes
 * what destructuring returns.
 */
data class StatisticalBean(
        val shopcart_count: String,
        val browse_collect: String,
        val coupon_count: String,
        val cut_money: String,
        val group_count: String,
        val kedan_money: String,
        val kill_count: String,
        val month_expend: String,
        val order_nums: String,
        val order_total_money: String,
        val today_expend: String,
        val today_profit: String,
        val total_collect: String,
        val total_consume: String,
        val total_expend: String,
        val total_profit: String,
        val total_sellcount: String,
        val unionshop_cut_money: String,
        val unionshop_kedan_money: String,
        val shop_order_nums: String,
        val unionshop_order_nums: String,
        val unionshop_total_consume: String,
        val unionshop_user_count: String,
        val user_count: String,
        val user_month: String,
        val user_total: String,
        val week_profit: String
)
