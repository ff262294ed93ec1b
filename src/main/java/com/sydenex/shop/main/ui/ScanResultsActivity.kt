/*
 * Shows a scanned order's details and lets the user confirm redeeming it, keyed by the order
 * number passed to start as the "order_sn" extra. initData fetches the order info, fills the goods
 * list and the price, time and payment fields, and stores the result in order. setListener wires
 * the copy button, which reads that stored order, and the commit button, which calls hexiao after
 * a confirmation dialog. Because order is assigned only in the info request's success callback,
 * anything reading it depends on that request having succeeded first.
 */
package com.sydenex.shop.main.ui

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.main.adapter.shop.OrderGoodsAdapter
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_scan_results.*

class ScanResultsActivity : BaseActivity() {

    companion object {
        /**
         * Launch point for this screen; the order number passed here is the only input, and it is
         * read lazily by order_sn.
         */
        fun start(
            context: Context,
            order_sn: String
        ) {
            context.startActivity(
                Intent(context, ScanResultsActivity::class.java)
                    .putExtra("order_sn", order_sn)
            )
        }
    }

    // Read on first use, which is the info request in initData, and null if the launching intent
    // carried no such extra.
    private val order_sn by lazy { intent.getStringExtra("order_sn") }

    // Built from the shared Retrofit client on the first request, and reused for both the info and
    // redemption calls.
    private val api by lazy { RetrofitClient.instance.create(OrderApi::class.java) }
    private lateinit var order: OrderBean

    override fun getLayoutId() = R.layout.activity_scan_results

    override fun initData() {
        launchNet(
            this,
            api.scanOrderInfoAsync(order_sn = order_sn),
            object : NetCallBack<OrderBean>(false) {
                override fun onSuccess(result: OrderBean) {
                    this@ScanResultsActivity.order = result

                    // Clearing before adding means a repeated success replaces the goods list
                    // rather than appending to it.
                    adapter.data.clear()
                    adapter.addData(result.order_goods)

                    tv_all_price.text = "¥${result.goods_amount}"
                    // Method 2 is shown as store pickup and also hides the freight row; any other
                    // value, for example 1, shows express delivery with freight visible.
                    tv_method.text = if (result.method == 2) "到店自提" else "快递配送"
                    if (result.method == 2)
                        ll_freight.gone()

                    // Freight text is filled even when its row was hidden above.
                    tv_freight.text = "¥${result.delivery_fee}"
                    tv_coupon_money.text = "¥${result.coupon_money}"
                    tv_integral_money.text = "¥${result.integral_reduce}"
                    tv_pay_money.text = "¥${result.pay_money}"

                    tv_order_no.text = result.order_sn
                    tv_add_time.text = result.add_time
                    tv_pay_time.text = result.pay_time
                    tv_pay_type.text = result.pay_type_text

                    // Called only after every view is filled, so the loaded content appears
                    // complete.
                    showSuccess()
                }
            },
            scope
        )
    }

    // Redeems (verifies) the scanned order, then closes the page
    fun hexiao() {
        launchNet(
            this,
            api.hexiaoAsync(order_sn = order_sn),
            object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("核销成功")
                    finish()
                }
            },
            scope
        )
    }

    override fun initView() {
        setToolbar("订单详情")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 15, false))
        recyclerView.adapter = adapter

        registerLoadingLoadsir()
    }

    override fun setListener() {
        tv_copy.setOnClickListener {
            BaseUtils.copy(activity, order.order_sn)
        }
        bt_commit.setOnClickListener {
            // The redemption request runs only if the user confirms this dialog.
            showOperationDialog("确认核销吗?") {
                hexiao()
            }
        }
    }

    // Created at construction, so initView and the network callbacks share this one adapter
    // instance.
    private val adapter = OrderGoodsAdapter()
}
