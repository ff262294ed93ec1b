/*
 * Serializable spec data: a required spec1_info, a nullable spec2_info, and price, cost price and
 * stock string lists.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable
import java.util.ArrayList

data class GoodsSpecBean(
        var spec1_info: SpecBean,
        var spec2_info: SpecBean?,
        var price_list: ArrayList<String>,
        var costprice_list: ArrayList<String>,
        var stock_list: ArrayList<String>

) : Serializable
