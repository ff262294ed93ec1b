/*
 * Drives BaseListActivity's paging through a small subclass that records each loadData request and
 * answers it by hand. Dragging the refresh layout up asks for the next page; dragging it down
 * refreshes from page 1. showError and empty answers bring up the state pages. The tests check the
 * sequence of (refresh, page) requests and what is visible after each step.
 */
package com.sydenex.shop.core.base

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The paging of the list bases: which page each load asks for, and what the list shows after it. */
@RunWith(RobolectricTestRunner::class)
class BaseListActivityTest {

    class PagedListActivity : BaseListActivity() {
        /** (refresh, currentPage) of each loadData call. */
        val asked = mutableListOf<Pair<Boolean, Int>>()

        override val mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(android.R.id.text1, item)
            }
        }

        override fun layoutManager() = LinearLayoutManager(this)

        override fun loadData(refresh: Boolean) {
            // currentPage is read at call time, so the record holds the page the base class had
            // already chosen for this load.
            asked += refresh to currentPage
        }

        fun answer(rows: List<String>, lastPage: Int) {
            // Page 1 replaces the rows and later pages append; loadFinished then gets the last
            // page number.
            if (currentPage == 1) mAdapter.data.clear()
            mAdapter.addData(rows)
            loadFinished(lastPage)
        }
    }

    private fun PagedListActivity.drag(fromY: Float, toY: Float) {
        val list = findViewById<View>(R.id.refreshLayout)
        // Down, move and up at x 50 make one drag from fromY to toY. 300 to 100 moves up, which
        // loads more; 100 to 300 moves down, which refreshes.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open() = Robolectric.buildActivity(PagedListActivity::class.java).setup().get().also {
        // One second of main-looper time lets the first load start before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun asksPageAfterPageAndAgainAfterAFailure() {
        val activity = open()
        assertEquals(listOf(true to 1), activity.asked)
        activity.answer(listOf("a", "b"), 3)
        activity.drag(300f, 100f)
        assertEquals(false to 2, activity.asked.last())
        // After page 2 fails, the rows already loaded stay on screen, and the next drag asks for
        // page 2 again rather than page 3.
        activity.showError(0, "")
        assertTrue(activity.recyclerView.isShown)
        activity.drag(300f, 100f)
        assertEquals(false to 2, activity.asked.last())
        activity.answer(listOf("c"), 3)
        activity.drag(300f, 100f)
        activity.answer(listOf("d"), 3)
        activity.drag(300f, 100f)
        // Page 3 is the last page, so the drag after it asks nothing more and the list ends at
        // four requests.
        assertEquals(listOf(true to 1, false to 2, false to 2, false to 3), activity.asked)
        activity.drag(100f, 300f)
        assertEquals(true to 1, activity.asked.last())
    }

    /** The shown TextView that reads [text], if any. */
    private fun PagedListActivity.shown(text: String): TextView? {
        fun find(view: View): TextView? = when {
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            // Views that are not shown are skipped, so a state page hidden behind the list does
            // not count.
            view is TextView && view.text == text && view.isShown -> view
            else -> null
        }
        return find(window.decorView)
    }

    @Test
    fun showsTheStatePagesInPlaceOfAnEmptyListAndReloadsFromTheErrorPage() {
        val activity = open()
        assertNotNull(activity.shown("加载中..."))
        activity.showError(0, "")
        // Tapping the error page reloads page 1 as a refresh, which brings back the loading page.
        activity.shown("网络连接失败，点击重试")!!.performClick()
        assertEquals(listOf(true to 1, true to 1), activity.asked)
        assertNotNull(activity.shown("加载中..."))
        // An empty page 1 shows the empty page; a later page 1 with rows replaces it with the
        // list.
        activity.answer(emptyList(), 0)
        assertNotNull(activity.shown("暂无数据"))
        activity.answer(listOf("a"), 1)
        assertTrue(activity.recyclerView.isShown)
    }
}
