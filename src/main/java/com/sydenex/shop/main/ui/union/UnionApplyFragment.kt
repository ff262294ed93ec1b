/*
 * Lists alliance messages of one type, loads them from the server page by page, and opens the
 * detail screen for a tapped item. The type comes from getInstance's arguments. It is sent with
 * each page request and is also forwarded to UnionApplyDetailActivity, where type 2 hides the
 * agree and refuse buttons. Paging state such as currentPage and loadFinished lives in
 * BaseListFragment. loadData only fills the adapter and reports the next page.
 */
package com.sydenex.shop.main.ui.union

import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.union.AllianceApplyAdapter
import com.sydenex.shop.main.bean.ShopBean

class UnionApplyFragment : BaseListFragment() {

    companion object {
        fun getInstance(type: Int): UnionApplyFragment {
            val fragment = UnionApplyFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

    /**
     * Falls back to 2 only when there is no arguments bundle. A bundle without the key gives 0
     * from getInt.
     */
    private val type by lazy { arguments?.getInt("type") ?: 2 }

    override val mAdapter = AllianceApplyAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("联盟消息")
        setGrayBackground()
        set12ItemDecoration()

    }

    override fun loadData(refresh: Boolean) {
        val api = RetrofitClient.instance.create(CommonApi::class.java)
        launchNet(api.getUnionMessageAsync(type = type, page = currentPage),
            object : NetCallBack<List<ShopBean>>(false) {
                // A failed request calls showEmpty even when earlier pages were already loaded.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(result: List<ShopBean>) {
                    // A refresh clears the old rows first, so page one replaces the list instead
                    // of adding to it.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result)
                    // The list carries no page count: only an empty page ends it.
                    loadFinished(if (result.isEmpty()) currentPage else currentPage + 1)
                }
            }, scope
        )
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The position indexes mAdapter.data directly and passes that row's id together
                // with this list's type.
                UnionApplyDetailActivity.start(
                    mContext, type, mAdapter.data[position].id
                )
            }
        })
    }

    override fun layoutManager() = LinearLayoutManager(activity)

}
