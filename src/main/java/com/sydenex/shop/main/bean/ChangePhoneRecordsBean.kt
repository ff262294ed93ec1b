/*
 * Immutable record of one mobile-number change for a shop, holding the old and new numbers, status
 * and times.
 */
package com.sydenex.shop.main.bean

data class ChangePhoneRecordsBean(
    val change_reason:String,
    val create_time:Int,
    val id:Int,
    val new_mobile:String,
    val old_moblie:String,
    val reason:String,
    val shop_id:Int,
    val status:Int,
    val status_txt:String,
    val uid:Int,
    val update_time:String)
