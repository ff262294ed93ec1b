/*
 * Shows the shop's messages in a single-page list and lets the user add, open or delete them. The
 * message list comes from CommonApi.getNoticeAsync through launchNet, tied to the activity's
 * scope. Every load replaces the adapter's data and reports one page to the base list. Item clicks
 * open the detail screen by id. Child clicks ask for confirmation and then call the delete
 * request.
 */
package com.sydenex.shop.main.ui.mine.notice

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.ShopMessageListAdapter
import com.sydenex.shop.main.bean.ShopMessageBean
import org.jetbrains.anko.startActivity

class ShopMessageListActivity : BaseListActivity() {

    override val mAdapter = ShopMessageListAdapter()
    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("店铺消息")
        toolbarRight.apply {
            text = "添加"
            setOnClickListener {
                startActivity<AddShopMessageActivity>()
            }
        }
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        // The refresh flag is not read: each successful load clears the adapter and adds the whole
        // result, so repeated loads never pile up duplicates.
        launchNet(api.getNoticeAsync(), object : NetCallBack<List<ShopMessageBean>>(false) {
            override fun onSuccess(result: List<ShopMessageBean>) {
                mAdapter.data.clear()
                mAdapter.addData(result)
                // Passing 1 tells the base list there is exactly one page, since this request
                // takes no page number.
                loadFinished(1)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                showEmpty()
            }
        },scope)
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back to the front, such as after returning from the
        // add or detail screens.
        loadData(true)
    }
    override fun setListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ShopMessageDetailActivity.start(activity, mAdapter.data[position].id)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            showOperationDialog("确认要删除吗?") {
                del(position)
            }
        }
    }

    /**
     * The item is removed from the adapter only after the server confirms; the list is not
     * reloaded, so on failure it stays unchanged.
     */
    private fun del(position: Int) {
        launchNet(
            api.delNoticeAsync(id = mAdapter.data[position].id),
            object : NetCallBack<String>(dialog = dialog("删除中")) {
                override fun onSuccess(result: String) {
                    mAdapter.remove(mAdapter.data[position])
                }

            },scope
        )
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
