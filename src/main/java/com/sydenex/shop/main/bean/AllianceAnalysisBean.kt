/*
 * Holds one immutable comparison of a shop against its union: top-level totals, all Strings except
 * the two Double kedan amounts, plus four nested record lists.
 */
package com.sydenex.shop.main.bean

// 联盟分析
data class AllianceAnalysisBean(
    val cut_list: List<Cut>,
    val cut_money: String,
    val kedan_money: Double,
    val myshop_count: String,
    val number_proportion: List<NumberProportion>,
    val order_nums_list: List<OrderNums>,
    val shop_order_nums: String,
    val total_consume: String,
    val union_count: String,
    val unionshop_cut_money: String,
    val unionshop_kedan_money: Double,
    val unionshop_order_nums: String,
    val unionshop_total_consume: String,
    val user_list: List<User>
) {
    /**
     * One month's cut amounts, the shop's my_money beside union_money, with Int begin and end
     * bounds.
     */
    data class Cut(
        val begin: Int,
        val end: Int,
        val month: String,
        val my_money: Double,
        val union_money: Double
    )

    data class NumberProportion(
        val bili: Int,
        val count: Int,
        val name: String
    )

    /**
     * Monthly Int order counts, the shop's nums paired with union_nums.
     */
    data class OrderNums(
        val begin: Int,
        val end: Int,
        val month: String,
        val nums: Int,
        val union_nums: Int
    )

    data class User(
        val begin: Int,
        val end: Int,
        val month: String,
        val shop_money: Double,
        val union_money: Double
    )
}
