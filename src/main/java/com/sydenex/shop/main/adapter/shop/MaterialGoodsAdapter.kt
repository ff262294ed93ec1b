/*
 * Binds material-library goods to rows showing cover, name and price. The host listens for tv_add
 * child clicks. A row tap opens GoodsDetailActivity in AppConfig.MATERIAL mode with the goods id.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity

/**
 * Goods of the material library. The add button is a child click; the row opens the material
 * goods detail.
 */
class MaterialGoodsAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_material_goods) {

    init {
        // Only tv_add is registered, so it is the one child click the host receives.
        addChildClickViewIds(R.id.tv_add)
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.MATERIAL, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.getView<ImageView>(R.id.img_pic).load16Round(item.product_cover)
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_price, "¥" + item.price)
    }
}
