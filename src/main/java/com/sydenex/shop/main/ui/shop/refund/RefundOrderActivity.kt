/*
 * Shows refund orders in five tabs, each a RefundOrderFragment built with a different AppConfig
 * refund status, paged by a ViewPager under a scrollable XTabLayout. Callers open it through
 * start, whose position picks the first visible tab. The search toolbar posts an EventOrderBean
 * carrying the trimmed keyword on the Bus, both when the keyboard's search action fires and when
 * the field is cleared, and then hides the soft keyboard.
 */
package com.sydenex.shop.main.ui.shop.refund

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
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

/**
 * 退款订单
 */
class RefundOrderActivity : BaseActivity() {

    // Read lazily from the "position" extra and defaults to 0, the first tab, when the extra is
    // absent.
    private val position by lazy { intent.getIntExtra("position", 0) }

    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    companion object {
        /**
         * position is a tab index matching the order of addData calls in initView, so 3 opens the
         * 待收货 tab.
         */
        fun start(context: Context, position: Int){
            val intent = Intent(context, RefundOrderActivity::class.java)
            intent.putExtra("position",position)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        mAdapter.addData(RefundOrderFragment.getInstance(AppConfig.REFUND_ALL), "全部")
        mAdapter.addData(RefundOrderFragment.getInstance(AppConfig.REFUND_DSHE), "待审核")
        mAdapter.addData(RefundOrderFragment.getInstance(AppConfig.REFUND_SHJJ), "未通过")
        mAdapter.addData(RefundOrderFragment.getInstance(AppConfig.REFUND_DSH), "待收货")
        mAdapter.addData(RefundOrderFragment.getInstance(AppConfig.REFUND_YWC), "已完成")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        // Runs after the adapter is attached, so the requested page exists when it is selected.
        mViewPager.currentItem = position
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    override fun setListener() {
        setSearchToolbar("搜索订单").run {
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Consumes only the search action; any other action returns false and keeps
                    // its default handling.
                    return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val keyword = this@run.text.toString().trim()
                        Bus.send(EventOrderBean(keyword))
                        KeyboardUtils.hideSoftInput(this@run)
                        true
                    } else {
                        false
                    }
                }
            })
            setOnClearListener(object : XEditText.OnClearListener {
                override fun onClear() {
                    // Clearing posts the same event as a search, carrying whatever trimmed text
                    // the field holds at that moment.
                    val keyword = this@run.text.toString().trim()
                    Bus.send(EventOrderBean(keyword))
                    uiThread(delay = 100) {
                        KeyboardUtils.hideSoftInput(this@run)
                    }
                }
            })
        }
    }

}
