/*
 * Shows one notice's HTML body in a WebView: start puts the markup in the "content" extra, and
 * initView reads it back through the lazy field and renders it.
 */
package com.sydenex.shop.main.ui.notice

import android.content.Context
import android.content.Intent
import android.webkit.WebView

import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity

class NoticeDetailActivity : BaseActivity() {

    companion object {
        fun start(context: Context, content: String) {
            val starter = Intent(context, NoticeDetailActivity::class.java)
            starter.putExtra("content", content)
            context.startActivity(starter)
        }
    }

    private val content by lazy { intent.getStringExtra("content") }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice_detail
    }

    override fun initView() {
        setToolbar("系统消息详情")
        val webView = findViewById<WebView>(R.id.webView)
        // Each "<img" gets an inline style capping width at 100% with auto height, so wide images
        // scale down to the WebView width.
        webView.loadDataWithBaseURL(
                null,
                content.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                "text/html",
                "utf-8",
                null
        )
    }
}
