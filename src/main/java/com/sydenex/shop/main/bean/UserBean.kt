/*
 * Holds one user's profile and account values as an immutable data class with no logic.
 */
package com.sydenex.shop.main.bean

/**
 * Equality and copy() cover all 24 properties; balance is a String while cash_money, frozen_money
 * and coin are Int.
 */
data class UserBean(
    val uid: Int,
    val nickname: String,
    val token: String,
    val area_id: Int,
    val area_name: String,
    val avatar: String,
    val balance: String,
    val banner: String,
    val birthday: Int,
    val cash_money: Int,
    val coin: Int,
    val create_time: Int,
    val frozen_money: Int,
    val id: Int,
    val is_peihuo: Int,
    val mobile: String,
    val score: Int,
    val sex: Int,
    val shop_id: Int,
    val shop_status: Int,
    val signature: String,
    val user_email: String,
    val user_login: String,
    val user_nickname: String
)
