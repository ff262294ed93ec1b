package com.sydenex.shop.main.bean

/**
 * code is 200 when the user was found.
 */
data class RCUserBean(
    val code: Int,
    val name: String,
    val portrait: String
)
