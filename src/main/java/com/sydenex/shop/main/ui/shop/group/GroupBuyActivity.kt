/*
 * Shows the group-buy lists in a tabbed pager, with one GroupManageFragment per status taken from
 * AppConfig. With a type extra it shows only the on-sale list in pick mode and hides the tab bar.
 * Without one it shows the on-sale, not-started and ended lists.
 */
package com.sydenex.shop.main.ui.shop.group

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
 * 拼团
 */
class GroupBuyActivity : BaseActivity() {
    companion object {
        /**
         * The type is also the request code, so the caller's onActivityResult can tell this
         * request apart. Any value other than -1 turns on pick mode.
         */
        fun start(context: Context,type: Int) {
            val intent=Intent(context,GroupBuyActivity::class.java)
            intent.putExtra("type",type)
            (context as Activity).startActivityForResult(intent,type)
        }
    }


    override fun getLayoutId(): Int = R.layout.layout_xtab
    /**
     * -1 means no extra was given, which selects the three-tab layout.
     */
    private val type by lazy { intent.getIntExtra("type", -1) }
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun initView()  {
        setToolbar("团购")

        if (type != -1) {
            mAdapter.addData(GroupManageFragment.getInstance(AppConfig.ACTIVITY_CSZ, true), "出售中")
            xTabLayout.gone()
        } else {
            mAdapter.addData(GroupManageFragment.getInstance(AppConfig.ACTIVITY_CSZ), "出售中")
            mAdapter.addData(GroupManageFragment.getInstance(AppConfig.ACTIVITY_WKS), "未开始")
            mAdapter.addData(GroupManageFragment.getInstance(AppConfig.ACTIVITY_YJS), "已结束")
        }

        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun setListener() {
        toolbarRight.text = "添加"
        toolbarRight.setOnClickListener {
            startActivity<AddGroupBuyActivity>()
        }
    }


}
