/*
 * Hosts four AdManageFragment pages in a ViewPager, one per ad status constant, and binds an
 * XTabLayout to that pager. The toolbar's right button is relabelled and opens AddAdActivity.
 */
package com.sydenex.shop.main.ui.mine.ad

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter
import org.jetbrains.anko.startActivity

/**
 * 描述：广告管理
 */
class AdManageActivity : BaseActivity() {
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    override fun initView() {
        setToolbar("广告管理")
        val mViewPager = findViewById<ViewPager>(R.id.mViewPager)
        mViewPager.adapter = mAdapter
        // Tab order follows these calls; each fragment receives its status constant through
        // getInstance and sends it as the status filter of its list request.
        mAdapter.addData(AdManageFragment.getInstance(AppConfig.AD_SHTG), "审核通过")
        mAdapter.addData(AdManageFragment.getInstance(AppConfig.AD_SHZ), "审核中")
        mAdapter.addData(AdManageFragment.getInstance(AppConfig.AD_SHJJ), "审核拒绝")
        mAdapter.addData(AdManageFragment.getInstance(AppConfig.AD_YJS), "已结束")
        // The adapter was set on the pager before these pages were added, so this notification is
        // needed for them to appear.
        mAdapter.notifyDataSetChanged()
        val xTabLayout = findViewById<XTabLayout>(R.id.xTabLayout)
        // Called after the pages exist, so the tabs are built from the adapter's titles.
        xTabLayout.setupWithViewPager(findViewById(R.id.mViewPager))
    }

    override fun setListener() {
        toolbarRight.text = "添加"
        toolbarRight.setOnClickListener {
            startActivity<AddAdActivity>()
        }
    }
}
