/*
 * Binds each operation record to a row showing the product cover with rounded corners, the goods
 * name, the record content and the creation time.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.OperationRecordsBean

class OperationRecordsAdapter :
    BaseQuickAdapter<OperationRecordsBean, BaseViewHolder>(R.layout.item_operation_records) {

    override fun convert(holder: BaseViewHolder, item: OperationRecordsBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.product_cover)
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_time, String.format("操作时间：%s", item.create_time))
    }
}
