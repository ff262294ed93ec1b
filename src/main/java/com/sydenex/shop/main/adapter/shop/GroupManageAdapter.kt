/*
 * Binds group-buying goods rows and chooses which action buttons each row shows. convert fills in
 * the texts, hides every action view, then shows again a set chosen by the adapter-wide type. An
 * adapter built for the statistics page shows no actions at all. Clicks on the row buttons go to
 * the child click listener.
 */
package com.sydenex.shop.main.adapter.shop

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.load
import com.sydenex.shop.main.bean.GoodsDetailBean
import kotlinx.android.synthetic.main.item_group_manage.view.*

/**
 * @param isStatistical 是否是统计页面
 */
class GroupManageAdapter(private val isStatistical: Boolean = false) : BaseQuickAdapter<GoodsDetailBean,
        BaseViewHolder>(R.layout.item_group_manage) {

    // This is shared by all rows, so after it changes the list must be redrawn before existing
    // rows show the new buttons.
    var type = AppConfig.ACTIVITY_CSZ

    init {
        addChildClickViewIds(R.id.tv_look_order, R.id.tv_group_user, R.id.tv_del, R.id.tv_edit, R.id.tv_down)
    }

    // Null views are skipped, so a view missing from the layout causes no error.
    fun gone(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (value in views) {
                value?.visibility = View.GONE
            }
        }
    }

    fun visible(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (value in views) {
                value?.visibility = View.VISIBLE
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        // An item with no cover shows no image; the rest of its row is bound as any other.
        holder.itemView.img_pic.load(item.product_cover)

        // Hyphens in both dates become slashes and the two dates are joined by one hyphen, so
        // "a-b" and "c-d" become "a/b-c/d".
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_old_money, "¥" + item.cost_price)
            .setText(R.id.tv_group_money, "¥" + item.group_price)
            .setText(R.id.tv_group_order, item.gruop_number)
            .setText(R.id.tv_group_people, item.clusters_number)
            .setText(R.id.tv_group_sell, item.sell_count)
            .setText(R.id.tv_group_inventory, item.stock)
            .setText(R.id.tv_date, item.start_date.replace("-", "/") + "-" + item.end_date.replace("-", "/"))

        // Hiding every action view first means a reused row keeps no buttons from the type it had
        // before.
        gone(
            holder.itemView.tv_look_order,
            holder.itemView.tv_group_user,
            holder.itemView.tv_del,
            holder.itemView.tv_edit,
            holder.itemView.line,
            holder.itemView.tv_down
        )

        // 统计页面不显示操作按钮
        if (isStatistical) return

        // The divider shows on every row outside the statistics page, even when type matches none
        // of the three cases and no button appears.
        visible(holder.itemView.line)
        if (type == AppConfig.ACTIVITY_CSZ) {
            visible(
                holder.itemView.tv_look_order,
                holder.itemView.tv_group_user,
                holder.itemView.tv_down
            )
        } else if (type == AppConfig.ACTIVITY_WKS) {
            visible(holder.itemView.tv_down, holder.itemView.tv_edit)
        } else if (type == AppConfig.ACTIVITY_YJS) {
            visible(holder.itemView.tv_del, holder.itemView.tv_look_order, holder.itemView.tv_group_user)
        }
    }
}
