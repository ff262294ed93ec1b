/*
 * Shows a paged list of orders as flat rows (order header, one row per goods item, order footer),
 * with a header view above the list for picking a date range, order type and user type. The values
 * passed to getInstance fix the status, goods, uid, type_id and shop_id filters. The keyword, the
 * dates, order_type and user_type can change through the date dialog, the two bottom sheets and
 * bus events, and each change calls loadData(true). loadData sends every filter plus currentPage
 * to OrderApi, and on success rebuilds the adapter rows from all pages loaded so far.
 */
package com.sydenex.shop.main.ui.shop.order

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.OrderAdapter
import com.sydenex.shop.main.bean.EventOrderBean
import com.sydenex.shop.main.bean.EventOrderManage
import com.sydenex.shop.main.bean.MultiOrderBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.ui.shop.evaluation.EvaluationActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.widget.MyBottomSheetDialog
import java.util.Calendar
import kotlinx.android.synthetic.main.head_order.view.*

class OrderFragment : BaseListFragment() {
    // The fallbacks apply only when arguments is null; a Bundle that lacks the key gives 0 from
    // getInt. getInstance always writes every key, so this does not happen through it.
    private val type by lazy {
        arguments?.getInt("type") ?: AppConfig.ORDER_ALL
    }
    private val goods_id by lazy {
        arguments?.getInt("goods_id") ?: -1
    }
    private val uid by lazy {
        arguments?.getInt("uid") ?: -1
    }
    private val type_id by lazy {
        arguments?.getInt("type_id") ?: -1
    }
    private val shop_id by lazy {
        arguments?.getInt("shop_id") ?: -1
    }
    internal val headView by lazy {
        View.inflate(activity, R.layout.head_order, null)
    }

    private val dateView by lazy {
        View.inflate(mContext, R.layout.layout_date_choose, null)
    }

    // Created on first use and holds dateView, whose buttons are wired in initDateView.
    private val dateDialog by lazy {
        MyBottomSheetDialog(mContext, R.style.BottomSheetDialog).apply {
            setContentView(dateView)
        }
    }

    // The keyword and both dates start empty and are sent as empty strings until a filter sets
    // them.
    private var keyword: String = ""
    private var start_date: String = ""
    private var end_date: String = ""
    // -1 until initViewAfterView reads it from arguments; the order-type sheet may change it
    // later, so it is a var and not lazy.
    internal var order_type: Int = -1
    internal var user_type: Int = -1
    // Collects orders across pages. Only a refresh clears it, so a load-more appends.
    private val list = ArrayList<OrderBean>()
    override val mAdapter = OrderAdapter()

    // Both pickers cover January 1 of twenty years ago up to today. One is added to Calendar.MONTH
    // because it counts months from zero.
    private fun initDateView() {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = (calendar[Calendar.MONTH] + 1)
        val day = calendar[Calendar.DAY_OF_MONTH]
        // 分别获取起始日期和终止日期
        val startDate = DateEntity.target(year - 20, 1, 1)
        val endDate = DateEntity.target(year, month, day)
        dateView.run {
            findViewById<DateWheelLayout>(R.id.startDatePicker).setRange(startDate, endDate)
            findViewById<DateWheelLayout>(R.id.endDatePicker).setRange(startDate, endDate)
            findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                // Cancel drops the whole range, restores the default label and reloads from page
                // 1.
                start_date = ""
                end_date = ""
                headView.findViewById<TextView>(R.id.tv_time).text = "时间"
                dateDialog.dismiss()
                loadData(true)
            }
            findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                // Each date is built as year-month-day from its picker, with month and day passed
                // through BaseUtils.formatTime.
                start_date = String.format(
                    "%s-%s-%s",
                    findViewById<DateWheelLayout>(R.id.startDatePicker).selectedYear,
                    BaseUtils.formatTime(findViewById<DateWheelLayout>(R.id.startDatePicker).selectedMonth),
                    BaseUtils.formatTime(findViewById<DateWheelLayout>(R.id.startDatePicker).selectedDay)
                )
                end_date = String.format(
                    "%s-%s-%s",
                    findViewById<DateWheelLayout>(R.id.endDatePicker).selectedYear,
                    BaseUtils.formatTime(findViewById<DateWheelLayout>(R.id.endDatePicker).selectedMonth),
                    BaseUtils.formatTime(findViewById<DateWheelLayout>(R.id.endDatePicker).selectedDay)
                )
                dateDialog.dismiss()
                // The label shows "start - end" using the two strings just built.
                headView.tv_time.text = String.format("%s - %s", start_date, end_date)
                loadData(true)
            }
        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        order_type = arguments?.getInt("order_type") ?: -1
        recyclerView.setPadding(ConvertUtils.dp2px(12f), 0, ConvertUtils.dp2px(12f), 0)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        llContain.addView(headView)
        initDateView()
        // Only GROUP and SECKILL get a preset label. Any other order_type keeps the text from the
        // layout.
        if (order_type == AppConfig.GROUP) {
            headView.tv_order_type.text = "拼团订单"
        } else if (order_type == AppConfig.SECKILL) {
            headView.tv_order_type.text = "秒杀订单"
        }
    }

    override fun loadData(refresh: Boolean) {
        // A refresh restarts at page 1; otherwise the current currentPage value is requested.
        if (refresh) currentPage = 1
        launchNet(
            RetrofitClient.instance.create(OrderApi::class.java)
                .getOrderListAsync(
                    status = this.type,
                    order_type = this.order_type,
                    uid = this.uid,
                    user_source = user_type,
                    type_id = this.type_id,
                    shop_id = this.shop_id,
                    goods_id = this.goods_id,
                    keyword = this.keyword,
                    start_date = this.start_date,
                    end_date = this.end_date, page = this.currentPage
                ),
            object : NetCallBack<Page<OrderBean>>() {
                override fun onSuccess(result: Page<OrderBean>) {
                    // On refresh the fresh first page replaces everything held before.
                    if (refresh) list.clear()
                    list.addAll(result.data)

                    // All rows are rebuilt from the full list each time. For example, two orders
                    // with 3 and 1 goods give (1+3+1)+(1+1+1) = 8 rows. Every row keeps its order,
                    // so a tap on any row can find the order id.
                    mAdapter.data.clear()
                    // 1: order header, 2: one goods item, 3: order footer
                    list.forEach {
                        mAdapter.addData(MultiOrderBean(1, it, null))
                        it.order_goods.forEach { good ->
                            mAdapter.addData(MultiOrderBean(2, it, good))
                        }
                        mAdapter.addData(MultiOrderBean(3, it, null))
                    }
                    // last_page from the response goes to the base class along with the loaded
                    // state.
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun setListener() {
        // registerInBus ties both subscriptions to this fragment. A management event reloads page
        // 1 with the current filters.
        Bus.bus.ofType(EventOrderManage::class.java)
            .subscribe { loadData(true) }
            .registerInBus(this)

        Bus.bus.ofType(EventOrderBean::class.java)
            .subscribe {
                // Only the keyword is replaced; the dates and types stay as they were.
                this.keyword = it.keyword
                loadData(true)
            }
            .registerInBus(this)

        headView.ll_time.setOnClickListener {
            dateDialog.show()
        }

        headView.ll_order_type.setOnClickListener {
            orderTypeSheet.show()
        }

        headView.ll_user_type.setOnClickListener {
            userTypeSheet.show()
        }

        // A tap on a header, goods or footer row opens the details of the order that row belongs
        // to.
        mAdapter.setOnItemClickListener { _, _, position ->
            OrderDetailActivity.start(mContext, mAdapter.data[position].order.id)
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_more -> OrderUtils.showMoreOperation(
                    activity as BaseActivity,
                    mAdapter.data[position].order.id
                )
                R.id.tv_look_logistics -> LogisticsActivity.start(
                    mContext,
                    mAdapter.data[position].order.id
                )
                // The adapter position is passed along with the order id.
                R.id.tv_delivery -> DeliveryActivity.start(
                    mContext,
                    mAdapter.data[position].order.id,
                    position
                )
                // The trailing lambda is the completion callback and does nothing here.
                R.id.tv_change_price -> OrderUtils.changePrice(
                    activity as BaseActivity,
                    mAdapter.data[position].order.id
                ) {}
                R.id.tv_look_evaluation -> EvaluationActivity.start(
                    mContext,
                    orderId = mAdapter.data[position].order.id
                )
            }
        }
    }

    // Built on the first tap. The tapped position indexes AppConfig.USER_TYPE, and that entry's id
    // is sent as user_source.
    private val userTypeSheet by lazy {
        BaseUtils.showBottomSheet(mContext, "", AppConfig.USER_TYPE, object :QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener{
            override fun onClick(
                dialog: QMUIBottomSheet?,
                itemView: View?,
                position: Int,
                tag: String?
            ) {
                dialog!!.dismiss()
                user_type = AppConfig.USER_TYPE[position].id
                headView.tv_user_type.text = AppConfig.USER_TYPE[position].name
                loadData(true)
            }
        })
    }

    // Same pattern as userTypeSheet, but over AppConfig.ORDER_TYPE. The chosen id replaces
    // order_type, including a value set from arguments.
    private val orderTypeSheet by lazy {
        BaseUtils.showBottomSheet(mContext, "", AppConfig.ORDER_TYPE, object :QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener{
            override fun onClick(
                dialog: QMUIBottomSheet?,
                itemView: View?,
                position: Int,
                tag: String?
            ) {
                dialog!!.dismiss()
                order_type = AppConfig.ORDER_TYPE[position].id
                headView.tv_order_type.text = AppConfig.ORDER_TYPE[position].name
                loadData(true)
            }
        })
    }

    // Returns a new manager on each call. initViewAfterView also sets its own manager on
    // recyclerView directly.
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object {
        /**
         * Writes all six values under the keys read by the lazy fields and by initViewAfterView.
         * Defaults of -1 match the fallbacks used there.
         */
        fun getInstance(
            type: Int,
            goods_id: Int = -1,
            uid: Int = -1,
            order_type: Int = -1,
            type_id: Int = -1,
            shop_id: Int = -1,
        ): OrderFragment {
            return OrderFragment().apply {
                arguments = bundleOf(
                    "type" to type,
                    "goods_id" to goods_id,
                    "uid" to uid,
                    "order_type" to order_type,
                    "type_id" to type_id,
                    "shop_id" to shop_id
                )
            }
        }
    }
}
