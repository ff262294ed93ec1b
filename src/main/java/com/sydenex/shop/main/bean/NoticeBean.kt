/*
 * Holds the latest entry for each of the three message channels: system, order and refund.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class NoticeBean(
    val sys: Data,
    val order: Data,
    val refund: Data
) : Serializable {
    /**
     * avatar is mutable, unlike the other fields; content may be null.
     */
    data class Data(
        var avatar: Int,
        val type_name: String,
        val content: String?,
        val add_time: String,
        val unread_cout: Int,
        val message_type: String
    ) : Serializable
}
