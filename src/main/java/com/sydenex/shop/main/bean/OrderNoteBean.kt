/*
 * Read-only note text for one order, linked by order, user and shop ids.
 */
package com.sydenex.shop.main.bean

data class OrderNoteBean(
    val create_time: String,
    val id: Int,
    val order_id: Int,
    val order_uid: Int,
    val remarks: String,
    val shop_id: Int
)
