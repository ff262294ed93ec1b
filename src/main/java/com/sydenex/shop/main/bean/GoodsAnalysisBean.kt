/*
 * Holds one goods-analysis result: overall totals as strings, category name lists kept apart from
 * their value entries for category, money, duration and times, several goods-detail lists, and a
 * per-month series.
 */
package com.sydenex.shop.main.bean

/**
 * 商品分析
 */
data class GoodsAnalysisBean(
    val category_key: List<String>,
    val category_value: List<CategoryValue>,
    val money_category_key: List<String>,
    val money_category_value: List<MoneyCategoryValue>,
    val money_goods_list: ArrayList<GoodsDetailBean>,
    val month_list: List<Month>,
    val sales_goods_list: ArrayList<GoodsDetailBean>,
    val total_cart: String,
    val total_money: String,
    val total_sales: String,
    val goods_list: List<GoodsDetailBean>,
    val total_collect: String,
    val dur_category_key: List<String>,
    val duration_list: List<GoodsDetailBean>,
    val times_category_key: List<String>,
    val times_category_value: List<CategoryValue>,
    val dur_category_value: List<CategoryValue>,
    val times_list: List<GoodsDetailBean>,
    val total_browse: String,
    val total_duration: String
) {
    /**
     * One entry of category_value, times_category_value or dur_category_value, pairing a name with
     * a numeric value and cate_bili.
     */
    data class CategoryValue(
        val cate_bili: Double,
        val name: String,
        val value: Double
    )

    /**
     * Has the same fields as CategoryValue but is a separate type, used only by
     * money_category_value, so the two are not interchangeable.
     */
    data class MoneyCategoryValue(
        val cate_bili: Double,
        val name: String,
        val value: Double
    )

    /**
     * One element of month_list, with begin, end and total as Int and money, sales, duration and
     * times as Double.
     */
    data class Month(
        val begin: Int,
        val end: Int,
        val money: Double,
        val month: String,
        val sales: Double,
        val duration: Double,
        val times: Double,
        val total: Int
    )
}
