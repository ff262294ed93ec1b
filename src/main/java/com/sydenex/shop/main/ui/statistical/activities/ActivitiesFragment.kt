/*
 * Shows a fixed list of promotion entries passed in through fragment arguments, with no loading,
 * paging or pull-to-refresh. The factory puts the list and a type into the arguments, and the lazy
 * fields read them back on first use. The type picks the row adapter and, on tap, which detail
 * analysis screen opens, keyed by the tapped row's kill_id or group_id.
 */
package com.sydenex.shop.main.ui.statistical.activities

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.main.adapter.shop.GroupManageAdapter
import com.sydenex.shop.main.adapter.shop.SeckillManageAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.GoodsRankListBean

class ActivitiesFragment : BaseListFragment() {

    override var openLoading = false
    override var openloadMore = false
    override var openRefresh = false


    /**
     * Falls back to AppConfig.GROUP when the key is absent, and is null only when no arguments
     * bundle was set at all.
     */
    private val type: Int? by lazy {
        arguments?.getInt(
            "type",
            AppConfig.GROUP
        )
    }

    /**
     * Throws on first access if the fragment was not built through getInstance, since the cast is
     * not nullable.
     */
    private val data: GoodsRankListBean by lazy { arguments?.getSerializable("data") as GoodsRankListBean }

    override val mAdapter: BaseQuickAdapter<GoodsDetailBean, BaseViewHolder> by lazy {
        // Any type other than SECKILL, null included, gets the group adapter.
        if (type == null || type != AppConfig.SECKILL) {
            GroupManageAdapter(true)
        } else {
            SeckillManageAdapter(true)
        }
    }

    companion object {
        /**
         * Use this rather than the constructor so the "data" and "type" keys read by the lazy
         * fields are present.
         */
        fun getInstance(type: Int, data: GoodsRankListBean): ActivitiesFragment {
            val fragment = ActivitiesFragment()
            fragment.arguments = bundleOf("data" to data, "type" to type)
            return fragment
        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
    }

    /**
     * The refresh flag is ignored; clearing first keeps repeated calls from showing the list
     * twice.
     */
    override fun loadData(refresh: Boolean) {
        mAdapter.data.clear()
        mAdapter.addData(data.list)
        loadFinished(0)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            if (type == null || type != AppConfig.GROUP) {
                SeckillDetailAnalysisActivity.start(
                    mContext,
                    mAdapter.data[position].kill_id
                )
            } else {
                GroupDetailAnalysisActivity.start(
                    mContext,
                    mAdapter.data[position].group_id
                )
            }
        }
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
