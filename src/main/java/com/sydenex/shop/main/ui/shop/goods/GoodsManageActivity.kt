/*
 * Hosts four GoodsManageFragment tabs in a ViewPager (published, under review, rejected and
 * awaiting listing), each built from its AppConfig status constant and the same add_order value
 * from the launching intent. A search field in the toolbar sends its trimmed text as an
 * EventGoodsManage on the Bus, both on the keyboard search action and when the field is cleared.
 * Whoever subscribes to that event receives the query, and the screen itself keeps no search
 * state.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo

import com.blankj.utilcode.util.KeyboardUtils
import com.eightbitlab.rxbus.Bus
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.bean.EventGoodsManage
import kotlinx.android.synthetic.main.layout_xtab.*

/**
 *  商品管理
 */
class GoodsManageActivity : BaseActivity() {

    companion object {
        fun start(context: Context, addOrder: Int) {
            val intent = Intent(context, GoodsManageActivity::class.java)
            intent.putExtra("add_order", addOrder)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.layout_xtab

    // Stays -1 when the extra is missing and is passed unchanged to every tab.
    private val addOrder by lazy { intent.getIntExtra("add_order", -1) }

    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun initView() {
        mViewPager.adapter = mAdapter

        mAdapter.addData(GoodsManageFragment.getInstance(AppConfig.GOODS_YFB, addOrder), "已发布")
        mAdapter.addData(GoodsManageFragment.getInstance(AppConfig.GOODS_SHZ, addOrder), "审核中")
        mAdapter.addData(GoodsManageFragment.getInstance(AppConfig.GOODS_SHJJ, addOrder), "审核拒绝")
        mAdapter.addData(GoodsManageFragment.getInstance(AppConfig.GOODS_XJ, addOrder), "待上架")
        // The adapter is notified after all four pages are added and before setupWithViewPager, so
        // the tab layout builds its tabs from the full page list and titles.
        mAdapter.notifyDataSetChanged()
        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun setListener() {
        val gmEt = setSearchToolbar("搜索商品")

        // Returns true only for the search action; any other IME action returns false and keeps
        // its default handling.
        gmEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = gmEt.text.toString().trim()
                Bus.send(EventGoodsManage(content))
                KeyboardUtils.hideSoftInput(gmEt)
                true
            } else false
        }

        gmEt.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                // Sends the field's trimmed text just as the search path does, so subscribers get
                // the query as it stands after the clear.
                val content = gmEt.text.toString().trim()
                Bus.send(EventGoodsManage(content))
                // The keyboard is hidden after a 100 ms delay through uiThread, not at once as in
                // the search path.
                uiThread(100) {
                    KeyboardUtils.hideSoftInput(gmEt)
                }
            }
        })
    }

}
