/*
 * Holds one withdrawal record as an immutable data class.
 */
package com.sydenex.shop.main.bean

/**
 * money is a String, while cash_time and update_time are Int; status comes with a separate
 * status_text.
 */
data class WithdrawalRecordsBean(
    val account: String,
    val add_time: String,
    val bank_id: Int,
    val bank_name: String,
    val card_no: String,
    val cash_time: Int,
    val cash_type: Int,
    val id: Int,
    val money: String,
    val note: String,
    val realname: String,
    val reason: String,
    val status: Int,
    val status_text: String,
    val type: String,
    val uid: Int,
    val update_time: Int
)
