/*
 * Shows one shop order fetched by its id and offers the actions that fit its status. start passes
 * the id in the intent. initView sets up the goods list and the loading state. initData requests
 * the order and, on success, fills every view, stores the result in order and picks the action
 * buttons through initBt. The copy and chat listeners read order, which is only assigned after a
 * load succeeds, while the other listeners use order_id alone; onRestart and the price-change
 * callback rerun the same load.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.chat.ChatUtils
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.adapter.shop.OrderGoodsAdapter
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.ui.shop.evaluation.EvaluationActivity
import com.sydenex.shop.utils.BaseUtils

class OrderDetailActivity : BaseActivity() {
    companion object {
        fun start(context: Context, id: Int) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private lateinit var order: OrderBean

    /**
     * Read lazily, when the intent is available; an intent without the extra yields -1, which is
     * then sent to the order request as is.
     */
    private val order_id by lazy { intent.getIntExtra("id", -1) }

    /**
     * The Retrofit service is created on first use, which is the first initData call.
     */
    private val api by lazy { RetrofitClient.instance.create(OrderApi::class.java) }
    private val adapter = OrderGoodsAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {
        setToolbar("订单详情")
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(GridSpacingItemDecoration(1, 15, false))
            adapter = this@OrderDetailActivity.adapter
        }
        registerLoadingLoadsir()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads on every return, so the page refreshes after delivery or other screens opened
        // from here.
        initData()
    }

    override fun initData() {
        // Only success is handled here: views, order and buttons change only when a response
        // arrives, and the result is bound to the activity's scope.
        launchNet(api.getOrderInfoAsync(order_id = order_id), object : NetCallBack<OrderBean>(false) {
            override fun onSuccess(it: OrderBean) {
                order = it
                findViewById<TextView>(R.id.tv_state).text = it.status_text
                findViewById<TextView>(R.id.tv_time).text = it.update_time
                findViewById<ImageView>(R.id.img_avatar).loadAvatar(it.avatar ?: "")
                findViewById<TextView>(R.id.tv_user_name).text = it.user_nickname
                findViewById<TextView>(R.id.tv_user_id).text = String.format("（ID:%d）", it.uid)
                findViewById<TextView>(R.id.tv_shop_name).text = String.format("所属门店：%s", it.user_source)
                // TextUtils.isEmpty is true for null or "", so either case shows the placeholder
                // text instead of a blank label.
                findViewById<TextView>(R.id.tv_label).text = if (TextUtils.isEmpty(it.user_label)) "暂未设置" else it.user_label
                // Same placeholder rule as the user label, with the condition inverted.
                findViewById<TextView>(R.id.tv_label_plat).text = if (!TextUtils.isEmpty(it.platform_label)) it.platform_label else "暂未设置"

                findViewById<TextView>(R.id.tv_name).text = it.consignee
                findViewById<TextView>(R.id.tv_phone).text = it.mobile
                // The parts are joined with no separator, so province, city, area and street run
                // together as one line.
                findViewById<TextView>(R.id.tv_address).text = String.format("%s%s%s%s", it.province_text, it.city_text, it.area_text, it.address)
                // Clearing first keeps repeated loads, such as those from onRestart, from
                // appending the goods a second time.
                adapter.data.clear()
                adapter.addData(it.order_goods)
                findViewById<TextView>(R.id.tv_all_price).text = String.format("¥%s", it.goods_amount)
                // Method 2 is shown as in-store pickup; every other value is shown as express
                // delivery.
                findViewById<TextView>(R.id.tv_method).text = if (it.method == 2) "到店自提" else "快递配送"
                // Pickup orders hide the address, consignee and freight rows, though the freight
                // text below is still filled.
                if (it.method == 2) {
                    gone(findViewById<LinearLayout>(R.id.ll_address), findViewById<LinearLayout>(R.id.ll_consignee),findViewById<LinearLayout>(R.id.ll_freight))
                }
                findViewById<TextView>(R.id.tv_freight).text = String.format("¥%s", it.delivery_fee)
                findViewById<TextView>(R.id.tv_coupon_money).text = String.format("¥%s", it.coupon_money)
                findViewById<TextView>(R.id.tv_integral_money).text = String.format("¥%s", it.integral_reduce)
                findViewById<TextView>(R.id.tv_pay_money).text = String.format("¥%s", it.pay_money)
                findViewById<TextView>(R.id.tv_order_no).text = it.order_sn
                findViewById<TextView>(R.id.tv_add_time).text = it.add_time
                findViewById<TextView>(R.id.tv_pay_time).text = it.pay_time
                findViewById<TextView>(R.id.tv_pay_type).text = it.pay_type_text

                // Buttons are chosen before showSuccess, so the page appears with the correct
                // actions already set.
                initBt(it)
                showSuccess()
            }
        }, scope)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.img_more).setOnClickListener {
            // Uses only order_id, so it works even before the first load has finished.
            OrderUtils.showMoreOperation(activity as BaseActivity, order_id)
        }

        findViewById<TextView>(R.id.tv_change_price).setOnClickListener {
            // After a price change the whole order is reloaded so totals and status match the
            // server.
            OrderUtils.changePrice(activity as BaseActivity, order_id) {
                initData()
            }
        }

        findViewById<TextView>(R.id.tv_delivery).setOnClickListener {
            DeliveryActivity.start(activity, order_id, -1)
        }

        findViewById<TextView>(R.id.tv_look_logistics).setOnClickListener {
            LogisticsActivity.start(activity, order_id)
        }

        findViewById<TextView>(R.id.tv_look_evaluation).setOnClickListener {
            EvaluationActivity.start(activity, orderId = order_id)
        }

        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // Reads order, so it depends on a completed load.
            BaseUtils.copy(activity, order.order_sn)
        }

        findViewById<TextView>(R.id.tv_chat).setOnClickListener {
            ChatUtils.chatOrder(activity, order)
        }
    }

    private fun initBt(item: OrderBean) {

        // Every action button is hidden first and then at most one is shown, so a reload after a
        // status change leaves no stale button visible.
        gone(findViewById(R.id.tv_change_price), findViewById(R.id.tv_delivery),
                findViewById(R.id.tv_look_logistics),findViewById(R.id.tv_look_evaluation))

        // Statuses outside these branches, and ORDER_DPJ, keep all four buttons hidden; for
        // example an ORDER_DFH order shows only the delivery button.
        when (item.status) {
            AppConfig.ORDER_DFK -> {
                //待付款
                visible(findViewById(R.id.tv_change_price))
            }
            AppConfig.ORDER_DFH -> {
                //待发货
                visible(findViewById(R.id.tv_delivery))
            }
            AppConfig.ORDER_DSH -> {
                //待收货
                if (item.method  == 2) {//自提
                    gone(findViewById(R.id.tv_look_logistics))
                } else {
                    visible(findViewById(R.id.tv_look_logistics))
                }
            }
            AppConfig.ORDER_DPJ -> {
                //待评价
            }
            AppConfig.ORDER_YWC -> {
                //已完成
                visible(findViewById(R.id.tv_look_evaluation))
            }
        }

    }


}
