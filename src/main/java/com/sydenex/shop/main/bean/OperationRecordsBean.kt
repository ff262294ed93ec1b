/*
 * Read-only record tying one logged content entry to a goods item and shop.
 */
package com.sydenex.shop.main.bean

data class OperationRecordsBean(
    val content: String,
    val create_time: String,
    val goods_id: Int,
    val goods_name: String,
    val id: Int,
    val product_cover: String,
    val shop_id: Int
)
