/*
 * Shows users grouped by group status, each row holding a nested non-scrolling list of that
 * group's users.
 */
package com.sydenex.shop.main.adapter.shop

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.core.widget.NoScrollRecyclerView
import com.sydenex.shop.main.bean.GroupUserBean

class AllGroupUserAdapter : BaseQuickAdapter<GroupUserBean, BaseViewHolder>(R.layout.item_all_group_user) {

    override fun convert(holder: BaseViewHolder, item: GroupUserBean) {
        holder.setText(R.id.tv_group_status, item.status_txt)
        // Each bind creates a new vertical layout manager and a new GroupUserAdapter loaded with
        // item.user_list, so a recycled row does not keep the previous group's users.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = GroupUserAdapter().apply {
                    addData(item.user_list)
            }
        }
    }

}
