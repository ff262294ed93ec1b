/*
 * Lists the user's earlier phone-change submissions using the BaseListActivity list screen.
 * loadData fetches the whole record list in one call and replaces the adapter contents. A failed
 * request shows the empty state.
 */
package com.sydenex.shop.main.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.ChangePhoneHistoryAdapter
import com.sydenex.shop.main.bean.ChangePhoneRecordsBean

class ChangePhoneHistoryActivity : BaseListActivity() {
    override val mAdapter = ChangePhoneHistoryAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        setToolbar("提交记录")
    }

    /**
     * refresh is not read, so every load requests the full list again.
     */
    override fun loadData(refresh: Boolean) {
        val api = RetrofitClient.instance.create(ShopApi::class.java)
        launchNet(this, api.changeMobileRecordAsync(), object :
            NetCallBack<List<ChangePhoneRecordsBean>>() {
            override fun onSuccess(result: List<ChangePhoneRecordsBean>) {
                // Clearing before adding keeps repeated loads from duplicating rows.
                mAdapter.data.clear()
                mAdapter.addData(result)
                // Called after the rows are in the adapter.
                loadFinished(0)
            }

            override fun onError(e: RequestException) {
                // The base handling runs first, then the list is switched to its empty view.
                super.onError(e)
                showEmpty()
            }
        }, scope)

    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
