/*
 * Shows one article fetched by the id extra. initData loads the detail, fills the header views,
 * renders the HTML body in the WebView and replaces the comment list. The share cover bitmap loads
 * separately through Glide into shareBitmap, and the share button stays inert until the detail has
 * arrived. Tapping a child view in a comment row opens a reply dialog; a successful reply calls
 * initData again, so counts and comments refresh together.
 */
package com.sydenex.shop.main.ui.mine.article

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.InputType
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.divider
import com.sydenex.shop.jshare.JShareUtil
import com.sydenex.shop.main.adapter.mine.ArticleCommentAdapter
import com.sydenex.shop.main.bean.ArticleBean
import com.sydenex.shop.main.ui.login.WebActivity.ExplorerWebViewChromeClient
import kotlinx.android.synthetic.main.activity_article_detail.*

class ArticleDetailActivity : BaseActivity() {
    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }
    // Falls back to 0 when the extra is missing, and that 0 is still sent to the detail request.
    private val id by lazy { intent.getIntExtra("id", 0) }
    // Set only when the detail load succeeds. The share button reads it, so a tap before that
    // does nothing.
    private lateinit var data: ArticleBean
    // Stays null until Glide delivers the image; sharing before then passes null.
    private var shareBitmap: Bitmap? = null
    // Created with the activity, so replyComment indexes the same list that initData refills.
    private val adapter = ArticleCommentAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_article_detail
    }

    override fun initData() {
        // Runs at startup and again after every successful reply; each success overwrites data and
        // restarts the bitmap load.
        launchNet(this, api.articleDetailAsync(id = id), object : NetCallBack<ArticleBean>() {
            override fun onSuccess(result: ArticleBean) {
                data = result
                getShareBitmap(result.share_url)
                tv_title.text = result.title
                tv_time.text = String.format("发布时间 %s", result.create_time)
                tv_state.text = result.status_txt
                tv_comments.text = result.comment_num
                tv_zan.text = result.thumbsup_num
                tv_forwarding.text = result.forward_num
                // Adds a style to every "<img" so images shrink to the view width, e.g. <img
                // src="a.jpg"> becomes <img style="max-width:100%;height:auto" src="a.jpg">.
                webView.loadDataWithBaseURL(null, result.content.replace("<img", "<img style=\"max-width:100%;height:auto\""), "text/html", "utf-8", null)
                // Clearing first makes a refresh replace the comments instead of appending
                // duplicates.
                adapter.data.clear()
                adapter.addData(result.comment_list)
            }
        }, scope)
    }

    private fun getShareBitmap(url: String) {
        // The request is tied to the activity through Glide.with, and there is no failure handler,
        // so a failed load leaves shareBitmap unchanged.
        Glide.with(activity).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                shareBitmap = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun initView() {
        setToolbar("文章详情")
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
        // Placeholder text shown until the detail response replaces it via loadDataWithBaseURL.
        webView.loadData("加载中...", "text/html", "UTF-8")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.divider(1)
        // Turns the toolbar's right text view into an icon-only share button.
        toolbarRight.setBackgroundResource(R.mipmap.ic_share)
        toolbarRight.text = ""
        toolbarRight.setOnClickListener {
            if (!::data.isInitialized) return@setOnClickListener
            JShareUtil.showShareDialog(activity, data.title, data.share_url, shareBitmap, data.image_url)
        }
    }

    override fun setListener() {
        // Any child view click in a row opens the reply dialog for that row, whichever child it
        // was.
        adapter.setOnItemChildClickListener { _, view, position ->
            showReplyDialog(position)
        }
    }

    private fun showReplyDialog(position: Int) {
        val builder: QMUIDialog.EditTextDialogBuilder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("")
        builder.setPlaceholder("请输入回复内容")
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.addAction("确定") { dialog, _ ->
            val input: CharSequence? = builder.editText.text
            // Only non-empty input closes the dialog; empty input keeps it open and shows a toast.
            if (input != null && input.isNotEmpty()) {
                dialog.dismiss()
                replyComment(position, input.toString())
            } else {
                ToastUtils.showShort("请输入回复内容")
            }
        }
        builder.create().show()
    }

    private fun replyComment(position: Int, content: String) {
        // The position is resolved to a comment id here, and only that id and the text are sent.
        val bean = adapter.data[position]
        launchNet(this, api.replyCommentAsync(id = bean.id, comment = content), object : NetCallBack<String>() {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("回复成功")
                // Reloads the whole article rather than updating just the replied row.
                initData()
            }
        }, scope)
    }

    companion object {
        /**
         * The id travels as the "id" extra read by the lazy id property.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
