/*
 * Lists the goods of one ranking that is passed in whole as a serializable bean, with no network
 * request. Loading, refresh and load-more are turned off, and loadData copies the bean's list into
 * the adapter. Tapping a row opens the detail analysis for that row's goods id.
 */
package com.sydenex.shop.main.ui.statistical.goods

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.main.adapter.shop.GoodsManageAdapter
import com.sydenex.shop.main.bean.GoodsRankListBean

class GoodsRankListFragment : BaseListFragment() {


    companion object {
        fun getInstance(data: GoodsRankListBean): GoodsRankListFragment {
            val fragment = GoodsRankListFragment()
            // The bean goes into the arguments as a Serializable and is read back by the lazy
            // `data` property.
            fragment.arguments = bundleOf("data" to data)
            return fragment
        }
    }

    override var openLoading: Boolean = false

    override var openRefresh: Boolean = false

    override var openloadMore: Boolean = false


    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
    }


    private val data by lazy {
        // The cast is to a non-null type, so a fragment created without the "data" argument throws
        // here.
        arguments?.getSerializable("data") as GoodsRankListBean
    }


    override val mAdapter = GoodsManageAdapter(true)

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun loadData(refresh: Boolean) {
        // Clearing before adding keeps repeated calls from duplicating rows.
        mAdapter.data.clear()
        mAdapter.addData(data.list)
        loadFinished(0)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            GoodsDetailAnalysisActivity.start(mContext,mAdapter.data[position].goods_id)
        }
    }
}
