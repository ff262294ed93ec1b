/*
 * Lists goods to pick from, each row showing a rounded cover, the goods name and a stock label.
 * The host can hand over already chosen goods through setHasChooseList, which stores them in
 * hasChooseList.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.GoodsDetailBean

class ChooseGoodsAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_choose_goods) {

    private val hasChooseList = java.util.ArrayList<String>()

    /**
     * 已选商品
     */
    fun setHasChooseList(list: java.util.ArrayList<String>) {
        // Clearing before copying makes each call replace the previous selection, and later
        // changes to the caller's list do not reach this copy.
        hasChooseList.clear()
        hasChooseList.addAll(list)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.product_cover)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.goods_name
        holder.itemView.findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", item.stock)
    }

}
