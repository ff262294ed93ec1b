package com.sydenex.shop.main.bean

import java.io.Serializable

/**
 * One page of a list: data holds the rows, last_page the number of pages. total_shop_money is only
 * sent with the recruited-shop list.
 */
data class Page<T>(
    val current_page: Int,
    val `data`: List<T>,
    val last_page: Int,
    val per_page: Int,
    val total: Int,
    val total_shop_money: String
) : Serializable
