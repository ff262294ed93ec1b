/*
 * Binds an article comment row with avatar, nickname, user id, time and text, plus either a reply
 * action or the first reply's content. The reply button and the reply text are toggled as a pair,
 * so exactly one of them is visible on every row.
 */
package com.sydenex.shop.main.adapter.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.ArticleBean

class ArticleCommentAdapter :
    BaseQuickAdapter<ArticleBean.Comment, BaseViewHolder>(R.layout.item_article_comment) {
    init {
        // Taps on the reply button reach the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_reply)
    }

    override fun convert(holder: BaseViewHolder, item: ArticleBean.Comment) {
        holder.itemView.findViewById<ImageView>(R.id.img_avatar).loadAvatar(item.avatar)
        holder.itemView.findViewById<TextView>(R.id.tv_nickname).text = item.user_nickname
        // %d requires an integer uid, so 42 shows as "(ID:42)".
        holder.itemView.findViewById<TextView>(R.id.tv_uid).text = String.format("(ID:%d)", item.uid)
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = item.create_time
        holder.itemView.findViewById<TextView>(R.id.tv_comment).text = item.content
        // A null or empty reply_list counts as unanswered. Otherwise only element 0 is shown after
        // the reply prefix, and any later replies are ignored.
        if (item.reply_list.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_reply).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_reply_content).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_reply).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_reply_content).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_reply_content).text =
                String.format("回复：%s", item.reply_list[0].content)
        }
    }
}
