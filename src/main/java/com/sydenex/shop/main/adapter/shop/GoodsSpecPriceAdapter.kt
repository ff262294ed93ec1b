package com.sydenex.shop.main.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.SpecPriceBean
import kotlinx.android.synthetic.main.item_add_spec_price.view.*

/**
 * 发布商品规格
 */
class GoodsSpecPriceAdapter : BaseQuickAdapter<SpecPriceBean, BaseViewHolder>(R.layout.item_add_spec_price) {

    // Binding only copies values into the fields. Text typed into the EditTexts is not written
    // back to item here.
    override fun convert(holder: BaseViewHolder, item: SpecPriceBean) {
        holder.itemView.tv_spec_name.text = item.name
        // Empty values empty the fields too, so a reused row keeps no other spec's text.
        holder.itemView.et_price.setText(item.price)
        holder.itemView.et_original_price.setText(item.original_price)
        holder.itemView.et_inventory.setText(item.inventory)
    }
}
