package com.sydenex.shop.main.adapter.user

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.main.ui.user.UserDetailActivity

/**
 * 用户列表 适配器: one customer a row, with the figures the user lists sort by. A tap opens the
 * customer's detail; UserListActivity sets its own listener instead, for its picker mode.
 */
class UserListAdapter : BaseQuickAdapter<ShopUserBean, BaseViewHolder>(R.layout.item_user_list) {

    init {
        setOnItemClickListener { _, view, position ->
            // Rows without an id open by uid, as UserListActivity does.
            val user = data[position]
            UserDetailActivity.start(view.context, if (user.id == 0) user.uid else user.id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ShopUserBean) {
        holder.getView<ImageView>(R.id.img_avatar).loadAvatar(item.avatar)
        holder.setText(R.id.tv_name, item.user_nickname)
            .setText(R.id.tv_mobile, item.mobile)
            .setText(
                R.id.tv_data, "浏览次数 %s  订单量 %s  客单价 %s  推广人数 %s"
                    .format(item.browse_times, item.order_count, item.kedan, item.spread_count)
            )
            .setText(R.id.tv_money, "累计消费￥%s".format(item.total_consume))
    }
}
