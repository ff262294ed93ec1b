/*
 * Holds one order goods line as mutable values, with quantity and price kept as strings.
 */
package com.sydenex.shop.main.bean

class AddOrderGoodsBean(var goods_id:Int,var spec_id:Int, var spec1: String, var spec2: String ,var product_cover:String,var goods_name:String,var num:String,var goods_price:String ) {
}
