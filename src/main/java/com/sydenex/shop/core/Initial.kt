/*
 * Performs one-time app-wide setup and keeps the application context. init builds the HTTP client
 * for baseUrl, starts the utility and download libraries, sets a white status bar colour, turns
 * logging on, and registers the default refresh header and footer for SmartRefreshLayout. init
 * must run before mContext is read, or the lateinit access throws.
 */
package com.sydenex.shop.core

import android.app.Application
import android.content.Context
import android.graphics.Color

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.sydenex.shop.core.utils.XDownloadManager
import com.xzwzz.raisebook.core.utils.StatusBarUtil

object Initial {


    /**
     * Holds the application context, not an Activity, once init has run.
     */
    lateinit var mContext: Context

    fun init(context: Context, baseUrl:String) {
        mContext = context.applicationContext
        val retrofitClient = RetrofitClient()
        retrofitClient.initHttp(baseUrl)
        // This cast only succeeds when applicationContext is an Application instance.
        Utils.init(mContext as Application)
        StatusBarUtil.init(Color.parseColor("#ffffff"))
        LogUtils.getConfig().setLogSwitch(true)
        XDownloadManager.getInstance().initDownloader(context.applicationContext as Application)
        // These creators are global defaults. SmartRefreshLayouts built before init runs do not
        // get them.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
                return ClassicsHeader(context)
            }
        })
        SmartRefreshLayout.setDefaultRefreshFooterCreator(object : DefaultRefreshFooterCreator {
            override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
                // Each layout that receives a default footer also has auto load-more turned on
                // here.
                layout.setEnableAutoLoadMore(true)//开启自动加载功能
                return ClassicsFooter(context).setDrawableSize(20f)
            }
        })
    }
}
