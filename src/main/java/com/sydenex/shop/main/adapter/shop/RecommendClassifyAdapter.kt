/*
 * Shows each goods category as a row holding only its category name.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsCategoryBean

class RecommendClassifyAdapter : BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder>(R.layout.item_recommend_classify) {

    override fun convert(holder: BaseViewHolder, item: GoodsCategoryBean) {
        // The name is set straight on the TextView from category_name, with no fallback for an
        // empty name.
        holder.itemView.findViewById<TextView>(R.id.tv_classify_name).setText(item.category_name)
    }
}
