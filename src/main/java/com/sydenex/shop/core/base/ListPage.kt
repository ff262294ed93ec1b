package com.sydenex.shop.core.base

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sydenex.shop.core.R
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.state.callback.EmptyCallBack
import com.sydenex.shop.core.state.callback.ErrorCallBack
import com.sydenex.shop.core.state.callback.HttpErrorCallBack
import com.sydenex.shop.core.state.callback.JsonErrorCallBack
import com.sydenex.shop.core.state.callback.LoadingCallBack
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * The list of BaseListActivity and BaseListFragment, in layout_base_list (or layout_base_swipe_list):
 * a header container, the list under pull-to-refresh and load-more, and a footer container.
 * Pages are asked one by one through [load]: refresh asks page 1 again, load-more the next page;
 * loadFinished compares currentPage with the last page. The state pages stand in the list's place.
 * [delete], for swipe lists, is told the row whose "删除" item was tapped.
 */
internal class ListPage(
    private val root: View,
    private val adapter: BaseQuickAdapter<*, *>,
    layoutManager: RecyclerView.LayoutManager,
    refresh: Boolean,
    loadMore: Boolean,
    loading: Boolean,
    delete: ((Int) -> Unit)?,
    private val load: (Boolean) -> Unit
) {
    val llContain: LinearLayout = root.findViewById(R.id.llContain)
    val llFooter: LinearLayout = root.findViewById(R.id.llFooter)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    private val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.refreshLayout)
    lateinit var loadService: LoadService<*>
    var currentPage = 1
    private var loadingMore = false

    init {
        if (delete != null) (recyclerView as SwipeRecyclerView).run {
            setSwipeMenuCreator { _, rightMenu, _ ->
                rightMenu.addMenuItem(
                    SwipeMenuItem(context).setText("删除").setTextColor(Color.WHITE).setTextSize(15)
                        .setBackgroundColor(Color.parseColor("#F23C3C"))
                        .setWidth(ConvertUtils.dp2px(80f)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }
            setOnItemMenuClickListener { bridge, position ->
                bridge.closeMenu()
                delete(position)
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(refresh)
        refreshLayout.setEnableLoadMore(loadMore)
        refreshLayout.setOnRefreshListener { reload() }
        refreshLayout.setOnLoadMoreListener {
            loadingMore = true
            currentPage++
            load(false)
        }
        loadService = LoadSir.getDefault().register(refreshLayout) {
            loadService.showCallback(LoadingCallBack::class.java)
            reload()
        }
        loadService.showCallback(if (loading) LoadingCallBack::class.java else SuccessCallback::class.java)
    }

    fun firstLoad() = reload()

    private fun reload() {
        currentPage = 1
        loadingMore = false
        refreshLayout.setNoMoreData(false)
        load(true)
    }

    fun loadFinished(lastPage: Int) {
        stop()
        refreshLayout.setNoMoreData(currentPage >= lastPage)
        loadService.showCallback(if (adapter.data.isEmpty()) EmptyCallBack::class.java else SuccessCallback::class.java)
    }

    /** After a failed load: the page asked for more is asked again next time. Gives whether the list is empty. */
    fun failed(): Boolean {
        if (loadingMore) currentPage--
        stop()
        return adapter.data.isEmpty()
    }

    fun errorPage(state: Int) = loadService.showCallback(
        when (state) {
            RequestException.HTTP -> HttpErrorCallBack::class.java
            RequestException.JSON -> JsonErrorCallBack::class.java
            else -> ErrorCallBack::class.java
        }
    )

    private fun stop() {
        loadingMore = false
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    fun setGrayBackground() = root.setBackgroundColor(Color.parseColor("#F5F5F5"))

    fun set12ItemDecoration() = recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
}
