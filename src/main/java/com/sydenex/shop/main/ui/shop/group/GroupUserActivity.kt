/*
 * Shows the users of one group, fetched in a single request and shown as one list. start puts the
 * integer under the "id" extra, and the lazy id field reads it and sends it as group_id to
 * unionUserAsync inside loadData. On success the adapter's data is replaced with the response. On
 * error the base callback's handling runs first and then the empty view is shown.
 */
package com.sydenex.shop.main.ui.shop.group

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.AllGroupUserAdapter
import com.sydenex.shop.main.bean.GroupUserBean

/**
 * 拼团用户
 */
class GroupUserActivity : BaseListActivity() {

    /**拼团Id*/
    private val id: Int by lazy {
        // Read on first use. If the extra is missing the value is 0, and that 0 is sent as
        // group_id.
        intent.getIntExtra("id", 0)
    }

    override val mAdapter = AllGroupUserAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("拼团用户")
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this, RetrofitClient.instance.create(GoodsApi::class.java).unionUserAsync(group_id = id),
                object : NetCallBack<List<GroupUserBean>>() {
                    override fun onError(e: RequestException) {
                        super.onError(e)
                        // super.onError runs before showEmpty, so the base error handling always
                        // happens first.
                        showEmpty()
                    }

                    override fun onSuccess(result: List<GroupUserBean>) {
                        // Clearing first means the adapter holds only this response's items after
                        // addData, so repeated loads do not pile up old rows.
                        mAdapter.data.clear()
                        mAdapter.addData(result)
                        loadFinished(1)
                    }

                }, scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object {
        /**
         * @param id 商品id
         */
        fun start(context: Context, id:Int) {
            val intent = Intent(context, GroupUserActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

}
