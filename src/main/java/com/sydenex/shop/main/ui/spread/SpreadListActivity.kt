/*
 * Shows a paged list of users tied to the uid passed through the Intent. start stores uid as an
 * extra, and the activity reads it lazily when the first request is built. Each loadData call
 * fetches currentPage from UserApi, fills the adapter and passes last_page to loadFinished.
 */
package com.sydenex.shop.main.ui.spread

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

class SpreadListActivity : BaseListActivity() {
	/**
	 * Falls back to 0 when no uid extra is present, because start is the only shown way to set it.
	 */
	private val uid by lazy { intent.getIntExtra("uid", 0) }
	private val api by lazy { RetrofitClient.instance.create(UserApi::class.java) }
	override val mAdapter = UserListAdapter()
	override fun initViewAfterView() {
		super.initViewAfterView()
		setToolbar("推荐列表")
		set12ItemDecoration()
		setGrayBackground()
	}

	override fun loadData(refresh: Boolean) {
		// the first request parameter keeps its default value
		launchNet(api.spreadListAsync(page = currentPage, uid = uid), object : NetCallBack<Page<ShopUserBean>>() {
			override fun onSuccess(result: Page<ShopUserBean>) {
				// A refresh drops the existing rows so the list restarts from the fetched page; a
				// load-more appends to them.
				if (refresh) {
					mAdapter.data.clear()
				}
				mAdapter.addData(result.data)
				loadFinished(result.last_page)
			}
		}, scope)
	}

	override fun layoutManager(): LinearLayoutManager {
		return LinearLayoutManager(activity)
	}

	companion object {
		/**
		 * uid has no default here, so every caller must supply one.
		 */
		fun start(context: Context, uid: Int) {
			val starter = Intent(context, SpreadListActivity::class.java)
			starter.putExtra("uid", uid)
			context.startActivity(starter)
		}
	}
}
