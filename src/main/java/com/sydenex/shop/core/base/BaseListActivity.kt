package com.sydenex.shop.core.base

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydenex.shop.core.R

/**
 * describe : 列表activity. The list screen: the subclass gives the adapter, the layout manager
 * and loadData(refresh); loadData(true) asks for page 1 (first load, pull-to-refresh, a tap on
 * the error page), loadData(false) for page currentPage (load-more). The subclass answers each
 * page with loadFinished(last page).
 */
abstract class BaseListActivity : BaseActivity() {

    protected abstract val mAdapter: BaseQuickAdapter<*, *>

    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    abstract fun loadData(refresh: Boolean)

    private lateinit var page: ListPage

    /** Holds the views shown above the list. */
    val llContain: LinearLayout
        get() = page.llContain

    val recyclerView: RecyclerView
        get() = page.recyclerView

    var currentPage: Int
        get() = page.currentPage
        set(value) {
            page.currentPage = value
        }

    private var openloadMore = true

    open fun getOpenloadMore(): Boolean = openloadMore

    open fun setOpenloadMore(openloadMore: Boolean) {
        this.openloadMore = openloadMore
    }

    override fun getLayoutId(): Any? = R.layout.layout_base_list

    override fun initView() {
        val root = findViewById<View>(R.id.llContain).parent as View
        val delete = (this as? BaseSwipeListActivity)?.let { it::delete }
        page = ListPage(root, mAdapter, layoutManager(), true, getOpenloadMore(), true, delete) { loadData(it) }
        loadService = page.loadService
        initViewAfterView()
    }

    /** Runs once the list is set up: toolbar, header views, decorations. */
    open fun initViewAfterView() {}

    override fun initData() = page.firstLoad()

    fun loadFinished(lastPage: Int) = page.loadFinished(lastPage)

    fun setGrayBackground() = page.setGrayBackground()

    fun set12ItemDecoration() = page.set12ItemDecoration()

    /** A failed load keeps the rows already shown; only an empty list gives way to the error page. */
    override fun showError(state: Int, msg: String) {
        if (page.failed()) super.showError(state, msg)
    }
}
