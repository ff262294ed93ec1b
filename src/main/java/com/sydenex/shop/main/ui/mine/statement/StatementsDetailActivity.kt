/*
 * Shows one statement in detail: the settlement amounts, plus the order behind it with its buyer,
 * delivery, goods list and payment data. initView attaches the goods adapter to the RecyclerView
 * and registers the loading state. initData fetches a StatementDetailBean by the id from start()
 * and fills every view in onSuccess. When filling is done, onSuccess calls showSuccess. The
 * adapter field is shared by initView and the success callback, and the copy button reads the
 * order number that the callback wrote into tv_order_no.
 */
package com.sydenex.shop.main.ui.mine.statement

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.core.widget.NoScrollRecyclerView
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.adapter.shop.OrderGoodsAdapter
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.StatementDetailBean
import com.sydenex.shop.utils.BaseUtils

class StatementsDetailActivity : BaseActivity() {
    /**
     * Read once from the "id" extra set by start(). A missing extra becomes -1, and -1 is still
     * used in the request.
     */
    private val id: Int by lazy {
        intent.getIntExtra("id", -1)
    }
    private var order: OrderBean? =null

    override fun initData() {
        launchNet(this@StatementsDetailActivity, RetrofitClient.instance.create(ShopApi::class.java)
                .getStatementInfoAsync(id = id),
                object : NetCallBack<StatementDetailBean>() {
                    override fun onSuccess(result: StatementDetailBean) {
                        // Each amount is formatted with %s, so its string form appears as-is after
                        // the currency sign. For example, an amount of 12.5 shows as "￥12.5".
                        findViewById<TextView>(R.id.tv_order_money).text = "￥%s".format(result.statement_info.amount)
                        findViewById<TextView>(R.id.tv_service_money).text = "￥%s".format(result.statement_info.technical_money)
                        findViewById<TextView>(R.id.tv_union_money).text = "￥%s".format(result.statement_info.union_money)
                        findViewById<TextView>(R.id.tv_commission).text = "￥%s".format(result.statement_info.recommend_money)
                        findViewById<TextView>(R.id.tv_shop_money).text = "￥%s".format(result.statement_info.shop_money)
                        // Only method 2 gets the pickup label. Every other value, including
                        // unknown ones, shows the express-delivery label.
                        findViewById<TextView>(R.id.tv_method).text = if (result.order_info.method == 2) "到店自提" else "快递配送"
                        // Store pickup orders have no delivery address, consignee or freight
                        if (result.order_info.method == 2) gone(findViewById<LinearLayout>(R.id.ll_address), findViewById<LinearLayout>(R.id.ll_consignee), findViewById<LinearLayout>(R.id.ll_freight))
                        // A null avatar is replaced by an empty string before loadAvatar is
                        // called.
                        findViewById<ImageView>(R.id.img_avatar).loadAvatar(if (result.order_info.avatar == null) "" else result.order_info.avatar)
                        findViewById<TextView>(R.id.tv_user_name).text = result.order_info.user_nickname
                        // %d only accepts integer types. If uid were a non-integer number,
                        // String.format would throw IllegalFormatConversionException.
                        findViewById<TextView>(R.id.tv_user_id).text = "（ID:%d）".format(result.order_info.uid)
                        findViewById<TextView>(R.id.tv_shop_name).text = "所属门店：%s".format(result.order_info.shop_name)
                        findViewById<TextView>(R.id.tv_name).text = result.order_info.consignee
                        findViewById<TextView>(R.id.tv_phone).text = result.order_info.mobile
                        // The four address parts are joined with no separators. They are filled in
                        // even for pickup orders, where the address row is hidden.
                        findViewById<TextView>(R.id.tv_address).text = "%s%s%s%s".format(result.order_info.province_text,
                                result.order_info.city_text,
                                result.order_info.area_text,
                                result.order_info.address )
                        // Clearing before adding means a second successful response replaces the
                        // goods list instead of duplicating it.
                        adapter.data.clear()
                        adapter.addData(result.order_info.order_goods)
                        findViewById<TextView>(R.id.tv_all_price).text = "¥%s".format(result.order_info.goods_amount)
                        findViewById<TextView>(R.id.tv_freight).text = "¥%s".format(result.order_info.delivery_fee)
                        findViewById<TextView>(R.id.tv_coupon_money).text = "¥%s".format(result.order_info.coupon_money)
                        findViewById<TextView>(R.id.tv_integral_money).text = "¥%s".format(result.order_info.integral_reduce)
                        findViewById<TextView>(R.id.tv_pay_money).text = "¥%s".format(result.order_info.pay_money)
                        findViewById<TextView>(R.id.tv_order_no).text = result.order_info.order_sn
                        findViewById<TextView>(R.id.tv_add_time).text = result.order_info.add_time
                        findViewById<TextView>(R.id.tv_pay_time).text = result.order_info.pay_time
                        findViewById<TextView>(R.id.tv_pay_type).text = result.order_info.pay_type_text
                        // Called only after every field is set, so the loading state registered in
                        // initView ends with the page fully filled.
                        showSuccess()
                    }
                }, scope)
    }

    override fun initView() {
        setToolbar("对账单详情")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        // This looks up the same recyclerView id as a NoScrollRecyclerView. The layout's view must
        // be that type, or the cast fails at runtime.
        findViewById<NoScrollRecyclerView>(R.id.recyclerView)
                .addItemDecoration(GridSpacingItemDecoration(1, 15, false))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Registers the loading state that showSuccess later clears.
        registerLoadingLoadsir()
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // Copies whatever tv_order_no currently displays. Before the response arrives, that is
            // the layout's initial text.
            BaseUtils.copy(activity, findViewById<TextView>(R.id.tv_order_no).text.toString())
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_statements_detail
    /**
     * Although it is declared below the methods, this property is initialized when the activity is
     * constructed. It therefore already exists when initView and the success callback use it.
     */
    private val adapter: OrderGoodsAdapter = OrderGoodsAdapter()

    companion object {
        // The extra key "id" must match the lazy id property that reads it.
        fun start(context: Context, id: Int) {
            val starter = Intent(context, StatementsDetailActivity::class.java)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }
    }
}
