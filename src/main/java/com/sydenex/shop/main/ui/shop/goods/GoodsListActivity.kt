/*
 * Shows a paged list of goods for a user id and an integer type, both passed through start and
 * read lazily from the intent with -1 as the default when missing. BaseListActivity drives the
 * paging through loadData: a refresh resets currentPage to 1 and the success callback clears the
 * adapter before adding the page, while a non-refresh call appends the rows of currentPage. The
 * response's last_page is handed to loadFinished after each page is added.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.GoodsManageAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.Page

/**
 *  商品列表
 */
class GoodsListActivity : BaseListActivity() {

    override val mAdapter: GoodsManageAdapter = GoodsManageAdapter(true)

    companion object {
        fun start(context: Context, type: Int, uid: Int) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private val uid by lazy { intent.getIntExtra("uid", -1) }
    private val type by lazy { intent.getIntExtra("type", -1) }
    private val api: GoodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("商品列表")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) {
            // Only the page counter resets here; the old rows stay visible until the first page
            // arrives, because the adapter is cleared only in onSuccess.
            currentPage = 1
        }
        launchNet(this, api.getGoodListAsync(page = currentPage, uid = uid, type = type), object : NetCallBack<Page<GoodsDetailBean>>() {
            override fun onSuccess(result: Page<GoodsDetailBean>) {
                if (refresh) {
                    mAdapter.data.clear()
                }
                // Rows are appended in the order the server returns them, after the clear on
                // refresh.
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }
        }, scope)
    }
}
