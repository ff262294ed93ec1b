/*
 * Binds a brand row with its image, name, added time and status text, and colours the status by
 * its code. The divider and reason are hidden first and shown only for status 2, so a recycled row
 * does not carry a reason over.
 */
package com.sydenex.shop.main.adapter.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.BrandBean

class BrandManageAdapter : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand_manage) {
    override fun convert(holder: BaseViewHolder, item: BrandBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.pic)
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_time, String.format("添加时间 %s", item.create_time))
            .setText(R.id.tv_state, item.status_txt)
        // This view is kept in a local because each status branch recolours the same view.
        val tvState = holder.itemView.findViewById<TextView>(R.id.tv_state)
        holder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.GONE
        // Statuses 0, 1 and 2 each set their own colour, parsed from a hex string by ColorUtils.
        // Any other code leaves the colour unchanged.
        if (item.status == 0) {
            tvState.setTextColor(ColorUtils.string2Int("#FFBF46"))
        } else if (item.status == 1) {
            tvState.setTextColor(ColorUtils.string2Int("#37C758"))
        } else if (item.status == 2) {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.VISIBLE
            // Only status 2 fills the reason, prefixed by a fixed label, beneath the divider that
            // is now visible.
            holder.itemView.findViewById<TextView>(R.id.tv_reason).text = String.format("拒绝原因：%s", item.reason)
            tvState.setTextColor(ColorUtils.string2Int("#FF644B"))
        }
    }
}
