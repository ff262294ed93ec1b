/*
 * Lists order and refund notices with a goods summary. A tap opens a detail screen chosen from the
 * notice's type string, with type_id passed on as the id.
 */
package com.sydenex.shop.main.adapter.notice

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadRound
import com.sydenex.shop.main.bean.NoticeOrderBean
import com.sydenex.shop.main.ui.shop.order.OrderDetailActivity
import com.sydenex.shop.main.ui.shop.refund.RefundOrderDetailActivity

/**
 * 订单/退款通知 适配器: a row opens the order or refund that type_id names.
 */
class NoticeOrderAdapter : BaseQuickAdapter<NoticeOrderBean, BaseViewHolder>(R.layout.item_notice_order) {
    init {
        setOnItemClickListener { _, _, position ->
            val item = data[position]
            // Only the exact string "refund" opens the refund detail; any other type, including
            // null, opens the order detail.
            if (item.type == "refund")
                RefundOrderDetailActivity.start(context, item.type_id)
            else
                OrderDetailActivity.start(context, item.type_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: NoticeOrderBean) {
        // For example, goods_num 3 and goods_price "59.00" give "共3件商品，合计￥59.00"; %d needs
        // goods_num to be an integer.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, item.add_time)
            .setText(R.id.tv_content, item.subtitle)
            .setText(R.id.tv_goods_name, item.goods_name)
            .setText(R.id.tv_price, String.format("共%d件商品，合计￥%s", item.goods_num, item.goods_price))
        // A rounded cover from the app's loadRound extension.
        holder.getView<ImageView>(R.id.img_goods).loadRound(item.product_cover)
    }
}
