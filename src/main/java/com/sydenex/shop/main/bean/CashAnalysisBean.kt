/*
 * Immutable data classes hold a cash analysis result: summary totals kept as strings, each paired
 * with an integer key field, plus a per-month breakdown and two proportion lists. Both proportion
 * lists share one entry type. Being data classes, they take equality, hashing and copy from every
 * constructor field.
 */
package com.sydenex.shop.main.bean

/**
 * No field has a default or a nullable type, so every value must be supplied whenever an instance
 * is constructed.
 */
data class CashAnalysisBean(
    val bonus_profit: String,
    val month_list: List<Month>,
    val order_profit: String,
    val union_total_expend: String,
    val commission_expend: String,
    val advertising_expend: String,
    val platform_fee_expend: String,
    val zengzhi_expend: String,
    val zhaoshang_profit: String,
    val profit_proportion: List<ProfitProportion>,
    val expend_proportion: List<ProfitProportion>,
    val reward_profit: String,
    val union_profit: String,
    val union_profit_key: Int,
    val order_profit_key: Int,
    val reward_profit_key: Int,
    val bonus_profit_key: Int,
    val zhaoshang_profit_key: Int,
    val zengzhi_expend_key: Int,
    val union_total_expend_key: Int,
    val commission_expend_key: Int,
    val advertising_expend_key: Int,
    val platform_fee_expend_key: Int
){
    /**
     * One month's entry: the amounts are Double, while begin, end and month stay strings that are
     * not parsed here.
     */
    data class Month(
        val begin: String,
        val bonus_money: Double,
        val end: String,
        val month: String,
        val order_money: Double,
        val reward_money: Double,
        val commission_money: Double,
        val advertising_money: Double,
        val zhaoshang_money: Double,
        val platform_money: Double,
        val zengzhi_money: Double,
        val union_money: Double
    )

    /**
     * One proportion entry, pairing a name with a numeric value, with bili held as a separate
     * string beside that value.
     */
    data class ProfitProportion(
        val bili: String,
        val name: String,
        val value: Double
    )
}
