/*
 * Hosts two UserListFragment tabs, MY then OTHER, in a ViewPager linked to a tab layout. Two title
 * icons switch pages and swap images to show the active tab. The search field publishes an
 * EventUserBean with its trimmed text on the bus whenever a search is submitted or the field is
 * cleared, and each list fragment that has subscribed reloads with that keyword.
 */
package com.sydenex.shop.main.ui.user

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.eightbitlab.rxbus.Bus
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseFragment
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.bean.EventUserBean
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_user_manage.*

class UserManageFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(childFragmentManager) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_manage
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, ll_title)
        // Adding order sets the page indexes: 0 is MY and 1 is OTHER, which the icon listeners and
        // onPageSelected rely on. Titles are empty.
        mAdapter.addData(UserListFragment.getInstance(AppConfig.MY), "")
        mAdapter.addData(UserListFragment.getInstance(AppConfig.OTHER), "")

        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        mViewPager.addOnPageChangeListener(this)
    }

    override fun setListener() {

        img_my.setOnClickListener {
            mViewPager.currentItem = 0
        }

        img_other.setOnClickListener {
            mViewPager.currentItem = 1
        }
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed; returning false leaves other actions to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = etSearch.text.toString().trim()
                    Bus.send(EventUserBean(keyword))
                    KeyboardUtils.hideSoftInput(etSearch)
                    return true
                }
                return false
            }
        })
        etSearch.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                // Sends whatever text remains after clearing, so the lists reload with that
                // keyword.
                val keyword = etSearch.text.toString().trim()
                Bus.send(EventUserBean(keyword))
                // The keyboard is hidden after a 100 ms delay through uiThread.
                uiThread(100) {
                    KeyboardUtils.hideSoftInput(etSearch)
                }
            }
        })
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    // Position 0 is the MY tab; every other position shows the OTHER icon as active.
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            img_my.setImageResource(R.mipmap.ic_my_user_blue)
            img_other.setImageResource(R.mipmap.ic_other_user_gray)
        } else {
            img_my.setImageResource(R.mipmap.ic_my_user_gray)
            img_other.setImageResource(R.mipmap.ic_other_user_blue)
        }
    }
}
