/*
 * One coupon receive record; UseRecordsAdapter treats money as a discount when type is 1.
 */
package com.sydenex.shop.main.bean

data class ReceiveRecordBean(
    val name: String,
    val end_date: String,
    val min_money: String,
    val user_nickname: String,
    val uid: Int,
    val type: Int,
    val money: String,
    val use_scope: Int,
    val state_txt: String,
    val status: Int
)
