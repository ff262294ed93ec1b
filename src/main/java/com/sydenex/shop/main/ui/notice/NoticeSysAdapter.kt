/*
 * Binds each NoticeOrderBean to a row with its title, add time and subtitle.
 */
package com.sydenex.shop.main.ui.notice

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.NoticeOrderBean

/**
 * 系统消息 适配器: a row opens the message's HTML content.
 */
class NoticeSysAdapter : BaseQuickAdapter<NoticeOrderBean, BaseViewHolder>(R.layout.item_notice_sys) {
    init {
        // Passes the full content to NoticeDetailActivity, while the row itself shows only the
        // subtitle.
        setOnItemClickListener { _, _, position -> NoticeDetailActivity.start(context, data[position].content) }
    }

    override fun convert(holder: BaseViewHolder, item: NoticeOrderBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, item.add_time)
            .setText(R.id.tv_content, item.subtitle)
    }
}
