/*
 * Binds each category into a right-column tile that shows its name and an image.
 */
package com.sydenex.shop.main.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.GoodsCategoryBean
import kotlinx.android.synthetic.main.item_classify_right.view.*

class ClassifyRightAdapter : BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder>(R.layout.item_classify_right) {
    override fun convert(holder: BaseViewHolder, item: GoodsCategoryBean) {
        // A non-zero mipmap resource id wins over img_url, so a category with both shows the
        // bundled image; 0 falls back to loading img_url with rounded corners.
        if (item.mipmap != 0){
            holder.itemView.img.setImageResource(item.mipmap)
        } else {
            holder.itemView.img.load6Round(item.img_url)
        }
        holder.itemView.tv_title.text = item.name
    }
}
