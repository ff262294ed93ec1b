/*
 * Immutable consumption-analysis result with string totals, category proportions, monthly figures,
 * and user lists for the own shop and for other shops.
 */
package com.sydenex.shop.main.bean

data class ConsumeAnalysisBean(
    val consume_proportion:List<ConsumeProportion>,
    val month_list:List<Month>,
    val myshop_list:List<ShopUserBean>,
    val othershop_list:List<ShopUserBean>,
    val total_count:String,
    val total_money:String
){
    data class ConsumeProportion(
        val bili:Int,
        val money:Double,
        val name:String
    )
    /**
     * One month's counts and amounts, each kept separately for the own shop and other shops.
     */
    data class Month(
        val begin:Int,
        val end:Int,
        val month:String,
        val myshop_count:Int,
        val other_count:Int,
        val myshop_money:Double,
        val other_money:Double
    )
}
