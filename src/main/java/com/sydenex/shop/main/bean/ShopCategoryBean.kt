/*
 * Holds one shop category record; both timestamp fields are typed Any, leaving their shape open.
 */
package com.sydenex.shop.main.bean

data class ShopCategoryBean (
        val create_time: Any,
        val id: Int,
        val img_url: String,
        val name: String,
        val orderNumber: Int,
        val parent_id: Int,
        val rate: String,
        val update_time: Any
)
