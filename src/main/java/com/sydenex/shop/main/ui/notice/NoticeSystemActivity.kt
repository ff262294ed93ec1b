/*
 * Lists system notices page by page. It uses the same endpoint and flow as the typed notice list,
 * but the type is fixed to "sys" and the title is fixed, so start carries no extras beyond the
 * optional new-task flag. Each loadData fetches currentPage. onSuccess appends the rows and
 * reports last_page to loadFinished.
 */
package com.sydenex.shop.main.ui.notice

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.NoticeApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.NoticeOrderBean
import com.sydenex.shop.main.bean.Page

class NoticeSystemActivity : BaseListActivity() {

    companion object {
        fun start(context: Context, notice: Boolean = false) {
            val starter = Intent(context, NoticeSystemActivity::class.java)
            if (notice)
                starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    override val mAdapter = NoticeSysAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("系统消息")
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
                this,
                RetrofitClient.instance.create(NoticeApi::class.java).getMessageAsync(type = "sys", page = currentPage),
                object : NetCallBack<Page<NoticeOrderBean>>() {
                    override fun onSuccess(result: Page<NoticeOrderBean>) {
                        // Clearing only on refresh keeps earlier pages when loading more, while a
                        // refresh starts the list over from the fetched page.
                        if (refresh)
                            mAdapter.data.clear()
                        mAdapter.addData(result.data)
                        loadFinished(result.last_page)
                    }
                },
                scope
        )
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
