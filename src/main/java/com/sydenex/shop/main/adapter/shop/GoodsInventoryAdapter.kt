/*
 * Shows one inventory row per spec, labelled with that spec's values.
 */
package com.sydenex.shop.main.adapter.shop

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsDetailBean
import kotlinx.android.synthetic.main.item_goods_inventory.view.*

class GoodsInventoryAdapter : BaseQuickAdapter<GoodsDetailBean.SpecInfo, BaseViewHolder>(R.layout.item_goods_inventory) {
    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean.SpecInfo) {
        // Joins the two values with a hyphen, so "Red" and "XL" give "Red-XL"; a null or empty
        // spec2_value leaves spec1_value alone.
        var result = item.spec1_value
        if (!TextUtils.isEmpty(item.spec2_value)) {
            result += "-" + item.spec2_value
        }
        holder.itemView.tv_spec_name.text = result
    }
}
