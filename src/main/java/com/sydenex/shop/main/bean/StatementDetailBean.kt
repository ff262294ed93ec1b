/*
 * Pairs an order with its statement record in one immutable value; both parts are non-null.
 */
package com.sydenex.shop.main.bean

data class StatementDetailBean(
    val order_info: OrderBean,
    val statement_info: StatementBean
)
