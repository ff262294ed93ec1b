/*
 * Pages through the user's alliance shops and either opens a shop's detail or, when started with
 * type 6, returns the tapped shop to the caller. BaseListActivity drives loadData with currentPage
 * and a refresh flag, and loadFinished gets the last page number from each response.
 */
package com.sydenex.shop.main.ui.union

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.union.AllianceAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopBean

/**
 * 联盟商家
 */
class UnionActivity : BaseListActivity() {
    companion object {
        /**
         * The type doubles as the request code for startActivityForResult, so the context must be
         * an Activity.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, UnionActivity::class.java)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, type)
        }
    }

    /**
     * -1 when absent, which takes the detail branch on tap.
     */
    private val type by lazy { intent.getIntExtra("type", -1) }

    override val mAdapter = AllianceAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("联盟商家")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun layoutManager() = LinearLayoutManager(activity)

    override fun loadData(refresh: Boolean) {
        launchNet(
            this, RetrofitClient.instance.create(CommonApi::class.java)
            .getMyUnionShopAsync(page = currentPage),
            object : NetCallBack<Page<ShopBean>>() {
                override fun onSuccess(result: Page<ShopBean>) {
                    // A refresh clears the adapter first so the new page replaces the old rows;
                    // otherwise pages are appended.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)

                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // type 6: pick a shop and return it to the caller
            if (type == 6) {
                val intent = Intent()
                // The whole ShopBean at the tapped position is returned under "data" with
                // RESULT_OK.
                intent.putExtra("data", mAdapter.data[position])
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else
                UnionDetailActivity.start(activity,mAdapter.data[position].id)
        }
    }
}
