/*
 * One coupon use as bound by UseRecordsAdapter; avatar may be null and type 1 marks a discount.
 */
package com.sydenex.shop.main.bean

data class UsageRecordBean(
    val name: String,
    val user_nickname: String,
    val avatar: String?,
    val uid: Int,
    val type: Int,
    val money: String,
    val min_money: String,
    val order_sn: String,
    val use_time: String
)
