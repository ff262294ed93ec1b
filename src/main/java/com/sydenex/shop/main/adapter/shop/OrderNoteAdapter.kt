/*
 * Shows each order note's remarks and creation time, and registers the delete view so its taps
 * reach the adapter's child-click listener.
 */
package com.sydenex.shop.main.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.OrderNoteBean

class OrderNoteAdapter : BaseQuickAdapter<OrderNoteBean, BaseViewHolder>(R.layout.item_order_note){

    init {
        // Deleting is left to whoever handles the child click; this adapter only reports which
        // view was tapped.
        addChildClickViewIds(R.id.tv_del)
    }

    override fun convert(holder: BaseViewHolder, item: OrderNoteBean) {
        holder.setText(R.id.tv_content, item.remarks)
                .setText(R.id.tv_date, item.create_time)

    }
}
