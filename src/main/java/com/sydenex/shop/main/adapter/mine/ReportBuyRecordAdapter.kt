/*
 * Lists report purchases, one per row, with the service name, the date, the amount paid and the
 * report count.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ReportBean

/**
 * 购买记录 适配器
 */
class ReportBuyRecordAdapter : BaseQuickAdapter<ReportBean, BaseViewHolder>(R.layout.item_report_buy_record) {
    override fun convert(holder: BaseViewHolder, item: ReportBean) {
        holder.setText(R.id.tv_title, item.service_name)
            .setText(R.id.tv_date, item.create_time)
            .setText(R.id.tv_money, "-%s".format(item.money))
            .setText(R.id.tv_count, "报告数量：%s/%s".format(item.file_count, item.analysis_num))
    }
}
