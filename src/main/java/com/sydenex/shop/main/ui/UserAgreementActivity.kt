/*
 * Displays a web page under a toolbar title, both taken from extras that start puts in the
 * launching intent. initView reads them lazily, sets the toolbar, installs the chrome client,
 * focuses the WebView and loads the URL. The chrome client passes progress and title events to the
 * default handling and turns down requests to show a custom view.
 */
package com.sydenex.shop.main.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

class UserAgreementActivity : BaseActivity() {

    companion object {
        fun start(
            context: Context,
            title: String,
            url: String
        ) {
            context.startActivity(
                Intent(context, UserAgreementActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("url", url)
            )
        }
    }

    // Both extras are read on first access in initView and are null if start was bypassed.
    private val pageTitle by lazy { intent.getStringExtra("title") }
    private val url by lazy { intent.getStringExtra("url") }

    override fun hasToolbar() = true

    override fun getLayoutId() = R.layout.activity_user_agreement

    override fun initView() {
        setToolbar(pageTitle, true)
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
        webView.loadUrl(url)
    }

    class ExplorerWebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        /**
         * Reporting the custom view hidden straight away declines it, so content such as
         * fullscreen video stays inside the page.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            callback.onCustomViewHidden()
        }

        /**
         * No custom view is ever shown, so there is nothing to tear down here.
         */
        override fun onHideCustomView() {}
    }
}
