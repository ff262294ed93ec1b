package com.sydenex.shop.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydenex.shop.core.R
import com.sydenex.shop.core.state.callback.EmptyCallBack

/**
 * describe : 列表fragment. The list page of BaseListActivity, in a fragment, under a toolbar that
 * shows only once setToolbar is called. [openRefresh], [openloadMore] and [openLoading] switch off
 * pull-to-refresh, load-more and the loading page, for lists that are handed their rows.
 */
abstract class BaseListFragment : BaseFragment() {

    open var openRefresh: Boolean = true
    open var openloadMore: Boolean = true
    open var openLoading: Boolean = true

    protected abstract val mAdapter: BaseQuickAdapter<*, *>

    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    abstract fun loadData(refresh: Boolean)

    private lateinit var page: ListPage

    val llContain: LinearLayout
        get() = page.llContain

    /** Holds the views shown below the list. */
    val llFooter: LinearLayout
        get() = page.llFooter

    val recyclerView: RecyclerView
        get() = page.recyclerView

    var currentPage: Int
        get() = page.currentPage
        set(value) {
            page.currentPage = value
        }

    override fun getLayoutId() = R.layout.layout_base

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        root.findViewById<View>(R.id.toolbar).visibility = View.GONE
        val list = if (this is BaseSwipeListFragment) R.layout.layout_base_swipe_list else R.layout.layout_base_list
        inflater.inflate(list, root, true)
        return root
    }

    override fun initView() {
        val delete = (this as? BaseSwipeListFragment)?.let { it::delete }
        page = ListPage(requireView(), mAdapter, layoutManager(), openRefresh, openloadMore, openLoading, delete) {
            loadData(it)
        }
        initViewAfterView()
    }

    /** A pager rebuilds the page's view; the header and footer views that a page keeps are freed for the new one. */
    override fun onDestroyView() {
        llContain.removeAllViews()
        llFooter.removeAllViews()
        super.onDestroyView()
    }

    /** Runs once the list is set up: header and footer views, decorations. */
    open fun initViewAfterView() {}

    override fun initData() = page.firstLoad()

    fun loadFinished(lastPage: Int) = page.loadFinished(lastPage)

    fun setGrayBackground() = page.setGrayBackground()

    fun set12ItemDecoration() = page.set12ItemDecoration()

    fun setToolbar(title: String) {
        val root = requireView()
        root.findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
        root.findViewById<View>(R.id.left_image).visibility = View.GONE
        root.findViewById<TextView>(R.id.toolbar_title).text = title
    }

    fun showEmpty() = page.loadService.showCallback(EmptyCallBack::class.java)

    /** A failed load keeps the rows already shown; only an empty list gives way to the error page. */
    fun showError(state: Int) {
        if (page.failed()) page.errorPage(state)
    }
}
