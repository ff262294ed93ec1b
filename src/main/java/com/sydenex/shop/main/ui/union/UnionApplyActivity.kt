/*
 * Shows union applications in two tabs on a ViewPager linked to an XTabLayout: the first built
 * with UnionApplyFragment.getInstance(2) and titled as started by me, the second with
 * getInstance(1) and titled as started by the other side. Tab order follows the addData calls.
 */
package com.sydenex.shop.main.ui.union

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter

/**
 * 联盟申请
 */
class UnionApplyActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.layout_xtab


    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    override fun initView() {
        setToolbar("联盟申请")
        mAdapter.addData(UnionApplyFragment.getInstance(2), "我发起的")
        mAdapter.addData(UnionApplyFragment.getInstance(1), "对方发起的")
        val mViewPager = findViewById<ViewPager>(R.id.mViewPager)
        mViewPager.adapter = mAdapter

        val mTabLayout = findViewById<XTabLayout>(R.id.xTabLayout)
        mTabLayout.setupWithViewPager(mViewPager)
    }
}
