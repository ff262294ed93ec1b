/*
 * Binds ShopBean items into the same item_alliance row layout as the alliance list, showing the
 * avatar, name, store type, partner shop ID and a status label colored by status.
 */
package com.sydenex.shop.main.adapter.union

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ShopBean
import kotlinx.android.synthetic.main.item_alliance.view.*

class AllianceApplyAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_alliance) {

    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        item.run {
            // shop_avatar goes to loadAvatar as it is, without the empty-to-"" replacement.
            holder.itemView.img_avatar.loadAvatar(shop_avatar)

            holder.setText(R.id.tv_shop_name, shop_name)
                .setText(R.id.tv_shop_type, String.format("门店类型：%s", category_name))
                .setText(R.id.tv_id, String.format("（ID:%d）", other_shop_id))

            // img_qt from the shared layout is never set here, so it keeps whatever visibility the
            // layout gives it.
            holder.itemView.tv_state.text = status_txt
            if (status == 1) {
                holder.itemView.tv_state.setTextColor(ColorUtils.string2Int("#387BFF"))
            } else {
                holder.itemView.tv_state.setTextColor(ColorUtils.string2Int("#FF644B"))
            }
        }
    }

}
