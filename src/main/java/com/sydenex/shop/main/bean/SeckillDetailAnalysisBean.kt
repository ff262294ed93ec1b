/*
 * Holds one seckill item's analysis. The item totals are mostly kept as strings, while the
 * per-date and per-time breakdowns hold their counts as Int and their sales as Double.
 */
package com.sydenex.shop.main.bean

data class SeckillDetailAnalysisBean(
    val date_list: List<Date>,
    val end_date: String,
    val goods_count: String,
    val goods_name: String,
    val goods_price: String,
    val group_spec: List<GoodsDetailBean.SpecInfo>,
    val kill_price: String,
    val partake_count: String,
    val product_cover: String,
    val purchase_count: String,
    val sales_money: String,
    val start_date: String,
    val status_txt: String,
    val time_list: List<Time>
)
{

    /**
     * One entry of date_list, holding the totals for a single date string.
     */
    data class Date(
        val date: String,
        val goods_count: Int,
        val partake_count: Int,
        val purchase_count: Int,
        val sales_money: Double
    )
    /**
     * One entry of time_list, with the same figures keyed by a time string.
     */
    data class Time(
        val goods_count: Int,
        val partake_count: Int,
        val purchase_count: Int,
        val sales_money: Double,
        val time: String
    )

}
