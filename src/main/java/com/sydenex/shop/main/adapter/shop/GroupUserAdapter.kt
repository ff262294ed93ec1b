/*
 * Binds each group member row, with the user's avatar loaded through loadAvatar and the nickname
 * as its name text.
 */
package com.sydenex.shop.main.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.GroupUserBean
import kotlinx.android.synthetic.main.item_group_users.view.*

class GroupUserAdapter : BaseQuickAdapter<GroupUserBean.User, BaseViewHolder>(R.layout.item_group_users) {
    override fun convert(holder: BaseViewHolder, item: GroupUserBean.User) {
        holder.itemView.img_avatar.loadAvatar(item.user_avatar)
        holder.setText(R.id.tv_name, item.user_nickname)
    }
}
