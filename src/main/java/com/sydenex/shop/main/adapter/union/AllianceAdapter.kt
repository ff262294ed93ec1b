/*
 * Fills each item_alliance row from a ShopBean with the avatar, name, store type, partner shop ID
 * and a status label, and shows a recommend mark only when is_recommend is 1.
 */
package com.sydenex.shop.main.adapter.union

import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ShopBean
import kotlinx.android.synthetic.main.item_alliance.view.*

class AllianceAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_alliance) {

    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        item.run {
            // TextUtils.isEmpty is true for both null and "", so a missing avatar always reaches
            // loadAvatar as "" rather than null.
            holder.itemView.img_avatar.loadAvatar(if (TextUtils.isEmpty(shop_avatar)) "" else shop_avatar)

            holder.setText(R.id.tv_shop_name, shop_name)
                .setText(R.id.tv_shop_type, String.format("门店类型：%s", category_name))
                .setText(R.id.tv_id, String.format("（ID:%d）", other_shop_id))

            holder.itemView.tv_state.text = status_txt
            // Rows are reused, so both branches set a color: status 1 gets one color and every
            // other value gets the other.
            if (status == 1) {
                holder.itemView.tv_state.setTextColor(ColorUtils.string2Int("#387BFF"))
            } else {
                holder.itemView.tv_state.setTextColor(ColorUtils.string2Int("#FF644B"))
            }

            if (is_recommend == 1) {
                holder.itemView.img_qt.visibility = View.VISIBLE
            } else {
                holder.itemView.img_qt.visibility = View.GONE
            }
        }
    }

}
