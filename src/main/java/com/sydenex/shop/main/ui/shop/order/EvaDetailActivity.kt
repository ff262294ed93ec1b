/*
 * Shows one product review, fetched by the id passed through start, and lets the user post a reply
 * to it. initData requests the review and, in its success callback, fills the header, the product
 * row, the photo grid, the reply area and three score rows. initView gives the photo grid the
 * adapter that initData only refills. Tapping tv_reply opens a text dialog whose confirm action
 * calls replyComment. A successful reply runs initData again and posts an EventEvaBean on the bus.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.adapter.shop.EvaluationImgAdapter
import com.sydenex.shop.main.bean.EvaluateBean
import com.sydenex.shop.main.bean.EventEvaBean
import com.willy.ratingbar.ScaleRatingBar

/**
 * 评价详情
 */
class EvaDetailActivity : BaseActivity() {

    companion object {
        /**
         * Puts the review id under the "id" key, which is the key the id field reads back.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, EvaDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to 0 when the intent has no "id" extra, and that value is still sent with both
     * the detail request and the reply request.
     */
    private val id: Int by lazy { intent.getIntExtra("id", 0) }
    private val api: GoodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }
    private val adapter = EvaluationImgAdapter()
    override fun getLayoutId(): Int = R.layout.activity_eva_detail

    override fun initData() {
        // replyComment calls this method again to reload after posting, so every step below must
        // give the right result when it runs twice on the same views.
        launchNet(this, api.getCommentDetailAsync(id = id), object : NetCallBack<EvaluateBean>() {
            override fun onSuccess(data: EvaluateBean) {
                // The goods row becomes visible only once a review has loaded.
                findViewById<RelativeLayout>(R.id.rl_goods).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_avatar).loadAvatar(data.avatar)
                findViewById<TextView>(R.id.tv_nickname).text = data.user_nickname
                // For uid 1024 this shows "（ID:1024）"; the full-width brackets are part of the
                // pattern.
                findViewById<TextView>(R.id.tv_uid).text = String.format("（ID:%s）", data.uid)
                findViewById<TextView>(R.id.tv_time).text = data.add_time
                findViewById<TextView>(R.id.tv_score).text = data.goods_score_txt
                // Runs after the real avatar, nickname and UID are set so it overwrites them; the
                // avatar's load is cancelled, or it would show once it arrives.
                if (data.is_anonymous == 1) {
                    //是否匿名 1 匿名 0不匿名
                    Glide.with(activity).clear(findViewById<ImageView>(R.id.img_avatar))
                    findViewById<ImageView>(R.id.img_avatar).setImageResource(R.mipmap.ic_avatar)
                    findViewById<TextView>(R.id.tv_nickname).text = "匿名"
                    findViewById<TextView>(R.id.tv_uid).text = ""
                }
                findViewById<ImageView>(R.id.img_goods).load16Round(data.product_cover)
                findViewById<TextView>(R.id.tv_goods_name).text = data.goods_name
                findViewById<TextView>(R.id.tv_title).text = data.comment
                findViewById<TextView>(R.id.tv_goods_spec).text = String.format("规格：%s", data.spec_name)
                findViewById<TextView>(R.id.tv_goods_price).text = String.format("¥%s", data.goods_price)
                // With no photos the grid is hidden. Otherwise the adapter list is cleared first,
                // so a reload after replying does not add the same photos twice.
                if (data.pic.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.recyclerView).gone()
                } else {
                    adapter.data.clear()
                    adapter.addData(data.pic)
                }
                // With no reply yet, the tv_reply button, which opens the reply dialog, is shown
                // and the reply text is hidden. Once a reply exists the button is hidden, so only
                // one reply can be posted from this screen, and only the first entry of reply_list
                // is shown.
                if (data.reply_list.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_reply).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_reply_content).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_reply).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_reply_content).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_reply_content).text = String.format("回复：%s", data.reply_list[0].comment)
                }

                // Each score drives a star bar and a label; a desc_score of 4 sets 4.0 stars and
                // the text "4分".
                findViewById<ScaleRatingBar>(R.id.ratingBar_msxf).setRating(data.desc_score.toFloat())
                findViewById<ScaleRatingBar>(R.id.ratingBar_shsd).setRating(data.logistics_score.toFloat())
                findViewById<ScaleRatingBar>(R.id.ratingBar_fwtd).setRating(data.service_score.toFloat())
                findViewById<TextView>(R.id.tv_msxf).text = String.format("%d分", data.desc_score)
                findViewById<TextView>(R.id.tv_shsd).text = String.format("%d分", data.logistics_score)
                findViewById<TextView>(R.id.tv_fwtd).text = String.format("%d分", data.service_score)
            }
        }, scope)
    }

    override fun initView() {
        setToolbar("评价")
        // Photos are laid out three per row, and the decoration's first argument matches this span
        // of 3.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 3)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingItemDecoration(3, 10, false))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_reply).setOnClickListener {
            showReplyDialog()
        }
    }

    private fun replyComment(content: String) {
        launchNet(this, api.replyCommentAsync(id = id, comment = content), object : NetCallBack<String>() {
            // On success a toast is shown and initData reloads the review, so the reply text
            // replaces the reply button. An EventEvaBean carrying this review id is then sent on
            // the bus.
            override fun onSuccess(data: String) {
                ToastUtils.showShort("回复成功")
                initData()
                Bus.send(EventEvaBean(id))
            }
        }, scope)
    }

    private fun showReplyDialog() {
        // builder is kept in a local so the confirm action can read its editText when tapped.
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("")
                .setPlaceholder("请输入回复内容")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                })
                .addAction("确定", QMUIDialogAction.ActionListener { dialog, _ ->
                    val etContent = builder.editText
                    // Empty input keeps the dialog open and shows a prompt. Any non-empty text,
                    // including text of only spaces, is sent, and the dialog closes without
                    // waiting for the request.
                    if (etContent.text != null && etContent.text.length > 0) {
                        replyComment(etContent.text.toString())
                        dialog.dismiss()
                    } else {
                        ToastUtils.showShort("请输入回复内容")
                    }
                })
        builder.create().show()
    }

}
