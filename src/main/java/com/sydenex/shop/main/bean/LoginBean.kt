/*
 * Immutable login result holding the integer is_shop, the mobile number and two token strings.
 */
package com.sydenex.shop.main.bean

data class LoginBean(
    val is_shop: Int,
    val mobile: String,
    // 融云IM token
    val shop_rongcloud_token: String,
    // 登录凭证
    val token: String
)
