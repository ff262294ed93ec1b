/*
 * Shows the carrier name, the tracking number and the tracking entries for either an order or a
 * refund, chosen by the type extra. start stores the id and the type. initData picks the matching
 * request and fills the header and the list when it succeeds. The copy button copies the tracking
 * number currently shown.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.LogisticsAdapter
import com.sydenex.shop.main.bean.LogisticsInfoBean
import com.sydenex.shop.utils.BaseUtils

/**
 * 物流信息
 */
class LogisticsActivity : BaseActivity() {

    companion object {
        /**
         * type defaults to "order"; any other value makes the id be sent as a refund id instead.
         */
        fun start(context: Context, id: Int, type: String = "order") {
            val intent = Intent(context, LogisticsActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Nullable: a missing extra is not equal to "order", so it selects the refund request.
     */
    private val type: String? by lazy { intent.getStringExtra("type") }
    /**
     * A missing id reads as -1 and is still sent with the request.
     */
    private val order_id: Int by lazy { intent.getIntExtra("id", -1) }
    private val api: OrderApi by lazy { RetrofitClient.instance.create(OrderApi::class.java) }
    val adapter = LogisticsAdapter()
    override fun getLayoutId(): Int = R.layout.activity_logistics

    override fun initData() {
        launchNet(this, if (type == "order") api.getLogisticsAsync(order_id = order_id) else api.refundLogisticsAsync(refund_id = order_id), object : NetCallBack<LogisticsInfoBean>() {
            override fun onSuccess(data: LogisticsInfoBean) {
                showSuccess()
                findViewById<TextView>(R.id.tv_name).text = data.logistics_name
                findViewById<TextView>(R.id.tv_no).text = data.logistics_no
                // The list is cleared before adding, so a repeated load replaces the entries
                // instead of adding to them.
                adapter.data.clear()
                adapter.addData(data.list)
            }
        }, scope)
    }

    override fun initView() {
        setToolbar("物流信息")
        registerLoadingLoadsir()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // Copies whatever tv_no shows at that moment, so before the data loads it copies the
            // layout's initial text.
            BaseUtils.copy(activity, findViewById<TextView>(R.id.tv_no).text.toString())
        }

    }

}
