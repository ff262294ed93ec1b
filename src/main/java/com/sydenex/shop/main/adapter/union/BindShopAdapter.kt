/*
 * Binds ShopBean items into item_bind_shop rows, showing the shop's own id instead of
 * other_shop_id, along with distance, user count and a full address built from the region fields.
 */
package com.sydenex.shop.main.adapter.union

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ShopBean
import kotlinx.android.synthetic.main.item_bind_shop.view.*

class BindShopAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_bind_shop) {

    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        item.run {
            holder.itemView.img_avatar.loadAvatar(shop_avatar)

            // The address joins province, city, area and address with no separator, and
            // String.format prints any null part as "null".
            holder.setText(R.id.tv_title, shop_name)
                .setText(R.id.tv_shop_type, String.format("%s", category_name))
                .setText(R.id.tv_id, String.format("（ID:%d）", id))
                .setText(R.id.tv_distance, String.format("距离%s", distance))
                .setText(R.id.tv_user_count, String.format("用户数：%s人", user_count))
                .setText(R.id.tv_address, String.format("%s%s%s%s", province_text, city_text, area_text, address))
        }
    }

}
