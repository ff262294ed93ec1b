/*
 * A goods listing; prices and counts arrive as strings, while packet_num, alias_name and goods_img
 * may be null.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class GoodsBean(
    val id: Int,
    val is_cuxiao: Int,
    val price: String,
    val cuxiao_price: String,
    val unit: String,
    val packet_num: String?,
    val goods_name: String,
    val min_sellnum: String,
    val shop_name: String,
    val month_sell_count: String,
    val alias_name: String?,
    val biaozhun: Int,
    val goods_img: String?
) : Serializable
