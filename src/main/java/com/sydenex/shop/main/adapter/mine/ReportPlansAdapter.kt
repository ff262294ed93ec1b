/*
 * Lists subscription plans in the same row layout as ReportAdapter, but fills it differently and
 * opens a plan's detail by id.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ReportBean
import com.sydenex.shop.main.ui.mine.report.ReportPlansDetailActivity

/**
 * 套餐订阅 适配器：a row opens the plan's detail
 */
class ReportPlansAdapter : BaseQuickAdapter<ReportBean, BaseViewHolder>(R.layout.item_report_buy_record) {
    init {
        // The item is read from data at tap time, by its current position.
        setOnItemClickListener { _, view, position ->
            ReportPlansDetailActivity.start(view.context, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ReportBean) {
        // The tv_date field holds the service name. For example, analysis_num 5 and money "99"
        // give "报告数量：5" and "￥99".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_date, item.service_name)
            .setText(R.id.tv_count, "报告数量：%s".format(item.analysis_num))
            .setText(R.id.tv_money, "￥%s".format(item.money))
    }
}
