/*
 * Lists the user's recommended categories and lets each row be swiped open to delete it on the
 * server. The list is fetched again on every onResume, so categories added through
 * ClassifyActivity, opened with "recommend", show up on return. Each swipe menu holds one delete
 * item, and tapping it closes the menu and sends the delete for that row's position.
 */
package com.sydenex.shop.main.ui.shop.goods

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.main.adapter.shop.RecommendClassifyAdapter
import com.sydenex.shop.main.bean.GoodsCategoryBean
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

import kotlinx.android.synthetic.main.activity_swipe.*

class RecommendClassifyActivity : BaseActivity() {
    private val api: GoodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }
    private val adapter = RecommendClassifyAdapter()

    private val mSwipeMenuCreator: SwipeMenuCreator by lazy {
        // Adds one 80 dp wide delete item to the right menu; the left menu and view type are not
        // used, so every row gets the same menu.
        SwipeMenuCreator { leftMenu: SwipeMenu?, rightMenu: SwipeMenu, viewType: Int ->
            val deleteItem = SwipeMenuItem(activity)
            deleteItem.setBackground(
                ContextCompat.getDrawable(
                    activity,
                    R.mipmap.ic_swipe_delete
                )
            )
            deleteItem.setWidth(ConvertUtils.dp2px(80f))
            rightMenu.addMenuItem(deleteItem)
        }
    }

    private fun delete(position: Int) {
        // The item is taken from the list before the request starts, so a later change in
        // positions cannot change which category is removed.
        val item = adapter.data[position]
        launchNet(
            api.delRecommendAsync(id = item.id),
            object : NetCallBack<String>(dialog = dialog("删除中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("删除成功")
                    // Removes the item that was tapped, wherever it sits when the answer comes.
                    adapter.remove(item)
                }
            }, scope
        )
    }

    override fun initView() {
        setToolbar("推荐分类")
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.setSwipeMenuCreator(mSwipeMenuCreator)
        recyclerview.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
        // The position is that of the swiped row, which delete reads from the adapter's data.
        recyclerview.setOnItemMenuClickListener { bridge, position ->
            bridge.closeMenu()
            delete(position)
        }
        recyclerview.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        launchNet(
            api.getMyRecommendAsync(),
            object : NetCallBack<List<GoodsCategoryBean>>() {
                override fun onSuccess(result: List<GoodsCategoryBean>) {
                    // Clearing and then adding replaces the whole list, so nothing is doubled on
                    // each resume, and a failed request leaves the old list showing.
                    adapter.data.clear()
                    adapter.addData(result)
                }
            }, scope
        )
    }

    override fun setListener() {
        bt_add.setOnClickListener {
            ClassifyActivity.start(activity, "recommend")
        }
    }

    override fun getLayoutId() = R.layout.activity_swipe
}
