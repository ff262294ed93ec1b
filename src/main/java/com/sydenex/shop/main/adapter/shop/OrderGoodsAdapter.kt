/*
 * Binds each GoodsDetailBean of an order into a row with cover, name, spec line, unit price and
 * quantity, and the constructor's type picks the price label.
 */
package com.sydenex.shop.main.adapter.shop

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.load16Round
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsDetailBean

class OrderGoodsAdapter(var type: String = "") : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_order_goods){
    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        // Both branches set the label because rows are reused. Only "refund" gives the
        // refund-amount label; any other value, including the default empty string, gives the
        // plain price label.
        if(type == "refund"){
            holder.itemView.findViewById<TextView>(R.id.tv_price_txt).text = "退款金额："
        } else{
            holder.itemView.findViewById<TextView>(R.id.tv_price_txt).text = "价格："
        }

        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.product_cover)

        // TextUtils.isEmpty counts null as empty, so a missing spec2 appends nothing rather than
        // "null". For example, spec1 "M" with no spec2 gives "规格：M " with a trailing space.
        holder.setText(R.id.tv_title, item.goods_name)
                .setText(R.id.tv_goods_desc, "规格：" + item.spec1 + " " +(if(TextUtils.isEmpty(item.spec2)) "" else item.spec2) )
                .setText(R.id.tv_order_money, "¥"+item.goods_price)
                .setText(R.id.tv_goods_num, "X"+item.num)


    }
}
