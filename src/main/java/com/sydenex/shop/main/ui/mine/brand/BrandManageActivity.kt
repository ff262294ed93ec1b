/*
 * Shows the user's brands in a swipeable list where they can be deleted or added. The list is
 * fetched again on every onResume, then cleared and refilled, so it picks up brands added in
 * AddBrandActivity once that screen closes. Swiping a row shows one delete item on the right.
 * Tapping it closes the menu and requests deletion of that row's id, and the row is removed only
 * after the request succeeds.
 */
package com.sydenex.shop.main.ui.mine.brand

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.main.adapter.mine.BrandManageAdapter
import com.sydenex.shop.main.bean.BrandBean
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_swipe.*

import org.jetbrains.anko.startActivity

class BrandManageActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_swipe

    override fun initView() {
        setToolbar("品牌管理")
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.setSwipeMenuCreator(mSwipeMenuCreator)
        // The position is used as an index into adapter.data, both to read the id and, in the
        // success callback, to choose the row to remove.
        recyclerview.setOnItemMenuClickListener { bridge, adapterPosition ->
            bridge.closeMenu()
            delete(adapterPosition)
        }
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
        // The shared swipe layout has its own add button, which is hidden because adding goes
        // through the toolbar action.
        bt_add.gone()
    }

    /**
     * Created on first use, then reused for both the delete and the reload requests.
     */
    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }
    private fun delete(position: Int) {
        launchNet(
            this,
            api.delBrandsAsync(
                id = adapter.data[position].id
            ),
            object : NetCallBack<String>(dialog = dialog("删除中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("删除成功")
                    adapter.remove(adapter.data[position])
                }
            },
            scope
        )
    }

    override fun setListener() {
        toolbarRight.text = "添加"
        toolbarRight.setOnClickListener {
            startActivity<AddBrandActivity>()
        }
    }

    val adapter = BrandManageAdapter()
    /**
     * Reloading here refreshes the list after returning from AddBrandActivity, and no loading
     * dialog is passed for this call.
     */
    override fun onResume() {
        super.onResume()
        launchNet(
            this@BrandManageActivity,
            api.getMyBrandsAsync(),
            object : NetCallBack<List<BrandBean>>() {
                override fun onSuccess(result: List<BrandBean>) {
                    adapter.data.clear()
                    adapter.addData(result)
                }
            },
            scope
        )
    }

    /**
     * Lazy, so the creator is built when initView first installs it.
     */
    private val mSwipeMenuCreator: SwipeMenuCreator by lazy {
        SwipeMenuCreator { leftMenu, rightMenu, viewType ->
            // 右侧删除按钮：图标与宽度
            val deleteItem =
                SwipeMenuItem(activity)
            deleteItem.setBackground(ContextCompat.getDrawable(activity, R.mipmap.ic_swipe_delete))
            deleteItem.setWidth(ConvertUtils.dp2px(80f))
            rightMenu.addMenuItem(deleteItem)
        }
    }

}
