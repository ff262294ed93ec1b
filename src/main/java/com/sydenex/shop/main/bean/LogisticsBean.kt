/*
 * One logistics company choice: its id and name.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class LogisticsBean(
    val id: Int,
    val logistics: String
) : Serializable
