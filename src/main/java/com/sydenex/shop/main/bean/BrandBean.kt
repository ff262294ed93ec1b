/*
 * Immutable brand record whose generated equals, hashCode and copy cover all eleven fields.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

/**
 * Being Serializable, every property type must also be serializable.
 */
data class BrandBean(
    val category_id: Int,
    val create_time: String,
    val id: Int,
    val initial: String,
    val name: String,
    val pic: String,
    val reason: String,
    val shop_id: Int,
    val status: Int,
    val update_time: String,
    val status_txt: String
): Serializable
