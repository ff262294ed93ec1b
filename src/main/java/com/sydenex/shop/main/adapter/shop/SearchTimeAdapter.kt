/*
 * Shows dictionary entries as chip-style rows and highlights the one whose adapter position equals
 * pos. pos starts at 0, so the first row is highlighted until setCurrentPos changes it.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.DictBean

import org.jetbrains.anko.backgroundResource

class SearchTimeAdapter : BaseQuickAdapter<DictBean, BaseViewHolder>(R.layout.item_search_time) {

    var pos = 0
    var id = -1

    /**
     * notifyDataSetChanged rebinds every row, which both clears the old highlight and draws the
     * new one.
     */
    fun setCurrentPos(position: Int){
        pos = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DictBean) {
        holder.setText(R.id.tv_keyword, item.name)
        if(holder.adapterPosition == pos){
            holder.itemView.findViewById<TextView>(R.id.tv_keyword).backgroundResource = R.drawable.corners_90_main
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_keyword).backgroundResource = R.drawable.corners_90_deep_gray
        }
    }
}
