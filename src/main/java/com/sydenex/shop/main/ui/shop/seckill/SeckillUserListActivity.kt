/*
 * Shows a paged list of users for the seckill entry chosen by the type and kill_id extras. start
 * puts both extras on an Intent, and the activity reads them lazily on first use. Each loadData
 * call requests the current page from UserApi. On success it either replaces or appends the
 * adapter rows, then hands last_page to loadFinished.
 */
package com.sydenex.shop.main.ui.shop.seckill

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.user.UserListAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopUserBean

class SeckillUserListActivity : BaseListActivity() {
    /**
     * Falls back to 1 when the launching Intent carries no type extra.
     */
    private val type by lazy { intent.getIntExtra("type", 1) }
    /**
     * -1 matches the default in start, so a missing extra and an omitted argument send the same
     * request.
     */
    private val kill_id by lazy { intent.getIntExtra("kill_id", -1) }
    /**
     * Created on the first loadData call and reused for every later page.
     */
    private val api by lazy { RetrofitClient.instance.create(UserApi::class.java) }
    override val mAdapter = UserListAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("用户列表")
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        // the first request parameter keeps its default value
        launchNet(api.getSeckillUserListAsync(page = currentPage, type = type, kill_id = kill_id),
            object : NetCallBack<Page<ShopUserBean>>() {
                override fun onSuccess(result: Page<ShopUserBean>) {
                    // When refresh is true the new page replaces the old rows; otherwise it is
                    // appended, so a second page's rows follow the first page's.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // last_page comes from the response, so the server decides when paging should
                    // stop.
                    loadFinished(result.last_page)
                }
            }, scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object {
        /**
         * kill_id is stored under the "kill_id" key, and the activity reads it back from that
         * key.
         */
        fun start(context: Context, type: Int, kill_id: Int = -1) {
            val starter = Intent(context, SeckillUserListActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("kill_id", kill_id)
            context.startActivity(starter)
        }
    }
}
