/*
 * Robolectric tests for PopUtil's popups, each shown from an anchor view in a bare Activity. A
 * test shows a popup, clicks one of its rows by view id and checks which listener method ran,
 * since each method adds a label to taps in click order. tap() reads PopUtil.pop, so each show has
 * to come just before its tap. The share test also checks the window's alpha while the popup is
 * open and after it closes.
 */
package com.sydenex.shop.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsCategoryBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner


/** Each popup opens with its layout, hands the row tapped to its listener and closes. */
@RunWith(RobolectricTestRunner::class)
class PopUtilTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The anchor is added to the activity's decor view so that it is attached to the window before
     * any popup is shown from it.
     */
    private val anchor = View(activity).also { (activity.window.decorView as ViewGroup).addView(it) }
    private val taps = mutableListOf<String>()

    /**
     * Clicks the view with this id inside the popup held in PopUtil.pop, which is the one shown
     * last, and checks that the click closed it.
     */
    private fun tap(id: Int) {
        val pop = PopUtil.pop
        pop.contentView.findViewById<View>(id).performClick()
        assertFalse(pop.isShowing)
    }

    /**
     * One sort listener serves both showPopupSort and showPopupSmfs, so a label in taps tells
     * which row was clicked, not which popup it was in.
     */
    private val sort = object : PopUtil.OnPopSortClick {
        override fun onClickCommon() { taps += "common" }
        override fun onClickPriceAsc() { taps += "asc" }
        override fun onClickPriceDesc() { taps += "desc" }
    }

    @Test
    fun sortAndStandardPopupsHandTheRowToTheListener() {
        PopUtil.showPopupBiaoZhun(activity, anchor, object : PopUtil.OnPopSpbzClick {
            override fun onClickCommon() { taps += "common" }
            override fun onClickTh() { taps += "th" }
            override fun onClickJp() { taps += "jp" }
            override fun onClickBp() { taps += "bp" }
        })
        tap(R.id.rl_bp)
        PopUtil.showPopupSort(activity, anchor, sort)
        tap(R.id.rl_sorth2l)
        PopUtil.showPopupSmfs(activity, anchor, sort)
        tap(R.id.rl_sortl2h)
        // bp comes from rl_bp in the standard popup, desc from rl_sorth2l and asc from rl_sortl2h,
        // in the order clicked.
        assertEquals(listOf("bp", "desc", "asc"), taps)
    }

    @Test
    fun classifyPopupShowsOneTagACategoryAndSharePopupRestoresTheWindow() {
        // Each bean gets i + 1 as its second argument, so 蔬菜 gets 2. Clicking child 1 must still
        // give picked = 1, which means the callback gets the position in the list and not that
        // value.
        val categories = listOf("水果", "蔬菜").mapIndexed { i, name -> GoodsCategoryBean(arrayListOf(), i + 1, 0, "", name, name) }
        var picked = -1
        PopUtil.showPopupClassfiy(activity, anchor, categories) { picked = it }
        val flow = PopUtil.pop.contentView.findViewById<ViewGroup>(R.id.mFlowLayout)
        assertEquals("蔬菜", (flow.getChildAt(1) as TextView).text.toString())
        flow.getChildAt(1).performClick()
        assertEquals(1, picked)

        PopUtil.showPopupShare(activity, object : PopUtil.ShareCallback {
            override fun wx() { taps += "wx" }
            override fun wxFriendLoop() { taps += "moment" }
            override fun copy() { taps += "copy" }
        })
        // The share popup dims the window to 0.7 while it is open. Closing it must bring alpha
        // back to 1.
        assertEquals(0.7f, activity.window.attributes.alpha)
        tap(R.id.share_url)
        // JUnit builds a new test instance for each method, so taps starts empty here and holds
        // only the copy click.
        assertEquals(listOf("copy"), taps)
        assertEquals(1f, activity.window.attributes.alpha)
    }
}
