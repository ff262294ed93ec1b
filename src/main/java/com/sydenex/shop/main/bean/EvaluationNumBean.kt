/*
 * Holds bad, middle and good counts alongside paging fields; current_page alone is a String.
 */
package com.sydenex.shop.main.bean

data class EvaluationNumBean (
    val bad_num: Int,
    val current_page: String,
    val good_num: Int,
    val last_page: Int,
    val middle_num: Int,
    val per_page: Int,
    val total: Int,
    val total_num: Int,
)
