/*
 * Binds a row for managing articles: cover image, title, publish time with a label prefix, and the
 * comment, like and forward counts. Show, hide, delete and edit are exposed for child clicks.
 * Exactly one of the show and hide buttons is visible, chosen by the article status.
 */
package com.sydenex.shop.main.adapter.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.ArticleBean

class ArticleManageAdapter : BaseQuickAdapter<ArticleBean, BaseViewHolder>(R.layout.item_article_manage) {
    init {
        addChildClickViewIds(R.id.tv_show, R.id.tv_hide, R.id.tv_delete, R.id.tv_edit)
    }

    override fun convert(holder: BaseViewHolder, item: ArticleBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.image_url)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = String.format("发布时间 %s", item.create_time)
        // The counts are assigned straight to TextView.text, so they arrive as text rather than
        // numbers.
        holder.itemView.findViewById<TextView>(R.id.tv_comments).text = item.comment_num
        holder.itemView.findViewById<TextView>(R.id.tv_zan).text = item.thumbsup_num
        holder.itemView.findViewById<TextView>(R.id.tv_forwarding).text = item.forward_num
        // Status 0 offers the show action, and every other status, not just 1, offers hide.
        if (item.status == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_show).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_hide).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_show).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_hide).visibility = View.VISIBLE
        }
    }
}
