/*
 * Lists the receive records of one coupon, page by page. start puts the coupon id in the intent,
 * the lazy id reads it back, and each loadData asks receiveRecordAsync for currentPage of that
 * coupon.
 */
package com.sydenex.shop.main.ui.shop.coupons

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.ActivityApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.ReceiveRecordsAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ReceiveRecordBean

class ReceiveRecordsActivity : BaseListActivity() {


    companion object {
        fun start(
                context: Context,
                id: Int
        ) {
            val intent = Intent(context, ReceiveRecordsActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to 0 when the "id" extra is missing, and that 0 is then sent as coupon_id.
     */
    private val id: Int by lazy { intent.getIntExtra("id", 0) }
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("领取记录")
        setGrayBackground()
        set12ItemDecoration()
    }


    /**
     * A new API proxy is built on every load. On a refresh the old rows are cleared before the
     * page's data is appended. The page's last_page is passed to loadFinished for the base to
     * track paging.
     */
    override fun loadData(refresh: Boolean) {
        val api = RetrofitClient.instance.create(ActivityApi::class.java)

        launchNet(
                this,
                api.receiveRecordAsync(
                        page = currentPage,
                        coupon_id = id
                ),
                object : NetCallBack<Page<ReceiveRecordBean>>() {
                    override fun onSuccess(result: Page<ReceiveRecordBean>) {
                        if (refresh) mAdapter.data.clear()
                        mAdapter.addData(result.data)
                        loadFinished(result.last_page)
                    }
                }, scope
        )
    }

    override val mAdapter: ReceiveRecordsAdapter = ReceiveRecordsAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
