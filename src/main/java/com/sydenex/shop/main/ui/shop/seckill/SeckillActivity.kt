/*
 * Hosts the seckill list as a pager of SeckillManageFragment pages and opens AddSeckillActivity
 * from the toolbar's right button. The integer extra passed to start picks the mode: any value
 * other than -1 shows a single on-sale page whose tapped item is returned as the activity result,
 * while -1 shows on-sale, not-started and ended pages.
 */
package com.sydenex.shop.main.ui.shop.seckill

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter

import kotlinx.android.synthetic.main.layout_xtab.*

import org.jetbrains.anko.startActivity

/**
 * 秒杀列表
 */
class SeckillActivity : BaseActivity() {
    /**
     * Read once on first access; -1, which is also the default when the extra is absent, means
     * browse mode, and any other value means selection mode.
     */
    private val type by lazy {
        intent.getIntExtra("type", -1)
    }
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }


    override fun initView() {
        setToolbar("秒杀")
        // Selection mode creates its page with setResult = true, so a tap returns the item instead
        // of opening details, and only the on-sale status is offered.
        if (type != -1) {
            mAdapter.addData(
                SeckillManageFragment.getInstance(AppConfig.ACTIVITY_CSZ, true),
                "出售中"
            )
            xTabLayout.gone()
        } else {
            mAdapter.addData(
                SeckillManageFragment.getInstance(AppConfig.ACTIVITY_CSZ, false),
                "出售中"
            )
            mAdapter.addData(
                SeckillManageFragment.getInstance(AppConfig.ACTIVITY_WKS, false),
                "未开始"
            )
            mAdapter.addData(
                SeckillManageFragment.getInstance(AppConfig.ACTIVITY_YJS, false),
                "已结束"
            )
        }
        // All pages are added above before the adapter is attached, so the tab layout linked next
        // sees every page title.
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun setListener() {
        toolbarRight.run {
            text = "添加"
            setOnClickListener {
                startActivity<AddSeckillActivity>()
            }
        }
    }

    companion object {
        /**
         * type 不为 -1 时为选择秒杀活动，同时作为 requestCode
         */
        fun start(context: Context, type: Int) {
            // The same value goes into the type extra and the requestCode, so the caller can match
            // onActivityResult against the type it passed; context must be an Activity, or the
            // cast throws ClassCastException.
            val intent = Intent(context, SeckillActivity::class.java)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, type)
        }
    }

}
