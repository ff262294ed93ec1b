/*
 * Data for one shop message, compared by all ten fields and Java-serializable; create_time and
 * browse_times are strings, the ids are Int.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class ShopMessageBean(
        val content: String,
        val create_time: String,
        val type_name: String,
        val type_image: String,
        val browse_times: String,
        val id: Int,
        val shop_id: Int,
        val type: Int,
        val type_id: Int,
        val type_txt: String
) : Serializable
