/*
 * Immutable banner record; equals, hashCode and copy cover all eight fields.
 */
package com.sydenex.shop.main.bean

data class BannerBean(
    val name: String,
    val pic: String,
    val link_type: String,
    val bind_category: Int,
    val link: String,
    val status: String,
    val list_order: Int,
    val city_id: Int
)
