/*
 * Shows operation records as a paged, vertically scrolling list. BaseListActivity calls loadData,
 * which fetches the page at currentPage. Each response either replaces or extends the adapter's
 * rows.
 */
package com.sydenex.shop.main.ui.shop

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.OperationRecordsAdapter
import com.sydenex.shop.main.bean.OperationRecordsBean
import com.sydenex.shop.main.bean.Page

/**
 * 操作记录
 */
class OperationRecordsActivity : BaseListActivity() {
    override val mAdapter = OperationRecordsAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("操作记录")
        setGrayBackground()
        set12ItemDecoration()
    }


    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.instance.create(GoodsApi::class.java).operationAsync(page = currentPage),
            object : NetCallBack<Page<OperationRecordsBean>>() {
                override fun onSuccess(result: Page<OperationRecordsBean>) {
                    // On a refresh, old rows are cleared first, so the fetched page replaces stale
                    // data instead of being appended to it.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // last_page from the response goes to loadFinished, which decides whether
                    // further pages can load.
                    loadFinished(result.last_page)
                }

            }, scope)
    }

    override fun layoutManager() = LinearLayoutManager(activity)
}
