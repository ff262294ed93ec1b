/*
 * Lists the use records of one coupon, page by page. start puts the coupon id in the intent, the
 * lazy id reads it back, and each loadData asks usageRecordAsync for currentPage of that coupon.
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
import com.sydenex.shop.main.adapter.shop.UseRecordsAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.UsageRecordBean

class UseRecordsActivity : BaseListActivity() {
    companion object {
        fun start(
                context: Context,
                id: Int
        ) {
            val intent = Intent(context, UseRecordsActivity::class.java)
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
        setToolbar("使用记录")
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
                api.usageRecordAsync(
                        page = currentPage,
                        coupon_id = id
                ),
                object : NetCallBack<Page<UsageRecordBean>>() {
                    override fun onSuccess(result: Page<UsageRecordBean>) {
                        if (refresh) mAdapter.data.clear()
                        mAdapter.addData(result.data)
                        loadFinished(result.last_page)
                    }
                }, scope
        )

    }

    override val mAdapter: UseRecordsAdapter = UseRecordsAdapter()
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

}
