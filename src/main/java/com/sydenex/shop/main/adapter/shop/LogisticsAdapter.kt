/*
 * Binds parcel tracking entries to rows and highlights the row at adapter position 0. That row
 * gets the main colour and a red state marker, and every other row gets gray text and a gray
 * marker. The vertical line tv_state_line takes the height of the rl container, which is read in a
 * block passed to uiThread(10). A recycled holder can come from either branch, so each branch
 * writes its own colours, marker and line margin.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.bean.LogisticsInfoBean

class LogisticsAdapter : BaseQuickAdapter<LogisticsInfoBean.Data, BaseViewHolder>(R.layout.item_logistics) {

    override fun convert(holder: BaseViewHolder, item: LogisticsInfoBean.Data) {
        holder.setText(R.id.tv_time, item.time)
            .setText(R.id.tv_content, item.context)
        // Only adapter position 0 is highlighted, so this check runs again on every bind rather
        // than being cached.
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(ColorUtils.getColor(R.color.colorMain))
            holder.itemView.findViewById<TextView>(R.id.tv_time).setTextColor(ColorUtils.getColor(R.color.colorMain))
            holder.itemView.findViewById<ImageView>(R.id.img_state).setBackgroundResource(R.drawable.shape_logistics_red)
            // delayed so that R.id.rl already has its laid-out height
            uiThread(10) {
                val params =
                    holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams as RelativeLayout.LayoutParams

                params.topMargin = ConvertUtils.px2dp(20f)
                // The line's height is copied from rl so that it spans the row's measured content.
                params.height = holder.itemView.findViewById<RelativeLayout>(R.id.rl).height

                holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams = params
            }
        } else {
            val params =
                holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams as RelativeLayout.LayoutParams
            // This margin must be reset here because a holder that last showed position 0 still
            // has the 20 margin set there.
            params.topMargin = 0
            holder.itemView.findViewById<TextView>(R.id.tv_state_line).layoutParams = params

            // Gray colours and the gray marker are also applied inside the deferred block.
            uiThread(10) {
                holder.itemView.findViewById<TextView>(R.id.tv_content)
                    .setTextColor(ColorUtils.getColor(R.color.gray))
                holder.itemView.findViewById<TextView>(R.id.tv_time).setTextColor(ColorUtils.getColor(R.color.gray))

                params.height = holder.itemView.findViewById<RelativeLayout>(R.id.rl).height

                holder.itemView.findViewById<ImageView>(R.id.img_state)
                    .setBackgroundResource(R.drawable.shape_logistics_gray)
            }
        }
    }
}
