/*
 * Lists statement entries, each with its order number, time, order amount and the shop's share,
 * and opens a statement's detail by id when tapped.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.StatementBean
import com.sydenex.shop.main.ui.mine.statement.StatementsDetailActivity

/**
 * 对账单 适配器：a row opens the statement's detail
 */
class StatementsAdapter : BaseQuickAdapter<StatementBean, BaseViewHolder>(R.layout.item_statements) {
    init {
        // The item is read from data at tap time, by its current position.
        setOnItemClickListener { _, view, position ->
            StatementsDetailActivity.start(view.context, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: StatementBean) {
        // Each amount is formatted with %s, so it is shown as the bean's own text. For example,
        // shop_money "12.50" shows as "+12.50".
        holder.setText(R.id.tv_order_sn, "订单编号：%s".format(item.order_sn))
            .setText(R.id.tv_date, item.add_time)
            .setText(R.id.tv_amount, "订单金额：￥%s".format(item.amount))
            .setText(R.id.tv_money, "+%s".format(item.shop_money))
    }
}
