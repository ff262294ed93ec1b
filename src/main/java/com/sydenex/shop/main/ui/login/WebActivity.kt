/*
 * Shows an HTML string passed in the intent, under a toolbar titled with a second extra. start()
 * packs the title and content extras, and the lazy properties read them when initView() runs.
 */
package com.sydenex.shop.main.ui.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

/**
 * <pre>
 *     desc   : 加载网页
 * </pre>
 */
class WebActivity : BaseActivity() {

    // start() puts both extras under the same "title" and "content" keys that are read here, on
    // first use in initView().
    private val pageTitle : String by lazy { intent.getStringExtra("title") }
    private val pageContent : String by lazy { intent.getStringExtra("content") }

    companion object {
        /**
         * 加载HTML内容
         */
        fun start(context: Context, title: String, content: String) {
            val starter = Intent(context, WebActivity::class.java).putExtra("title", title)
                    .putExtra("content", content)
            context.startActivity(starter)
        }
    }

    override fun initView() {

        setToolbar(pageTitle)
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)//对焦
        // Each lowercase "<img" gains an inline style that caps its width at the view and keeps
        // its aspect ratio: a 1200 px image in a 400 px view shrinks to 400 px. The match is
        // case-sensitive, so "<IMG" tags are left unchanged. Because the base URL is null,
        // relative links in the content have no site to resolve against.
        webView.loadDataWithBaseURL(null,
                pageContent.replace("<img","<img style=\"max-width:100%;height:auto\"",false),
                "text/html", "utf-8", null)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    /**
     * webView 监听器
     */
    class ExplorerWebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        /**
         * Custom views such as full-screen video are closed at once by reporting them hidden to
         * the callback, so nothing is ever shown over the page.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            callback.onCustomViewHidden()
        }

        override fun onHideCustomView() {
        }
    }



}
