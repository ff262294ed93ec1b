package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.UsageRecordBean

/**
 * One use of a coupon: the customer, the order it was used in and when.
 */
class UseRecordsAdapter : BaseQuickAdapter<UsageRecordBean, BaseViewHolder>(R.layout.item_use_records) {
    override fun convert(holder: BaseViewHolder, item: UsageRecordBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_avatar).loadAvatar(item.avatar)
        holder.setText(R.id.tv_user_name, item.user_nickname)
            .setText(R.id.tv_id, String.format("(ID:%d)", item.uid))
            .setText(R.id.tv_coupons_name, item.name)
            .setText(R.id.tv_money_range, String.format("满%s元可用", item.min_money))
            // Type 1 is a discount, as in the receive records.
            .setText(R.id.tv_money_check, if (item.type == 1) "${item.money}折" else "¥${item.money}")
            .setText(R.id.tv_order_no, String.format("订单号 %s", item.order_sn))
            .setText(R.id.tv_date, String.format("使用时间 %s", item.use_time))
    }
}
