/*
 * Lists flash-sale goods with their cover, prices, status, sales, stock and date range.
 * isStatistical switches between a ranking layout and a management layout with action buttons. The
 * mutable type field, set by the owner before binding, picks which of the five registered buttons
 * each row shows. Taps on those buttons go to the owner's child-click listener. Changing type
 * affects only rows bound afterwards, so the owner must refresh the list to apply it.
 */
package com.sydenex.shop.main.adapter.shop

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.load
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsDetailBean

class SeckillManageAdapter(private var isStatistical: Boolean = false) : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_seckill_manage) {

    init {
        // These five ids are the only views whose taps reach the owner's child-click listener.
        addChildClickViewIds(R.id.tv_look_order, R.id.tv_look_user, R.id.tv_del, R.id.tv_edit, R.id.tv_down)
    }

    /**
     * Defaults to ACTIVITY_CSZ, so rows show the look-order and down buttons until type is
     * changed.
     */
    var type = AppConfig.ACTIVITY_CSZ

    /**
     * Null entries are skipped, so an id absent from the row layout is ignored; visible below
     * works the same way.
     */
    fun gone(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (view in views) view?.visibility = View.GONE
        }
    }

    fun visible(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (view in views) view?.visibility = View.VISIBLE
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        // Statistical mode hides the divider and button bar and shows the rank image; management
        // mode does the reverse.
        if(isStatistical){
            gone(holder.itemView.findViewById(R.id.line), holder.itemView.findViewById<LinearLayout>(R.id.ll_bt))
            visible(holder.itemView.findViewById<ImageView>(R.id.img_rank_list))
        } else{
            visible(holder.itemView.findViewById(R.id.line), holder.itemView.findViewById<LinearLayout>(R.id.ll_bt))
            gone(holder.itemView.findViewById<ImageView>(R.id.img_rank_list))
        }

        holder.itemView.findViewById<ImageView>(R.id.img_pic).load(item.product_cover)
        holder.setText(R.id.tv_title, item.goods_name)
                .setText(R.id.tv_old_money, "¥"+item.cost_price)
                .setText(R.id.tv_seckill_money, "¥"+item.kill_price)
                .setText(R.id.tv_status, item.status_txt)
                .setText(R.id.tv_sales_num, item.sell_count)
                .setText(R.id.tv_stock_num, item.stock)
                .setText(R.id.tv_date, item.start_date.replace("-", "/") + "-" + item.end_date.replace("-", "/") + " " + item.start_time + "-" + item.end_time)


        // All five buttons are hidden first because rows are reused. Without this, a row last
        // bound under another type would keep its old buttons.
        gone(holder.itemView.findViewById<TextView>(R.id.tv_look_order),
                holder.itemView.findViewById<TextView>(R.id.tv_look_user),
                holder.itemView.findViewById<TextView>(R.id.tv_del),
                holder.itemView.findViewById<TextView>(R.id.tv_edit),
                holder.itemView.findViewById<TextView>(R.id.tv_down))

        // Each known type reveals two buttons. A type matching none of the three leaves all five
        // hidden.
        if(type == AppConfig.ACTIVITY_CSZ){
            visible(holder.itemView.findViewById<TextView>(R.id.tv_look_order),
                    holder.itemView.findViewById<TextView>(R.id.tv_down))
        } else if(type == AppConfig.ACTIVITY_WKS){
            //未开始
            visible(holder.itemView.findViewById<TextView>(R.id.tv_down),
                    holder.itemView.findViewById<TextView>(R.id.tv_edit))
        } else if(type == AppConfig.ACTIVITY_YJS){
            //已结束
            visible(holder.itemView.findViewById<TextView>(R.id.tv_del),
                    holder.itemView.findViewById<TextView>(R.id.tv_look_order))
        }

    }
}
