/*
 * Lists notices of one type, page by page, under a title the caller passes in. start packs type
 * and name into the intent, and the lazy fields read them back on first use. loadData asks
 * NoticeApi for the page numbered currentPage. On success it appends the rows to the adapter and
 * hands last_page to loadFinished, which decides whether more pages can load.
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
import com.sydenex.shop.main.adapter.notice.NoticeOrderAdapter
import com.sydenex.shop.main.bean.NoticeOrderBean
import com.sydenex.shop.main.bean.Page

class NoticeOrderActivity : BaseListActivity() {

    companion object {
        fun start(context: Context, type: String, name: String, notice: Boolean = false) {
            val starter = Intent(context, NoticeOrderActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("name", name)
            if (notice)
                // With notice set, the activity starts in a new task, which Android requires when
                // the context passed in is not an Activity.
                starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    private val type by lazy { intent.getStringExtra("type") }
    private val name by lazy { intent.getStringExtra("name") }
    override val mAdapter = NoticeOrderAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setGrayBackground()
        setToolbar(name)
    }

    override fun loadData(refresh: Boolean) {
        val noticeApi = RetrofitClient.instance.create(NoticeApi::class.java)
        launchNet(
                this,
                noticeApi.getMessageAsync(type = type, page = currentPage),
                object : NetCallBack<Page<NoticeOrderBean>>() {
                    override fun onSuccess(result: Page<NoticeOrderBean>) {
                        // A refresh clears the old rows before appending, so reloading page one
                        // replaces the list instead of duplicating it, while load-more keeps
                        // earlier pages.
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
