/*
 * Shows a paged list of alliance users for one shop, whose id comes from the "shop_id" extra that
 * start puts on the intent. Each loadData call requests currentPage for that shop through UserApi.
 * On success, a refresh first clears the adapter. The page's users are then appended, and
 * last_page is handed to loadFinished.
 */
package com.sydenex.shop.main.ui.user

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.user.UserListAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopUserBean

/**
 * 联盟用户列表
 */
class UnionUserListActivity : BaseListActivity() {


    /**
     * If the extra is missing this is -1, and that value is still passed as shop_id on every
     * request.
     */
    private val  shop_id by lazy {
        intent.getIntExtra("shop_id",-1)
    }

    companion object{
        fun start(context: Context,shop_id: Int){
            val intent = Intent(context,UnionUserListActivity::class.java)
            intent.putExtra("shop_id",shop_id)
            context.startActivity(intent)
        }
    }


    private val api by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }




    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("联盟用户列表")
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        // The request is built from currentPage and shop_id as they stand at call time. Only
        // onSuccess is overridden, so nothing in this class reacts to a failed call.
        launchNet(this@UnionUserListActivity,api.getAllianceUserAsync(page = currentPage,shop_id = shop_id),object :NetCallBack<Page<ShopUserBean>>(){
            override fun onSuccess(result: Page<ShopUserBean>) {
                if (refresh){
                    // Clearing before adding makes a refresh replace the rows rather than append
                    // to the old ones.
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }

        },scope)
    }

    override val mAdapter = UserListAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
