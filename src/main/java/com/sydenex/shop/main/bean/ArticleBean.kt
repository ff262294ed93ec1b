/*
 * An article with its figures and comments; being Serializable, it can be put into an Intent or
 * Bundle whole.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class ArticleBean(
    val id: Int,
    val title: String,
    val image_url: String,
    val content: String,
    val create_time: String,
    val share_url: String,
    val status_txt: String,
    val comment_num: String,
    val thumbsup_num: String,
    val forward_num: String,
    var status: Int,
    val comment_list: List<Comment>
) : Serializable {
    /**
     * Comments nest through reply_list, which may be null, as may avatar.
     */
    data class Comment(
        val id: Int,
        val uid: Int,
        val avatar: String?,
        val user_nickname: String,
        val create_time: String,
        val content: String,
        val reply_list: List<Comment>?
    ) : Serializable
}
