/*
 * Binds string items into item_view_history rows whose label and time styling follow the type
 * field, which is one of AppConfig.USER_VIEW, USER_COLLECT or USER_CART. The whole list shares one
 * mode.
 */
package com.sydenex.shop.main.adapter.user

import android.graphics.Typeface
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import kotlinx.android.synthetic.main.item_view_history.view.*

class UserDetailAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_view_history) {

    // convert reads this on every bind, so set it before rows are shown; rows already bound change
    // only after a refresh such as notifyDataSetChanged.
    var type = AppConfig.USER_VIEW

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }
        })
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // A type other than the three constants matches no branch, so a recycled row keeps its
        // earlier label and styling.
        when (type) {
            AppConfig.USER_VIEW -> {
                holder.itemView.tv_view_txt.text = "浏览时长"
                holder.itemView.tv_view_time.visibility = View.VISIBLE
                holder.itemView.tv_time.setTextColor(ColorUtils.string2Int("#ff9a9ca0"))
                holder.itemView.tv_time.typeface = Typeface.DEFAULT
            }
            // Collect and cart modes use the same styling and differ only in the label. Both hide
            // tv_view_time, which only view mode shows.
            AppConfig.USER_COLLECT -> {
                holder.itemView.tv_view_txt.text = "收藏时间"
                holder.itemView.tv_view_time.visibility = View.GONE
                holder.itemView.tv_time.setTextColor(ColorUtils.string2Int("#000000"))
                holder.itemView.tv_time.typeface = Typeface.DEFAULT_BOLD
            }
            AppConfig.USER_CART -> {
                holder.itemView.tv_view_txt.text = "加入时间"
                holder.itemView.tv_view_time.visibility = View.GONE
                holder.itemView.tv_time.setTextColor(ColorUtils.string2Int("#000000"))
                holder.itemView.tv_time.typeface = Typeface.DEFAULT_BOLD
            }
        }
    }
}
