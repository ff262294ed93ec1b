/*
 * One saved card; Serializable, so BankManageActivity returns it as the "bank" Intent extra.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class BankBean(
    val id: Int,
    val bank_name: String,
    val card_no: String
) : Serializable
