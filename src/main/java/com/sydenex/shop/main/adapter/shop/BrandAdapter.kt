/*
 * Binds each brand row to its rounded image from pic and its name, with no state or click handling
 * of its own.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadRound
import com.sydenex.shop.main.bean.BrandBean

class BrandAdapter : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand) {

    override fun convert(holder: BaseViewHolder, item: BrandBean) {
        holder.itemView.findViewById<ImageView>(R.id.img).loadRound(item.pic)
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
    }

}
