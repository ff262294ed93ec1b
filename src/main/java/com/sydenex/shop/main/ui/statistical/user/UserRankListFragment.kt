/*
 * Shows one ranking list handed in through fragment arguments, with refresh and load-more turned
 * off. getInstance stores the bean under "data", the lazy property reads it back on first use, and
 * loadData swaps the adapter contents for its list.
 */
package com.sydenex.shop.main.ui.statistical.user

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.main.adapter.user.UserListAdapter
import com.sydenex.shop.main.bean.UserRankListBean

/**
 * 用户排行榜
 */
class UserRankListFragment : BaseListFragment() {

    override var openRefresh = false

    override var openloadMore = false


    private val data by lazy {
        // Non-null cast, so the fragment must be created through getInstance or first access
        // throws.
        arguments?.getSerializable("data") as UserRankListBean
    }

    override val mAdapter = UserListAdapter()


    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        // Clearing before adding makes every load replace the list rather than append to it.
        mAdapter.data.clear()
        mAdapter.addData(data.list)
        loadFinished(1)
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(mContext)

    companion object {
        fun getInstance(data: UserRankListBean): UserRankListFragment {
            return UserRankListFragment().apply {
                arguments = bundleOf("data" to data)
            }
        }
    }
}
