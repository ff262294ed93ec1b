/*
 * Binds each order record to a row, showing its content text and creation time exactly as
 * received, with no formatting or branching.
 */
package com.sydenex.shop.main.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.OrderRecordsBean

class OrderRecordsAdapter : BaseQuickAdapter<OrderRecordsBean, BaseViewHolder>(R.layout.item_order_records){
    override fun convert(holder: BaseViewHolder, item: OrderRecordsBean) {
        holder.setText(R.id.tv_content, item.content)
                .setText(R.id.tv_date, item.create_time)
    }
}
