/*
 * One entry of an order's records: its text and creation time.
 */
package com.sydenex.shop.main.bean

data class OrderRecordsBean(
    val content: String,
    val create_time: String
)
