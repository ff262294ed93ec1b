/*
 * Immutable data holder in which all counts, money, prices and dates are Strings, alongside lists
 * of colors, units, spec info and named numeric points.
 */
package com.sydenex.shop.main.bean

data class GroupDetailAnalysisBean(
    val end_date: String,
    val fhd_list: List<Data>,
    val color_list: List<String>,
    val unit_list: List<String>,
    val finish_count: String,
    val goods_count: String,
    val goods_name: String,
    val goods_price: String,
    val group_spec: List<GoodsDetailBean.SpecInfo>,
    val hd_list: List<Data>,
    val partake_count: String,
    val pin_count: String,
    val product_cover: String,
    val purchase_count: String,
    val sales_money: String,
    val start_date: String,
    val status_txt: String
) {
    /**
     * Named point used by both fhd_list and hd_list; its value is a Double, not a String.
     */
    data class Data(
        val name: String,
        val value: Double
    )
}
