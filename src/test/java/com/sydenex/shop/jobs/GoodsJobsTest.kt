package com.sydenex.shop.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.int
import backend.str
import com.sydenex.shop.Device
import com.sydenex.shop.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J32-J39 goods: release, manage, stock, preview, material library, records, reviews, recommended categories; J88 share. */
@RunWith(RobolectricTestRunner::class)
class GoodsJobsTest {
    @Before
    fun device() = Device.fresh()

    /** Opens an entry of the 店铺管理 tab from the app's start. */
    private fun open(entry: String): Activity {
        val main = Device.home()
        Device.tab(main, "店铺管理")
        Device.tap(main.window.decorView, entry)
        return Device.next()
    }

    private fun screen(activity: Activity): View = activity.window.decorView

    /** Taps "确定" in the confirmation shown last. */
    private fun confirm() = Device.tap(Device.dialog().window!!.decorView, "确定")

    /** Waits for the list to show rows, then its rows' texts. */
    private fun rows(list: RecyclerView, count: Int = 1): List<List<String>> {
        Device.until("$count rows") { list.measure(0, 0); list.layout(0, 0, 1080, 20000); list.childCount >= count }
        return (0 until list.childCount).map { Device.texts(list.getChildAt(it)) }
    }

    private fun goods(id: Int) = Backend.store.byId("goods", id)

    private fun operations() = Backend.store.table("goods_operations").map { it.int("goods_id") to it.str("content") }

    @Test
    fun operationRecordsListTheShopsGoodsChangesNewestFirst() {
        val records = open("操作记录")
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        val first = rows(list, 9).first()
        assertTrue(first.toString(), first.contains("有机菠菜"))
    }

    @Test
    fun addARecommendedCategoryThenSwipeItAway() {
        val screen = open("分类推荐")
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(3, rows(list, 3).size)
        Device.click(screen.findViewById(R.id.bt_add))
        val picker = Device.next()
        Device.until("the categories") { Device.find(screen(picker), "蔬菜蛋品") != null }
        Device.tap(screen(picker), "蔬菜蛋品")
        Device.tap(screen(picker), "禽蛋")
        Device.until("the answer") { Device.toast() == "添加成功" }
        assertTrue(picker.isFinishing)
        assertEquals(listOf(11, 13, 31, 22), Backend.store.table("recommend_categories").map { it.int("category_id") })

        shadowOf(screen).resume()
        val shown = rows(list, 4)
        assertEquals(listOf("禽蛋"), shown[3])
        val menu = list.getChildAt(0).findViewById<ViewGroup>(com.yanzhenjie.recyclerview.x.R.id.swipe_right)
        Device.click(menu.getChildAt(0))
        Device.until("the deletion") { Device.toast() == "删除成功" }
        assertEquals(listOf(13, 31, 22), Backend.store.table("recommend_categories").map { it.int("category_id") })

        // the same category twice: the backend's refusal shows
        Device.click(screen.findViewById(R.id.bt_add))
        val again = Device.next()
        Device.until("the categories") { Device.find(screen(again), "热带水果") != null }
        Device.tap(screen(again), "热带水果")
        Device.until("the refusal") { Device.toast() == "该分类已推荐" }
        assertFalse(again.isFinishing)
    }
}
