/*
 * Binds each category name into a left-column row and highlights one selected row: setPosition
 * stores the index and redraws every row, and convert gives the white rounded background only to
 * the row at that index.
 */
package com.sydenex.shop.main.adapter.shop

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsCategoryBean
import kotlinx.android.synthetic.main.item_classfy_left.view.*

class ClassifyLeftAdapter : BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder>(R.layout.item_classfy_left) {

    private var position = 0

    fun setPosition(p: Int) {
        position = p
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: GoodsCategoryBean) {
        // After setPosition(2), only the row at adapter position 2 is white, and every other row
        // is set back to gray, so a reused row keeps no old highlight.
        if (position == holder.adapterPosition) {
            holder.itemView.tv_name.setBackgroundResource(R.drawable.corners_right_6_white)
        } else {
            holder.itemView.tv_name.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_gray))
        }
        holder.itemView.tv_name.text = item.name
    }

}
