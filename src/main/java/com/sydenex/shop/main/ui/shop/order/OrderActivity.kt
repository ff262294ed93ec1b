/*
 * Shows a seller's order list as swipeable tabs, one OrderFragment per order status. Every
 * fragment gets the same filter values, which `start` puts into the Intent and the lazy properties
 * read back. `initView` fills the pager adapter and binds it to the tab strip. `setListener` posts
 * search text on the Bus as an EventOrderBean when search is pressed or the field is cleared.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.eightbitlab.rxbus.Bus
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.bean.EventOrderBean
import kotlinx.android.synthetic.main.layout_xtab.*

class OrderActivity : BaseActivity() {

    companion object {
        /**
         * Every extra is always written, even at its -1 default, so callers that launch through
         * this method never reach the AppConfig.SHOP_ID fallback read below.
         */
        fun start(context: Context,
                  position: Int = 0,
                  goods_id: Int = -1,
                  uid: Int = -1,
                  order_type: Int = -1,
                  type_id: Int = -1,
                  shop_id: Int = -1) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("goods_id", goods_id)
            intent.putExtra("uid", uid)
            intent.putExtra("order_type", order_type)
            intent.putExtra("type_id", type_id)
            intent.putExtra("shop_id", shop_id)
            context.startActivity(intent)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    // Reads from the Intent lazily on first access, after the Activity has been given its Intent.
    // Outside the special value 10 it is the index of the first tab shown.
    private val position by lazy {
        intent.getIntExtra("position", 0)
    }

    private val goods_id by lazy {
        intent.getIntExtra("goods_id", -1)
    }
    private val uid by lazy {
        intent.getIntExtra("uid", -1)
    }
    private val order_type by lazy {
        intent.getIntExtra("order_type", -1)
    }
    private val type_id by lazy {
        intent.getIntExtra("type_id", -1)
    }
    // This fallback applies only when the Activity is started by an Intent that lacks the extra.
    private val shop_id by lazy {
        intent.getIntExtra("shop_id", AppConfig.SHOP_ID)
    }

    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    // Each call builds a new fragment; only the status differs between tabs.
    private fun getFragment(status: Int): OrderFragment {
        return OrderFragment.getInstance(status, goods_id, uid, order_type, type_id, shop_id)
    }

    override fun initView() {

        // position 10 shows only the "to ship" and "to receive" tabs
        if (position == 10) {
            mAdapter.addData(getFragment(AppConfig.ORDER_DFH), "待发货").addData(getFragment(AppConfig.ORDER_DSH), "待收货")
        } else {
            mAdapter
                    .addData(getFragment(AppConfig.ORDER_ALL), "全部")
                    .addData(getFragment(AppConfig.ORDER_DFK), "待付款")
                    .addData(getFragment(AppConfig.ORDER_DFH), "待发货")
                    .addData(getFragment(AppConfig.ORDER_DSH), "待收货")
                    .addData(getFragment(AppConfig.ORDER_DPJ), "待评价")
                    .addData(getFragment(AppConfig.ORDER_YWC), "已完成")
        }
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        // Position 10 has no matching page index, so the pager keeps its first page. Otherwise,
        // for example, position 2 opens the third of the six tabs.
        if (position != 10) {
            mViewPager.currentItem = position
        }
    }


    override fun setListener() {
        val mEditText = setSearchToolbar("搜索订单号、买家姓名")
        // Returns true only for the search action, which consumes it. Every other editor action
        // returns false and goes on to default handling.
        mEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Bus.send(EventOrderBean(mEditText.text.toString().trim()))
                KeyboardUtils.hideSoftInput(mEditText)
                true
            } else {
                false
            }
        }
        mEditText.setOnClearListener(object :XEditText.OnClearListener{
            override fun onClear() {
                // Clearing posts the current trimmed text the same way a search does. Hiding the
                // keyboard is routed through uiThread with 100 rather than called directly.
                Bus.send(EventOrderBean(mEditText.text.toString().trim()))
                uiThread(100) {
                    KeyboardUtils.hideSoftInput(mEditText)
                }
            }
        })
    }

}
