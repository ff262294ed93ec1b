/*
 * Shows each goods line of an order being created: rounded cover image, name, spec, price and
 * quantity, with the text set in one chained call on the holder.
 */
package com.sydenex.shop.main.adapter.shop

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.AddOrderGoodsBean

class AddOrderGoodsAdapter : BaseQuickAdapter<AddOrderGoodsBean, BaseViewHolder>(R.layout.item_add_order_goods) {

    override fun convert(holder: BaseViewHolder, item: AddOrderGoodsBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.product_cover)
        // The spec text always has a space after spec1, so an empty spec2 leaves a trailing space,
        // e.g. "规格：Red ".
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_standard, "规格：" + item.spec1 + " " + if (TextUtils.isEmpty(item.spec2))"" else item.spec2)
            .setText(R.id.tv_price, "¥" + item.goods_price)
            .setText(R.id.tv_goods_num, "X" + item.num)
    }

}
