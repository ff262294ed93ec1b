/*
 * Holds one page of finance log entries plus paging counts and key-value finance types, as nested
 * immutable records.
 */
package com.sydenex.shop.main.bean

data class CashLogBean(
    val current_page: String,
    val `data`: List<DataX>,
    val finance_type: List<FinanceType>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
) {
    /**
     * order_id is typed Any, so readers must cast it.
     */
    data class DataX(
        val create_time: String,
        val id: Int,
        val money: String,
        val note: String,
        val order_id: Any,
        val shop_id: Int,
        val type: Int,
        val type_txt: String,
        val uid: Int,
        val user_type: Int
    )

    data class FinanceType(
        val key: Int,
        val value: String
    )
}
