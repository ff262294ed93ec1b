/*
 * Renders each mass-sent shop message as a row with its content, publish time and view count. The
 * delete icon is a child-click target.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ShopMessageBean
import kotlinx.android.synthetic.main.item_notice.view.*

/**
 * 群发信息 适配器
 */
class ShopMessageListAdapter : BaseQuickAdapter<ShopMessageBean, BaseViewHolder>(R.layout.item_notice) {
    init {
        // Taps on the delete icon go to the child-click listener set by the owning screen.
        addChildClickViewIds(R.id.img_delete)
    }

    override fun convert(holder: BaseViewHolder, item: ShopMessageBean) {
        holder.itemView.tv_content.text = item.content
        holder.itemView.tv_time.text = "发布时间 %s".format(item.create_time)
        // The browse count is formatted as text after a fixed label.
        holder.itemView.tv_num.text = "浏览次数 %s".format(item.browse_times)
    }
}
