/*
 * Lists shops for one union category, page by page, and reloads from page 1 whenever a search
 * event arrives on the bus. Tapping a shop opens AddUnionActivity with the shop's id. The category
 * comes from the "cid" argument set by getInstance, and 0 selects recommended shops instead of a
 * category.
 */
package com.sydenex.shop.main.ui.union

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.union.BindShopAdapter
import com.sydenex.shop.main.bean.EventSearchUnionBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopBean

/**
 * 选择联盟商品，其实是由店铺加入联盟
 */
class ChooseUnionFragment : BaseListFragment() {

    /**
     * The last searched keyword; it is kept between pages, so loading more stays within the
     * current search.
     */
    private var key: String = ""
    /**
     * Falls back to 0 when no arguments were set, which selects the recommended list.
     */
    private val cid by lazy { arguments?.getInt("cid") ?: 0 }
    private val api by lazy { RetrofitClient.instance.create(ShopApi::class.java) }
    override val mAdapter = BindShopAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        // Each subscribed fragment takes the event's key and ignores its cid, so every live page
        // reloads with the new keyword.
        Bus.observe<EventSearchUnionBean>()
            .subscribe {
                key = it.key
                loadData(true)
            }
            .registerInBus(this)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            AddUnionActivity.start(mContext, mAdapter.data[position].id)
        }
    }

    override fun loadData(refresh: Boolean) {
        // A refresh, the search's included, asks page 1 again; loading more keeps the next page.
        if (refresh) currentPage = 1
        // Example: cid 0 sends is_recommend 1 with cate_id 0, while cid 5 sends is_recommend 0
        // with cate_id 5.
        launchNet(
            this,
            // the first parameter and the coordinates keep the API's defaults
            api.nearbyShopsAsync(
                page = currentPage, keyword = key, is_recommend = if (cid == 0) 1 else 0, cate_id = cid
            ),
            object : NetCallBack<Page<ShopBean>>() {
                override fun onSuccess(result: Page<ShopBean>) {
                    // Only a refresh empties the list before adding; loading more appends the new
                    // page's shops to the ones shown.
                    if (refresh) {
                        mAdapter.data.let {
                            it.clear()
                        }
                    }
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            },
            scope
        )


    }

    companion object {
        /**
         * Puts cid into the arguments bundle, where the lazy cid property reads it back.
         */
        fun getInstance(cid: Int): ChooseUnionFragment {
            return ChooseUnionFragment().apply {
                arguments = bundleOf("cid" to cid)
            }
        }
    }

}
