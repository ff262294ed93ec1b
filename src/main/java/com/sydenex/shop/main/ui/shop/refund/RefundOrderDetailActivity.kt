/*
 * Shows one refund: its status, time, money, order number, goods, and the action buttons its
 * status allows. initData fetches the refund by the id from the Intent and stores it in order. It
 * then fills the views, hides all five action buttons and reveals those for the current status.
 * Finally it calls showSuccess to end the loading state registered in initView. Agree, refuse and
 * confirm reload through initData when done. The more and refusal-reason clicks read the lateinit
 * order, so they need a finished load first.
 */
package com.sydenex.shop.main.ui.shop.refund

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.OrderGoodsAdapter
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.ui.shop.order.LogisticsActivity
import com.sydenex.shop.main.ui.shop.order.OrderUtils

/**
 * 退款详情: one refund with its goods, and the same actions as its row in the refund list.
 */
class RefundOrderDetailActivity : BaseActivity() {
    companion object {
        /**
         * @param id 退款id. A chat card opens it from a context that may be no activity.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, RefundOrderDetailActivity::class.java)
            intent.putExtra("id", id)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Set in onSuccess; read by the tv_more and tv_refuse_reason handlers.
     */
    private lateinit var order: OrderBean
    /**
     * -1 when the extra is missing; the value is still sent to the server as it is.
     */
    private val refund_id by lazy { intent.getIntExtra("id", -1) }
    private val api by lazy { RetrofitClient.instance.create(OrderApi::class.java) }
    private val adapter = OrderGoodsAdapter("refund")

    override fun getLayoutId(): Int = R.layout.activity_refund_order_detail

    override fun initView() {
        setToolbar("退款详情")
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@RefundOrderDetailActivity.adapter
        }
        // Registers the loading view that showSuccess ends once the refund has loaded.
        registerLoadingLoadsir()
    }

    override fun initData() {
        launchNet(this, api.getRefundInfoAsync(refund_id = refund_id), object : NetCallBack<OrderBean>() {
            override fun onSuccess(result: OrderBean) {
                order = result
                findViewById<TextView>(R.id.tv_state).text = result.refund_status_text
                findViewById<TextView>(R.id.tv_time).text = result.refund_time
                adapter.setList(result.order_goods)
                findViewById<TextView>(R.id.tv_refund_money).text = String.format("退款金额：¥%s", result.refund_money)
                findViewById<TextView>(R.id.tv_order_no).text = String.format("订单号：%s", result.order_sn)
                // The buttons follow the refund list: 0 agree and refuse, 2 the refusal reason,
                // 3 confirm receipt and the return logistics.
                gone(findViewById(R.id.tv_agree), findViewById(R.id.tv_refuse), findViewById(R.id.tv_refuse_reason),
                    findViewById(R.id.tv_confirm), findViewById(R.id.tv_look_logistics))
                // Any status other than these three leaves all five buttons hidden. Hiding first
                // matters on a reload, where the previous status's buttons would otherwise stay
                // visible.
                when (result.refund_status) {
                    AppConfig.REFUND_DSHE -> visible(findViewById(R.id.tv_agree), findViewById(R.id.tv_refuse))
                    AppConfig.REFUND_SHJJ -> visible(findViewById(R.id.tv_refuse_reason))
                    AppConfig.REFUND_DSH -> visible(findViewById(R.id.tv_confirm), findViewById(R.id.tv_look_logistics))
                }
                showSuccess()
            }
        }, scope)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            OrderUtils.showRefundMoreOperation(this, order)
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // On completion the refund is fetched again, so the status and buttons update in
            // place; refuse and confirm below do the same.
            OrderUtils.agreeRefund(this, refund_id) { initData() }
        }
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            OrderUtils.refuseRefund(this, refund_id) { initData() }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            OrderUtils.confirmRefund(this, refund_id) { initData() }
        }
        findViewById<TextView>(R.id.tv_refuse_reason).setOnClickListener {
            // order.reason is the refusal text from the last successful load.
            OrderUtils.showRefuseReason(this, order.reason)
        }
        findViewById<TextView>(R.id.tv_look_logistics).setOnClickListener {
            // Logistics are looked up by refund id in the refund mode.
            LogisticsActivity.start(this, refund_id, "refund")
        }
    }
}
