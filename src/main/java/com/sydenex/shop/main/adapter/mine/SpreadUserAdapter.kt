/*
 * Fills each promoter row with the shop avatar, the shop name with its id, and its recruitment
 * earnings.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.SpreadShopBean
import kotlinx.android.synthetic.main.item_spread_user.view.*

/**
 * 推广员列表 适配器
 */
class SpreadUserAdapter : BaseQuickAdapter<SpreadShopBean, BaseViewHolder>(R.layout.item_spread_user) {
    override fun convert(holder: BaseViewHolder, item: SpreadShopBean) {
        holder.itemView.img_pic.loadAvatar(item.shop_avatar)
        // The id is appended in parentheses, so a shop named A with id 7 shows as A(7).
        holder.itemView.tv_title.text =  "%s(%s)".format(item.shop_name, item.id)
        // Earnings follow a fixed label and a full-width ￥ sign.
        holder.itemView.tv_money.text = "招商收益￥%s".format(item.total_money)
    }
}
