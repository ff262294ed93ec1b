/*
 * Immutable holder pairing a status text with a list of users, each given by avatar and nickname.
 */
package com.sydenex.shop.main.bean

data class GroupUserBean(
    val status_txt: String,
    val user_list: List<User>
) {
    data class User(
        // 头像
        val user_avatar: String,
        // 昵称
        val user_nickname: String
    )
}
