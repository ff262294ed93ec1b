/*
 * Renders an ad row with its picture, status, position, type, price, view, order, collect and
 * receive counts, and date range. It also exposes several of the row's views as child-click
 * targets. convert first hides every optional view, then re-shows the group that matches the ad
 * type, so a recycled row never keeps sections from the item it showed before.
 */
package com.sydenex.shop.main.adapter.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.AdBean

class AdAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad) {
    init {
        // Registering these ids lets the adapter's child-click listener receive taps on them. The
        // count text views are both click targets and filled in convert.
        addChildClickViewIds(
            R.id.tv_look,
            R.id.tv_delete,
            R.id.tv_edit,
            R.id.tv_cancel,
            R.id.tv_view,
            R.id.tv_buy_num,
            R.id.tv_collect_num,
            R.id.tv_receive_num,
        )
    }

    override fun convert(holder: BaseViewHolder, item: AdBean) {
        holder.itemView.findViewById<ImageView>(R.id.im_pic).load6Round(item.images_url)
        // The rise, fall and report icons and the collect, buy and receive labels are hidden here
        // and are not re-shown for any type.
        holder.setGone(R.id.iv_rise, true)
        holder.setGone(R.id.iv_fall, true)
        holder.setGone(R.id.iv_report, true)
        holder.itemView.findViewById<LinearLayout>(R.id.ll_collect).visibility = View.GONE
        holder.itemView.findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
        holder.itemView.findViewById<LinearLayout>(R.id.ll_receive).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_receive).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_collect).visibility = View.GONE
        // Types 1, 2 and 3 show the collect and buy groups, type 4 shows only the receive group,
        // and any other type leaves all three hidden.
        if (item.type == 1 || item.type == 2 || item.type == 3) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_collect).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
        } else if (item.type == 4) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_receive).visibility = View.VISIBLE
        }
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_state, item.status_txt)
            .setText(R.id.tv_location, item.position_txt)
            .setText(R.id.tv_type, item.type_txt)
            .setText(R.id.tv_money, item.money)
            .setText(R.id.tv_view_num, item.view_num)
            .setText(R.id.tv_buy_num, item.order_count)
            .setText(R.id.tv_collect_num, item.collect_count)
            .setText(R.id.tv_receive_num, item.receive_count)
            .setText(R.id.tv_time, item.start_date + " - " + item.end_date)
    }
}
