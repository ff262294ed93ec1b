/*
 * Ships an order: the user picks a logistics company, enters a tracking number and submits.
 * initData loads the company list into logisticsList and preselects the first entry's id, so a
 * submit without opening the sheet uses that company. The bottom sheet is built lazily from the
 * same list on the first tap of ll_logistics. Its click handler updates both the shown name and
 * logistics_id. After a successful shipping call an EventOrderManage is posted on the bus, and
 * then the screen finishes.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.EventOrderManage
import com.sydenex.shop.main.bean.LogisticsBean
import com.sydenex.shop.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_delivery.*

/**
 * 订单发货
 *
 */
class DeliveryActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_delivery
    /**订单id*/
    private val order_id: Int by lazy { intent.getIntExtra("id", 0) }

    /**订单item 位置*/
    private val position: Int by lazy { intent.getIntExtra("position", 0) }

    /**物流公司id*/
    private var logistics_id: Int = 0

    /**物流公司列表*/
    val logisticsList: ArrayList<LogisticsBean> = arrayListOf()

    /**物流公司弹框*/
    private val sheet: QMUIBottomSheet by lazy {
        BaseUtils.showBottomSheet(activity, "", logisticsList, QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, view, position, tag ->
            dialog.dismiss()
            // Here position is the index of the tapped row, passed to the lambda; it shadows the
            // class field of the same name. Name and id come from the same list entry, so the
            // shown name and the id that is sent always match.
            tv_name.text = logisticsList[position].logistics
            logistics_id = logisticsList[position].id
        })
    }

    /**订单接口*/
    private val api: OrderApi by lazy { RetrofitClient.instance.create(OrderApi::class.java) }


    private fun shippingOrder() {
        // The shipping request goes out only when checkNotEmpty returns non-null. The string is
        // the prompt for an empty tracking number.
        if (et_no.text.toString().checkNotEmpty("请输入发货单号") != null) {
            launchNet(this, api.shippingOrderAsync(order_id = order_id, logistics_id = logistics_id, logistics_no = et_no.text.toString()),
                    object : NetCallBack<String>(dialog = dialog("发货中")) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("发货成功")
                            // Screens listening for EventOrderManage are told only after a
                            // successful shipment, and the event is sent before this screen
                            // closes.
                            Bus.send(EventOrderManage())
                            finish()
                        }
                    }, scope)
        }
    }

    companion object {
        /**
         * @param id 订单id
         */
        fun start(context: Context, id: Int, position: Int) {
            val intent = Intent(context, DeliveryActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        launchNet(this, api.getLogisticsListAsync(), object : NetCallBack<List<LogisticsBean>>(false) {
            override fun onSuccess(result: List<LogisticsBean>) {
                logisticsList.clear()
                logisticsList.addAll(result)
                // The guard keeps an empty response from failing at index 0. With an empty list,
                // logistics_id keeps its current value.
                if (logisticsList.isNotEmpty()) {
                    logistics_id = logisticsList[0].id
                }
            }

        }, scope)
    }

    override fun initView() {
        setToolbar("发货")
        ll_logistics.setOnClickListener {
            sheet.show()
        }
        bt_commit.setOnClickListener {
            shippingOrder()
        }
    }

}
