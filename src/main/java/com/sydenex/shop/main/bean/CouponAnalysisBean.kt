/*
 * Holds a coupon analysis result as immutable data: string totals plus three lists of rows that
 * share one shape of bili, count and name.
 */
package com.sydenex.shop.main.bean

/**
 * Totals are strings, so any arithmetic needs parsing first.
 */
data class CouponAnalysisBean(
    val fafang_proportion: List<FafangProportion>,
    val grant_count: String,
    val receive_cunt: String,
    val receive_proportion: List<ReceiveProportion>,
    val total_money: String,
    val use_cunt: String,
    val use_proportion: List<UseProportion>
) {
    data class FafangProportion(
        val bili: Double,
        val count: Int,
        val name: String
    )

    data class ReceiveProportion(
        val bili: Double,
        val count: Int,
        val name: String
    )

    data class UseProportion(
        val bili: Double,
        val count: Int,
        val name: String
    )
}
