/*
 * Read-only group of twelve Int counters, all required; as a data class, two instances are equal
 * only when every count matches.
 */
package com.sydenex.shop.main.bean

data class OrderNumBean(
    val order0_count: Int,
    val order1_count: Int,
    val order2_count: Int,
    val order3_count: Int,
    val order4_count: Int,
    val order_count: Int,
    val refund_count: Int,
    val refund_count0: Int,
    val refund_count1: Int,
    val refund_count2: Int,
    val refund_count4: Int,
    val union_shop_count: Int

)
