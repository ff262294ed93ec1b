/*
 * Lists a user's ads for one status passed in through arguments, loading them page by page from
 * CommonApi. Delete sends the selected ad's id to the server and removes the row only after
 * success. Taps on a row's child views route to other screens according to the tapped view and the
 * ad's type, always passing the ad's type_id.
 */
package com.sydenex.shop.main.ui.mine.ad

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseSwipeListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.AdAdapter
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.ui.mine.article.ArticleDetailActivity
import com.sydenex.shop.main.ui.shop.coupons.CouponsActivity
import com.sydenex.shop.main.ui.shop.coupons.ReceiveRecordsActivity
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.union.UnionDetailActivity
import com.sydenex.shop.main.ui.user.UserListActivity
import org.jetbrains.anko.support.v4.startActivity

class AdManageFragment : BaseSwipeListFragment() {
    /**
     * Falls back to AD_SHTG only when there are no arguments; if arguments exist but lack "type",
     * Bundle.getInt yields 0.
     */
    private val type: Int by lazy {
        arguments?.getInt("type") ?: AppConfig.AD_SHTG
    }

    /**
     * Created once on first use and shared by delete and loadData.
     */
    private val api: CommonApi by lazy {
        RetrofitClient.instance.create(
            CommonApi::class.java
        )
    }

    /**
     * The id is read when the request starts; a "删除中" dialog is shown while it runs, and the list
     * is untouched if it fails.
     */
    override fun delete(position: Int) {
        launchNet(
            this,
            api.deleteAdvertAsync(id = mAdapter.data[position].id),
            object : NetCallBack<String>(dialog = dialog("删除中")) {
                override fun onSuccess(result: String) {
                    mAdapter.remove(mAdapter.data[position])
                }
            },
            scope
        )
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override val mAdapter: AdAdapter = AdAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
    }

    /**
     * The status filter comes from type, so each tab loads only its own status; refresh clears old
     * rows before the new page is appended, and last_page tells the base list when to stop paging.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            api.getAdvertAsync(page = currentPage, status = type),
            object : NetCallBack<Page<AdBean>>() {
                override fun onSuccess(result: Page<AdBean>) {
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }

    override fun setListener() {
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // type_id is the id of whatever the ad points to, and every branch below passes it
                // on.
                val type_id = mAdapter.data[position].type_id
                val adType = mAdapter.data[position].type
                when (view.id) {
                    // Types 1 to 3 open goods detail in normal, group or seckill mode; for example
                    // adType 2 with type_id 7 calls GoodsDetailActivity.start(mContext,
                    // AppConfig.GROUP, 7). Type 4 opens the coupon list without an id, 5 an
                    // article, 6 a union detail, and any other type does nothing.
                    R.id.tv_look -> if (adType == 1) {
                        GoodsDetailActivity.start(mContext, AppConfig.NORMAL, type_id)
                    } else if (adType == 2) {
                        GoodsDetailActivity.start(mContext, AppConfig.GROUP, type_id)
                    } else if (adType == 3) {
                        GoodsDetailActivity.start(mContext, AppConfig.SECKILL, type_id)
                    } else if (adType == 4) {
                        startActivity<CouponsActivity>()
                    } else if (adType == 5) {
                        ArticleDetailActivity.start(mContext, type_id)
                    } else if (adType == 6) {
                        UnionDetailActivity.start(mContext, type_id)
                    }

                    // Viewer and collector lists share UserListActivity, told apart only by the
                    // first code argument (1 here, 3 below).
                    R.id.tv_view -> UserListActivity.start(mContext, 1, type_id)
                    // Type 1 uses the three-argument order screen; every other type passes adType
                    // and type_id through the six-argument form with zeros before them.
                    R.id.tv_buy_num -> if (adType == 1) {
                        OrderActivity.start(mContext, 0, type_id)
                    } else {
                        OrderActivity.start(mContext, 0, 0, 0, adType, type_id)
                    }

                    R.id.tv_collect_num -> UserListActivity.start(mContext, 3, type_id)
                    R.id.tv_receive_num -> ReceiveRecordsActivity.start(mContext, type_id)
                    else -> {}
                }
            }
        })
    }

    companion object {
        /**
         * The type is stored in the fragment's arguments rather than a field, so the lazy type
         * property can read it again when the fragment is recreated.
         */
        fun getInstance(type: Int): AdManageFragment {
            val fragment = AdManageFragment()
            val bundle = bundleOf("type" to type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
