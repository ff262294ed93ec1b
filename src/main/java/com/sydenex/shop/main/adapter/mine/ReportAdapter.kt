/*
 * Lists analysis reports in the shared buy-record row: title, creation time and service name, with
 * a tap opening the report file.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ReportBean
import com.sydenex.shop.main.ui.mine.report.PDFViewActivity

/**
 * 分析报告 适配器：a row opens its file in the document viewer
 */
class ReportAdapter : BaseQuickAdapter<ReportBean, BaseViewHolder>(R.layout.item_report_buy_record) {
    init {
        // The item is read from data at tap time, so the position matches the list as it is now.
        setOnItemClickListener { _, view, position ->
            PDFViewActivity.start(view.context, data[position].file_url)
        }
    }

    /**
     * The tv_count field holds the service name here; ReportPlansAdapter puts the report count
     * there.
     */
    override fun convert(holder: BaseViewHolder, item: ReportBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_date, item.create_time)
            .setText(R.id.tv_count, item.service_name)
    }
}
