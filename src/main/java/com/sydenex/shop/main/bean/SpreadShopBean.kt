/*
 * Shop id, avatar and name with total_money as a string; not Serializable.
 */
package com.sydenex.shop.main.bean

data class SpreadShopBean(
        val id: Int,
        val shop_avatar: String,
        val shop_name: String,
        val total_money: String
)
