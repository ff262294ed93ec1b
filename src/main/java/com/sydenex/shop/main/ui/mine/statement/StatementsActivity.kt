/*
 * Shows a paged list of account statements for one shop, using the shop id that start() puts in
 * the launching Intent. loadData asks ShopApi.getStatementListAsync for the page held in
 * currentPage, and its callback either replaces or extends the adapter's rows. It then reports the
 * server's last_page to loadFinished. The refresh flag, currentPage, scope and loadFinished all
 * come from BaseListActivity.
 */
package com.sydenex.shop.main.ui.mine.statement

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.StatementsAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.StatementBean

class StatementsActivity : BaseListActivity() {
    /**
     * Read once, on first use, from the "shop_id" extra. If the extra is missing it falls back to
     * -1, and that value is still sent to the API.
     */
    private val shop_id: Int by lazy {
        intent.getIntExtra("shop_id", -1)
    }

    override val mAdapter: StatementsAdapter = StatementsAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("对账单")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this@StatementsActivity, RetrofitClient.instance.create(ShopApi::class.java)
                .getStatementListAsync(shop_id = shop_id, page = currentPage),
                object : NetCallBack<Page<StatementBean>>() {
                    override fun onSuccess(result: Page<StatementBean>) {
                        // A refresh drops the old rows first, so the first page replaces the list.
                        // Without a refresh the new page is appended below the rows already
                        // loaded.
                        if (refresh) mAdapter.data.clear()
                        mAdapter.addData(result.data)
                        // last_page from the response goes to the base class, which uses it to
                        // decide whether more pages remain.
                        loadFinished(result.last_page)
                    }
                }, scope)
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    companion object {
        // The key "shop_id" must match the one read by the lazy shop_id property.
        fun start(context: Context,shop_id:Int) {
            val starter = Intent(context, StatementsActivity::class.java)
            starter.putExtra("shop_id",shop_id)
            context.startActivity(starter)
        }
    }
}
