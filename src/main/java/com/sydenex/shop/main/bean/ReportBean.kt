/*
 * Immutable record of one report, with integer identifiers and status beside money, counts and
 * times kept as strings.
 */
package com.sydenex.shop.main.bean

data class ReportBean(
    val analysis_num: String,
    val content: String,
    val create_time: String,
    val update_time: String,
    val file_url: String,
    val upload_status: String,
    val file_count: String,
    val service_name: String,
    val id: Int,
    val uid: Int,
    val record_id: Int,
    val service_id: Int,
    val status: Int,
    val money: String,
    val title: String
)
