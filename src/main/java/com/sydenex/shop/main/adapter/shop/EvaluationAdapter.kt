/*
 * Binds reviews. An anonymous review gets a fixed avatar and name. Whether reply_list has entries
 * decides whether the row shows the reply button or the first reply. The reply button reports
 * through the adapter's child click listener, which callers set.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.EvaluateBean
import com.sydenex.shop.main.ui.shop.order.EvaDetailActivity

/**
 * Reviews. [type] 1 lists the reviews of one goods item, so the row leaves the goods out. A review
 * without a reply shows the reply button (a child click); the row opens the review's detail.
 */
class EvaluationAdapter : BaseQuickAdapter<EvaluateBean, BaseViewHolder>(R.layout.item_evaluation) {

    /**
     * Set this before the data is bound; rows already bound keep the old setting until they are
     * bound again.
     */
    var type = 0

    init {
        addChildClickViewIds(R.id.tv_reply)
        // The review's id is read from data at tap time.
        setOnItemClickListener { _, _, position -> EvaDetailActivity.start(context, data[position].id) }
    }

    override fun convert(holder: BaseViewHolder, item: EvaluateBean) {
        val anonymous = item.is_anonymous == 1
        // Both branches set the image, so a recycled row never keeps another reviewer's avatar.
        if (anonymous) holder.setImageResource(R.id.img_avatar, R.mipmap.ic_avatar)
        else holder.getView<ImageView>(R.id.img_avatar).loadAvatar(item.avatar)
        holder.setText(R.id.tv_nickname, if (anonymous) "匿名" else item.user_nickname)
            .setText(R.id.tv_time, item.add_time)
            .setText(R.id.tv_score, item.goods_score_txt)
            .setText(R.id.tv_content, item.comment)
            .setText(R.id.tv_goods_name, String.format("%s  %s", item.goods_name, item.spec_name))
            .setGone(R.id.ll_goods, type == 1)
        holder.getView<ImageView>(R.id.img_goods).load16Round(item.product_cover)
        val replied = !item.reply_list.isNullOrEmpty()
        // The two are set in opposite ways. For example, an empty reply_list shows tv_reply and
        // hides tv_reply_content.
        holder.setGone(R.id.tv_reply, replied)
            .setGone(R.id.tv_reply_content, !replied)
        // Only the first reply's comment is shown; a row without replies keeps its old text, but
        // that view is hidden.
        if (replied) holder.setText(R.id.tv_reply_content, String.format("回复：%s", item.reply_list[0].comment))
    }
}
