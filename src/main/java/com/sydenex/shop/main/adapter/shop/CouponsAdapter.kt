/*
 * Binds coupon rows by writing the counts and dates straight into text views, while type, state
 * and use_scope pick how the price, status image and scope label look. Clicks on the range,
 * receive-records and use-records views go to the adapter's child click listener, not the row
 * click.
 */
package com.sydenex.shop.main.adapter.shop

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.CouponsBean
import kotlinx.android.synthetic.main.item_coupons.view.*

class CouponsAdapter : BaseQuickAdapter<CouponsBean, BaseViewHolder>(R.layout.item_coupons) {

    // These ids are registered in init, before any view holder exists, so every row's views get
    // click handling.
    init {
        addChildClickViewIds(R.id.tv_range, R.id.tv_receive_records, R.id.tv_use_records)
    }


    override fun convert(holder: BaseViewHolder, item: CouponsBean) {
        // The end date and the minimum amount are wrapped in fixed text, so a min_money of "100"
        // shows as 满100元可用.
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_hint, String.format("有效期至 %s", item.end_date))
            .setText(R.id.tv_content, String.format("满%s元可用", item.min_money))
            .setText(R.id.tv_send_num, item.total_num)
            .setText(R.id.tv_remain_num, item.surplus_num)
            .setText(R.id.tv_receive_num, item.received_num)
            .setText(R.id.tv_use_num, item.used_num)

        // A discount coupon hides the currency symbol and appends 折 to money. Any other type shows
        // the symbol before the bare money value.
        if (item.type == 1) {// 1 折扣券
            holder.itemView.tv_symbol.visibility = View.GONE
            holder.setText(R.id.tv_price, item.money + "折")
        } else {
            holder.itemView.tv_symbol.visibility = View.VISIBLE
            holder.setText(R.id.tv_price, item.money)
        }

        // Only state 1 and 2 have their own icons; any other value, including 0, shows
        // ic_coupons_no_start.
        if (item.state == 1) {
            holder.itemView.img_state.setImageResource(R.mipmap.ic_coupons_start)
        } else if (item.state == 2) {
            holder.itemView.img_state.setImageResource(R.mipmap.ic_coupons_end)
        } else {
            holder.itemView.img_state.setImageResource(R.mipmap.ic_coupons_no_start)
        }

        // Only use_scope 1 to 4 set a label; any other value sets no text on tv_type here.
        if (item.use_scope == 1) {
            holder.setText(R.id.tv_type, "店铺券")
        } else if (item.use_scope == 2) {
            holder.setText(R.id.tv_type, "商品券")
        } else if (item.use_scope == 3) {
            holder.setText(R.id.tv_type, "分类券")
        } else if (item.use_scope == 4) {
            holder.setText(R.id.tv_type, "品牌券")
        }
    }
}
