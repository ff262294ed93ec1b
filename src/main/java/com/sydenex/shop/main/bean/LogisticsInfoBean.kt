/*
 * A shipment's carrier name and tracking number with its list of steps.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class LogisticsInfoBean(
    val logistics_name: String,
    val logistics_no: String,
    val list: List<Data>
) : Serializable {
    /**
     * One tracking step: its time and its text.
     */
    data class Data(
        val time: String,
        val context: String
    ) : Serializable
}
