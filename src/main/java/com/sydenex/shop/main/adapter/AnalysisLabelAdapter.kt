package com.sydenex.shop.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.AnalysisLabelBean
import kotlinx.android.synthetic.main.item_analysis_label.view.*

class AnalysisLabelAdapter : BaseQuickAdapter<AnalysisLabelBean, BaseViewHolder>(R.layout.item_analysis_label) {
    override fun convert(holder: BaseViewHolder, item: AnalysisLabelBean) {
        if (item.line!=-1){
            holder.itemView.img_line.visibility =View.VISIBLE
            holder.itemView.img_line.setImageResource(item.line)
        }else{
            holder.itemView.img_line.visibility =View.GONE
        }
        if (item.icon!=-1){
            holder.itemView.img_icon.visibility =View.VISIBLE
            holder.itemView.img_icon.setImageResource(item.icon)
        }else{
            holder.itemView.img_icon.visibility =View.GONE
        }
        if (item.show_arrow){
            holder.itemView.img_arrow.visibility =View.VISIBLE
        }else{
            holder.itemView.img_arrow.visibility =View.GONE
        }
        holder.setText(R.id.tv_title,item.title)
            .setText(R.id.tv_value,item.value)
            .setText(R.id.tv_unit,item.unit)

    }
}
