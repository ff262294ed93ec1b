/*
 * Shows the user's subscription purchase records as a paged list. Each loadData call requests the
 * page held in currentPage from the report service, feeds the returned rows into
 * ReportBuyRecordAdapter, and draws them vertically with a one-unit divider.
 */
package com.sydenex.shop.main.ui.mine.report

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.ReportApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.divider
import com.sydenex.shop.main.adapter.mine.ReportBuyRecordAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ReportBean

class ReportBuyRecordsActivity : BaseListActivity() {

    override val mAdapter = ReportBuyRecordAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("订阅记录")
        recyclerView.divider(1)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.instance.create(ReportApi::class.java).serviceRecordAsync(page = currentPage),
            object : NetCallBack<Page<ReportBean>>() {
                override fun onSuccess(result: Page<ReportBean>) {
                    // On refresh the old rows are cleared first, so page one replaces the list.
                    // Other loads append, so pages build up in request order.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // The last_page value reported by the server is passed on here, unlike the
                    // plans list, which always passes 1.
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
