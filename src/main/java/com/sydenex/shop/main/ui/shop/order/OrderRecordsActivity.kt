/*
 * Shows the records of one order as a read-only list. start puts the order id into the "id" extra,
 * which order_id reads lazily, falling back to -1 when it is missing. loadData sends that id in a
 * single request for the full record list. On success the rows either replace the adapter's data
 * (refresh) or are appended after it; on failure the base error handling runs and then showEmpty.
 * Unlike the notes screen, nothing here reloads on restart and there is no toolbar action.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.OrderRecordsAdapter
import com.sydenex.shop.main.bean.OrderRecordsBean

class OrderRecordsActivity : BaseListActivity() {

    private val order_id by lazy { intent.getIntExtra("id", -1) }
    override val mAdapter = OrderRecordsAdapter()

    override fun layoutManager(): LinearLayoutManager =
        LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()

        setToolbar("订单记录")
        setGrayBackground()

        set12ItemDecoration()
    }

    /**
     * Each call fetches the entire record list for the order, as no page or offset is sent with
     * the id.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            this@OrderRecordsActivity,
            RetrofitClient.instance.create(OrderApi::class.java).orderRecordAsync(
                order_id = order_id
            ),
            object : NetCallBack<List<OrderRecordsBean>>(false) {
                override fun onSuccess(result: List<OrderRecordsBean>) {
                    if (refresh) {
                        this@OrderRecordsActivity.mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    loadFinished(1)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }
            },
            scope
        )
    }

    companion object {
        fun start(
            context: Context,
            id: Int
        ) {
            context.startActivity(Intent(
                context,
                OrderRecordsActivity::class.java
            ).apply {
                putExtra("id", id)
            })
        }
    }
}
