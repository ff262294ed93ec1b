/*
 * Immutable data classes hold one goods item's analysis figures. Most counts and amounts are kept
 * as strings and max_y as a Float, with nested lists of histogram entries and month records.
 */
package com.sydenex.shop.main.bean

data class GoodsDetailAnalysisBean(
        val browse_duration: String,                                  //浏览时长
        val collect_total: String,                           //收藏数
        val goods_histogram: List<GoodsHistogram>,
        val goods_name: String,
        val kedan_money: String,                                   //客单价
        val unit: String,
        val max_y: Float,
        val month_list: List<Month>,
        val price: String,
        val product_cover: String,
        val purchases_count: String,                      //采购数
        val sales_price: String,                          //销售额
        val sell_count: String,                            //已售
        val shopcart_count: String,                          //购物车
        val stock: String,                                          //库存
        val browse_times: String                                   //浏览次数
) {
    /**
     * One month record: begin and end are integers, money is a Double and month is a string.
     */
    data class Month(
            val begin: Int,
            val end: Int,
            val money: Double,
            val month: String

    )

    /**
     * A named histogram value with its own unit string.
     */
    data class GoodsHistogram(
            val name: String,
            val unit: String,
            val value: Double

    )
}
