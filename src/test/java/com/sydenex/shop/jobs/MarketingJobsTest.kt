/*
 * Drives the shop's coupon, group buy and flash sale screens end to end under Robolectric, each
 * reached through the main screen's 店铺管理 tab on a freshly reset device. Helpers find a state tab's
 * page by the fragment's "type" argument, climb from a shown text up to its RecyclerView row, and
 * hand a picker's result back to the screen that opened it. Other helpers set dates through the
 * dialogs' own widgets. Each test acts as a user would, then checks both what the screen shows and
 * what Backend.store holds afterwards. Ids, texts and counts all come from the seed data.
 */
package com.sydenex.shop.jobs

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.int
import backend.str
import com.sydenex.shop.Device
import com.sydenex.shop.R
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.widget.MyDatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Coupons, group buys and flash sales, from 店铺管理. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // tall enough for every row of the seed's lists
class MarketingJobsTest {
    /**
     * Runs before each test, so the counts asserted later, such as three seckills rows, do not
     * include rows that another test created.
     */
    @Before
    fun device() = Device.fresh()

    /**
     * A getter rather than a stored value, so each use reads Backend.store again instead of
     * keeping the store seen on first access.
     */
    private val store get() = Backend.store

    /** From the main screen's 店铺管理 tab, the screen behind the entry with this text. */
    private fun open(entry: String, main: MainActivity = Device.home()): Activity {
        // Switches the given main screen to the 店铺管理 tab first, so the entry is on screen when the
        // decor view is searched for its text; Device.next() then gives the screen that the tap
        // started.
        Device.tab(main, "店铺管理")
        Device.tap(main.window.decorView, entry)
        return Device.next()
    }

    private fun root(activity: Activity): View = activity.window.decorView

    /** The page of a state tab (0 未开始, 1 出售中, 2 已结束) once its list has answered. */
    private fun page(activity: Activity, state: Int, shows: String? = null): View {
        // The lateinit view is assigned inside the condition and read after it, so it holds the
        // page found on the check that passed.
        lateinit var view: View
        Device.until("the list of state $state") {
            // A fragment counts only when its "type" argument matches the state and its view
            // exists, because a tab's fragment can exist before its page is built.
            val fragment = (activity as FragmentActivity).supportFragmentManager.fragments
                .firstOrNull { it.arguments?.getInt("type") == state && it.view != null }
            // return@until false fails this check while no matching fragment has a view yet.
            view = fragment?.view ?: return@until false
            // With no text given, any item counts as loaded; with one, only that text does. For
            // example, page(groups, 2, "每日坚果") waits until the ended tab lists the group buy that
            // was just taken down, even though the tab already had other rows.
            if (shows == null) view.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0
            else Device.find(view, shows) != null
        }
        return view
    }

    /** The list row that shows the text. */
    private fun row(root: View, text: String): View {
        // On failure, the message lists every text on screen, so a missing row shows what was
        // there instead.
        var view = Device.find(root, text) ?: throw AssertionError("\"$text\" is not on screen: ${Device.texts(root)}")
        // Climbs parents until it reaches the direct child of a RecyclerView, which is the row's
        // item view; the text therefore has to sit inside a list item.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** Pulls a list page down to refresh it, as a user does. */
    private fun pull(page: View) {
        // The events go straight to the refresh layout: down at y 100, move to y 400, up at y 400,
        // all at x 50. That is a 300-pixel downward drag, and idling afterwards lets the reload
        // run.
        val list = page.findViewById<View>(R.id.refreshLayout)
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        }
        Device.idle()
    }

    /**
     * Taps 确定 in the dialog that is showing, which the tests do right after an action that asks
     * for confirmation.
     */
    private fun confirm() = Device.tap(Device.dialog().window!!.decorView, "确定")

    /**
     * Picks an item by its text from the dialog or sheet that is showing, such as a coupon's use
     * range.
     */
    private fun sheet(item: String) = Device.tap(Device.dialog().window!!.decorView, item)

    /** Taps the form's button with this text; gives the toast it brings. */
    private fun submit(form: Activity, button: String): String? {
        // Reads the toast straight after the tap without waiting, so it fits checks the form makes
        // before any request, like a missing field.
        Device.tap(root(form), button)
        return Device.toast()
    }

    /** Hands a picker's result back to the screen that asked for it, as the system does. */
    private fun returnTo(caller: Activity, picker: Activity) {
        // Passes the picker's own intent as the request, along with the result code and data the
        // picker set, so the caller handles the result as if the system had delivered it. The
        // picker must already have set its result.
        shadowOf(caller).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Device.idle()
    }

    /** Picks the goods with this name in the goods picker that the screen opened. */
    private fun chooseGoods(caller: Activity, name: String) {
        // Must follow the tap that opens the goods picker, because Device.next() takes the screen
        // that tap started.
        val picker = Device.next()
        Device.until("the goods") { Device.find(root(picker), name) != null }
        Device.tap(root(picker), name)
        returnTo(caller, picker)
    }

    private fun pickDate(date: LocalDate) {
        // The cast reaches datePickerStart; the positive button then applies the date.
        val dialog = Device.dialog() as MyDatePickerDialog
        // DatePicker months count from zero, so monthValue - 1 is passed; a date in March goes in
        // as month 2.
        dialog.datePickerStart.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        Device.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /** Picks now, moved this many years ahead, in the date-time wheels. */
    private fun pickDateTime(years: Int) {
        // Collects every NumberPicker in the dialog depth first and adds the years to the first
        // one, treated as the year wheel. The other wheels keep their shown values.
        val dialog = Device.dialog() as AlertDialog
        fun wheels(view: View): List<NumberPicker> = when (view) {
            is NumberPicker -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { wheels(view.getChildAt(it)) }
            else -> emptyList()
        }
        wheels(dialog.window!!.decorView).first().let { it.value += years }
        Device.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /** Types a price and stock into the spec rows of an activity form, in order. */
    private fun fillSpecs(form: Activity, vararg rows: Pair<String, String>) {
        // Pair i goes to the i-th child of specRecycler, so the list must already have laid out
        // that many rows.
        val specs = form.findViewById<RecyclerView>(R.id.specRecycler)
        // An empty pair leaves that spec blank. The create tests use this to send only some specs;
        // in the group buy, only the first of two is stored.
        rows.forEachIndexed { i, (price, stock) ->
            specs.getChildAt(i).findViewById<EditText>(R.id.et_activity_price).setText(price)
            specs.getChildAt(i).findViewById<EditText>(R.id.et_limit_num).setText(stock)
        }
    }

    /**
     * Sets the text directly instead of typing, so text watchers see the change but key listeners
     * do not run.
     */
    private fun type(form: Activity, id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    @Test
    fun couponsShowTheirCountsRangeAndRecordsAndOneIsDeleted() {
        val coupons = open("优惠券")
        Device.until("the coupons") { Device.find(root(coupons), "满99减10") != null }
        val first = row(root(coupons), "满99减10")
        // The ids read 100, 96, 4 and 1 in this order: 100 less the 4 received leaves 96, and 1 of
        // the 4 is used.
        assertEquals(listOf("100", "96", "4", "1"), listOf(R.id.tv_send_num, R.id.tv_remain_num, R.id.tv_receive_num, R.id.tv_use_num)
            .map { first.findViewById<TextView>(it).text.toString() })
        // The range dialog lists the coupon's goods names joined by a comma, and confirm() closes
        // it so the list can be tapped again.
        Device.tap(row(root(coupons), "脐橙芒果85折"), "使用范围")
        assertTrue(Device.texts(Device.dialog().window!!.decorView).contains("赣南脐橙,海南贵妃芒"))
        confirm()

        Device.tap(first, "领取记录")
        val received = Device.next()
        Device.until("the receipts") { Device.find(root(received), "吴婷") != null }
        val names = listOf("吴婷", "孙悦", "陈雨", "王磊")
        // Filtering the screen's texts keeps their screen order, so this also checks the order of
        // the receipts.
        assertEquals(names, Device.texts(root(received)).filter { it in names })
        assertTrue(Device.find(row(root(received), "王磊"), "已使用") != null)
        // a used receipt reads black whatever the coupon's range
        Device.tap(row(root(coupons), "脐橙芒果85折"), "领取记录")
        val ranged = Device.next()
        Device.until("the receipt") { Device.find(root(ranged), "已使用") != null }
        assertEquals(Color.BLACK, (Device.find(root(ranged), "已使用") as TextView).currentTextColor)

        // The use records list only receipts that were used: one shows its order number, while a
        // name seen among the receipts is absent.
        Device.tap(first, "使用记录")
        val used = Device.next()
        Device.until("the uses") { Device.find(root(used), "王磊") != null }
        assertTrue(Device.find(root(used), "订单号 SO1000000014") != null)
        assertTrue(Device.find(root(used), "陈雨") == null)

        Device.tap(row(root(coupons), "热带水果满30减5"), "删除")
        Device.until("the deletion") { Device.toast() == "删除成功" }
        // Deletion is soft: coupon 3 stays in the table with is_delete 1, and only the list drops
        // it.
        assertEquals(1, store.byId("coupons", 3).int("is_delete"))
        assertTrue(Device.find(root(coupons), "热带水果满30减5") == null)
    }

    @Test
    fun aCouponIsCreatedForACategoryAndEditedForGoods() {
        val coupons = open("优惠券")
        Device.tap(root(coupons), "添加")
        val form = Device.next()
        type(form, R.id.et_name, "芒果季满50减8")
        Device.click(form.findViewById(R.id.tv_use_range))
        Device.tap(Device.dialog().window!!.decorView, "分类券")
        Device.tap(root(form), "选择分类")
        val classify = Device.next()
        Device.until("the categories") { Device.find(root(classify), "热带水果") != null }
        Device.tap(root(classify), "热带水果")
        // Robolectric does not carry results between activities on its own, so the category
        // screen's result is handed back here.
        returnTo(form, classify)
        Device.tap(root(form), "优惠券类型")
        Device.tap(Device.dialog().window!!.decorView, "现金券")
        type(form, R.id.et_money, "8")
        Device.click(form.findViewById(R.id.tv_start_date))
        pickDate(LocalDate.now())
        Device.click(form.findViewById(R.id.tv_end_date))
        pickDate(LocalDate.now().plusDays(10))
        type(form, R.id.et_money_range, "50")
        type(form, R.id.et_limit_num, "2")
        type(form, R.id.et_num, "40")
        Device.tap(root(form), "提交")
        Device.until("the new coupon") { Device.toast() == "提交成功" }
        // single() also checks that exactly one coupon with this name was stored.
        val coupon = store.find("coupons", "name" to "芒果季满50减8").single()
        // Values pair with the keys in order: use_scope 3 with category_id 13 for the chosen
        // category, type 2 for a cash coupon, then money 8, min_money 50, total_num 40, limit_num
        // 2, and an end date ten days on.
        assertEquals(listOf("3", "13", "2", "8", "50", "40", "2", LocalDate.now().plusDays(10).toString()),
            listOf("use_scope", "category_id", "type", "money", "min_money", "total_num", "limit_num", "end_date").map { coupon.str(it) })
        // The form closes itself once the submit succeeds.
        assertTrue(form.isFinishing)

        // Editing coupon 2 (goods 1 and 3, 8.5折) adds goods 2 to it
        Device.tap(root(coupons), "脐橙芒果85折")
        val edit = Device.next()
        // Waits until coupon 2 has loaded into the form, which shows its discount as 8.5; the
        // goods count then reads two.
        Device.until("the coupon") { edit.findViewById<EditText>(R.id.et_money).text.toString() == "8.5" }
        assertEquals("已选择2个", edit.findViewById<TextView>(R.id.tv_choose).text.toString())
        Device.tap(root(edit), "选择商品(可多选)")
        chooseGoods(edit, "烟台红富士苹果")
        type(edit, R.id.et_money, "9")
        Device.tap(root(edit), "提交")
        Device.until("the edit") { Device.toast() == "提交成功" }
        // goods_id keeps the existing 1,3 and appends the newly picked 2 at the end.
        assertEquals(listOf("1,3,2", "9"), listOf("goods_id", "money").map { store.byId("coupons", 2).str(it) })
    }

    @Test
    fun groupBuysAreListedByStateEndedDeletedAndShowTheirTeams() {
        val groups = open("拼团")
        val running = page(groups, 1)
        Device.tap(running, "每日坚果")
        val preview = Device.next()
        // the goods' two reviews, one of them good
        Device.until("the reviews") { Device.texts(root(preview)).containsAll(listOf("商品评价(2)", "50%")) }
        Device.tap(row(running, "每日坚果"), "团员")
        val users = Device.next()
        Device.until("the teams") { Device.find(root(users), "赵敏") != null }
        // Each team's status comes before its members, so this ordered list checks the grouping:
        // one forming team with one member, then a successful team with three.
        val teams = listOf("拼团中", "赵敏", "拼团成功", "李晓", "陈雨", "王磊")
        assertEquals(teams, Device.texts(root(users)).filter { it in teams })

        Device.tap(row(running, "每日坚果"), "下架")
        confirm()
        Device.until("the end") { Device.toast() == "下架成功" }
        // Taking group buy 1 down sets its is_end and also moves group_teams 2 to status 2.
        assertEquals(1, store.byId("group_buys", 1).int("is_end"))
        assertEquals(2, store.byId("group_teams", 2).int("status"))

        Device.tap(root(groups), "已结束")
        // Waits on the ended page until the buy just taken down appears there.
        val ended = page(groups, 2, "每日坚果")
        assertTrue(Device.find(ended, "云南蓝莓") != null)
        Device.tap(row(ended, "云南蓝莓"), "删除")
        confirm()
        Device.until("the deletion") { Device.toast() == "删除成功" }
        assertEquals(1, store.byId("group_buys", 2).int("is_delete"))
        // The row disappears from the page view already held, so the list updates in place.
        assertTrue(Device.find(ended, "云南蓝莓") == null)
    }

    @Test
    fun aGroupBuyIsCreatedForChosenGoodsAndSpecsThenEdited() {
        val groups = open("拼团")
        Device.tap(root(groups), "添加")
        val form = Device.next()
        Device.tap(root(form), "选择商品")
        chooseGoods(form, "海南贵妃芒")
        Device.click(form.findViewById(R.id.tv_start_date))
        pickDate(LocalDate.now().plusDays(1))
        Device.click(form.findViewById(R.id.tv_end_date))
        pickDate(LocalDate.now().plusDays(8))
        type(form, R.id.et_time, "24")
        type(form, R.id.et_group_user_num, "3")
        type(form, R.id.et_buy_limit_num, "2")
        type(form, R.id.et_virtual_num, "1")
        // The second spec row stays blank, so only spec 107 ends up in group_spec, as the JSON
        // below shows.
        fillSpecs(form, "29.80" to "20", "" to "")
        Device.tap(root(form), "添加")
        confirm()
        Device.until("the new group buy") { Device.toast() == "操作成功" }
        // goods_id 3 is the goods picked; single() fails if more than one group buy exists for it.
        val group = store.find("group_buys", "goods_id" to 3).single()
        // number and shixiao hold the typed team size 3 and the typed 24, and start_date is
        // tomorrow. group_spec keeps price and stock as the strings typed.
        assertEquals(listOf("3", "24", LocalDate.now().plusDays(1).toString(), """[{"specprice_id":107,"group_price":"29.80","stock":"20"}]"""),
            listOf(group.str("number"), group.str("shixiao"), group.str("start_date"), group.get("group_spec").toString()))

        // The new buy starts tomorrow, so it sits under 未开始. The page is pulled to refresh, since
        // it may have loaded before the buy existed, and then waited on until the buy's name
        // appears.
        Device.tap(root(groups), "未开始")
        pull(page(groups, 0))
        val waiting = page(groups, 0, "海南贵妃芒")
        Device.tap(row(waiting, "海南贵妃芒"), "编辑")
        val edit = Device.next()
        Device.until("the group buy") { edit.findViewById<EditText>(R.id.et_group_user_num).text.toString() == "3" }
        type(edit, R.id.et_group_user_num, "5")
        fillSpecs(edit, "27.80" to "20")
        Device.tap(root(edit), "编辑")
        confirm()
        Device.until("the edit") { Device.toast() == "操作成功" }
        assertEquals("5", group.str("number"))
        assertEquals("27.80", group.getAsJsonArray("group_spec")[0].asJsonObject.str("group_price"))
    }

    @Test
    fun flashSalesAreListedByStateEndedAndDeleted() {
        val sales = open("秒杀")
        val running = page(sales, 1)
        // The running sale row shows its price with the ¥ sign and two decimals.
        assertTrue(Device.find(row(running, "赣南脐橙"), "¥29.90") != null)
        Device.tap(row(running, "赣南脐橙"), "下架")
        confirm()
        Device.until("the end") { Device.toast() == "下架成功" }
        assertEquals(1, store.byId("seckills", 1).int("is_end"))
        assertTrue(Device.find(running, "赣南脐橙") == null)

        Device.tap(root(sales), "已结束")
        // The ended page is awaited until the sale just taken down appears, and then the seed's
        // apple sale, seckills 3, is deleted from it.
        val ended = page(sales, 2, "赣南脐橙")
        Device.tap(row(ended, "烟台红富士苹果"), "删除")
        confirm()
        Device.until("the deletion") { Device.toast() == "删除成功" }
        assertEquals(1, store.byId("seckills", 3).int("is_delete"))
    }

    @Test
    fun aFlashSaleIsCreatedForChosenGoodsThenEdited() {
        val sales = open("秒杀")
        Device.tap(root(sales), "添加")
        val form = Device.next()
        Device.tap(root(form), "选择商品")
        chooseGoods(form, "烟台红富士苹果")
        // Start one year on and end two years on, so the sale falls under 未开始 and ends after it
        // starts.
        Device.click(form.findViewById(R.id.tv_start_time))
        pickDateTime(1)
        Device.click(form.findViewById(R.id.tv_end_time))
        pickDateTime(2)
        type(form, R.id.et_buy_num, "3")
        type(form, R.id.et_time_frequency, "1")
        // Three spec rows with the middle one blank: only specs 103 and 105 are stored, in row
        // order.
        fillSpecs(form, "19.90" to "10", "" to "", "39.90" to "5")
        Device.tap(root(form), "添加")
        confirm()
        Device.until("the new flash sale") { Device.toast() == "操作成功" }
        // Seckills 1 to 3 come from the seed, and one of them is for goods 2, so the new sale is
        // the goods 2 row with an id above 3.
        val sale = store.find("seckills", "goods_id" to 2).single { it.int("id") > 3 }
        val start = form.findViewById<TextView>(R.id.tv_start_time).text.toString()
        // The form shows the start as date and time joined by a space, and the stored start_date
        // and start_time must join to the same text.
        assertEquals(start, sale.str("start_date") + " " + sale.str("start_time"))
        assertEquals(listOf(103, 105), sale.getAsJsonArray("kill_spec").map { it.asJsonObject.int("specprice_id") })

        Device.tap(root(sales), "未开始")
        pull(page(sales, 0))
        val waiting = page(sales, 0, "烟台红富士苹果")
        Device.tap(row(waiting, "烟台红富士苹果"), "编辑")
        val edit = Device.next()
        Device.until("the flash sale") { edit.findViewById<EditText>(R.id.et_buy_num).text.toString() == "3" }
        type(edit, R.id.et_buy_num, "4")
        Device.tap(root(edit), "编辑")
        confirm()
        Device.until("the edit") { Device.toast() == "操作成功" }
        // date_frequency takes the edited 4, and the start is unchanged by the edit.
        assertEquals(listOf("4", start), listOf(sale.str("date_frequency"), sale.str("start_date") + " " + sale.str("start_time")))
    }

    @Test
    fun theCouponFormNamesWhatIsMissingAndShowsTheRefusal() {
        val coupons = open("优惠券")
        Device.tap(root(coupons), "添加")
        val form = Device.next()
        // Each submit follows one more filled field, so each toast names the first check still
        // failing; the asserts follow the order in which the form checks.
        assertEquals("请输入优惠券名称", submit(form, "提交"))
        type(form, R.id.et_name, "新客券")
        assertEquals("请选择使用范围", submit(form, "提交"))
        Device.click(form.findViewById(R.id.tv_use_range))
        sheet("商品券")
        assertEquals("请选择商品", submit(form, "提交"))
        Device.click(form.findViewById(R.id.tv_use_range))
        sheet("分类券")
        assertEquals("请选择商品分类", submit(form, "提交"))
        Device.click(form.findViewById(R.id.tv_use_range))
        sheet("品牌券")
        assertEquals("请选择品牌", submit(form, "提交"))
        Device.click(form.findViewById(R.id.tv_use_range))
        sheet("店铺券")
        assertEquals("请选择优惠券类型", submit(form, "提交"))
        Device.tap(root(form), "优惠券类型")
        sheet("折扣券")
        assertEquals("请输入折扣", submit(form, "提交"))
        // 12 passes the form's own checks. The discount is refused only later by the backend,
        // whose refusal gives 10 as the limit.
        type(form, R.id.et_money, "12")
        assertEquals("请选择开始日期", submit(form, "提交"))
        // Asking for the end date before a start is picked gives a toast instead of a picker.
        Device.click(form.findViewById(R.id.tv_end_date))
        assertEquals("请先选择开始日期", Device.toast())
        Device.click(form.findViewById(R.id.tv_start_date))
        pickDate(LocalDate.now())
        assertEquals("请选择结束日期", submit(form, "提交"))
        Device.click(form.findViewById(R.id.tv_end_date))
        pickDate(LocalDate.now().plusDays(5))
        assertEquals("请输入最低消费", submit(form, "提交"))
        // 0 counts as entered, since the next toast asks for a different field.
        type(form, R.id.et_money_range, "0")
        assertEquals("请输入限制领取数量", submit(form, "提交"))
        type(form, R.id.et_limit_num, "1")
        assertEquals("请输入优惠券数量", submit(form, "提交"))
        type(form, R.id.et_num, "10")
        Device.tap(root(form), "提交")
        Device.until("the refusal") { Device.toast() == "折扣须大于0且小于10" }
        // The refusal keeps the form open, and no coupon is stored under the name.
        assertFalse(form.isFinishing)
        assertTrue(store.find("coupons", "name" to "新客券").isEmpty())
    }

    @Test
    fun theFlashSaleFormNamesWhatIsMissingAndShowsTheRefusal() {
        val sales = open("秒杀")
        Device.tap(root(sales), "添加")
        val form = Device.next()
        assertEquals("请选择商品", submit(form, "添加"))
        Device.tap(root(form), "选择商品")
        chooseGoods(form, "烟台红富士苹果")
        assertEquals("请选择秒杀开始时间", submit(form, "添加"))
        Device.click(form.findViewById(R.id.tv_end_time))
        assertEquals("请先选择开始时间", Device.toast())
        Device.click(form.findViewById(R.id.tv_start_time))
        pickDateTime(1)
        assertEquals("请选择秒杀结束时间", submit(form, "添加"))
        Device.click(form.findViewById(R.id.tv_end_time))
        pickDateTime(2)
        assertEquals("请输入活动期间最多购买次数", submit(form, "添加"))
        type(form, R.id.et_buy_num, "2")
        assertEquals("请输入秒杀时间内最多购买次数", submit(form, "添加"))
        type(form, R.id.et_time_frequency, "1")
        // A price without a stock still leaves the spec incomplete.
        fillSpecs(form, "10" to "")
        assertEquals("请完善活动信息", submit(form, "添加"))
        // Price 99 passes the form but is refused by the backend for not being below the goods'
        // price.
        fillSpecs(form, "99" to "5")
        Device.tap(root(form), "添加")
        confirm()
        Device.until("the refusal") { Device.toast() == "活动价须大于0且低于售价" }
        assertFalse(form.isFinishing)
        // Only the three seed sales remain.
        assertEquals(3, store.table("seckills").size)
    }

    @Test
    fun theGroupBuyFormNamesWhatIsMissingAndShowsTheRefusal() {
        val groups = open("拼团")
        Device.tap(root(groups), "添加")
        val form = Device.next()
        assertEquals("请选择商品", submit(form, "添加"))
        Device.tap(root(form), "选择商品")
        chooseGoods(form, "海南贵妃芒")
        // the goods picked again: their spec rows come empty
        fillSpecs(form, "45" to "10")
        // rl_goods opens the goods picker again, and choosing the same goods rebuilds the spec
        // rows empty.
        Device.click(form.findViewById(R.id.rl_goods))
        chooseGoods(form, "海南贵妃芒")
        assertEquals("", form.findViewById<RecyclerView>(R.id.specRecycler).getChildAt(0).findViewById<EditText>(R.id.et_activity_price).text.toString())
        assertEquals("请选择开始日期", submit(form, "添加"))
        Device.click(form.findViewById(R.id.tv_end_date))
        assertEquals("请先选择开始日期", Device.toast())
        Device.click(form.findViewById(R.id.tv_start_date))
        pickDate(LocalDate.now())
        assertEquals("请选择结束日期", submit(form, "添加"))
        Device.click(form.findViewById(R.id.tv_end_date))
        pickDate(LocalDate.now().plusDays(3))
        assertEquals("请输入拼团时效", submit(form, "添加"))
        type(form, R.id.et_time, "24")
        assertEquals("请输入拼团人数（单次拼团参与人数）", submit(form, "添加"))
        // A team of 1 passes the form; only the backend asks for at least 2.
        type(form, R.id.et_group_user_num, "1")
        assertEquals("请输入活动期间限购件数", submit(form, "添加"))
        type(form, R.id.et_buy_limit_num, "1")
        assertEquals("请输入虚拟成团人数", submit(form, "添加"))
        type(form, R.id.et_virtual_num, "0")
        assertEquals("请完善活动信息", submit(form, "添加"))
        // The first spec is blank and the second filled, so a blank row does not block the form
        // once another row is complete.
        fillSpecs(form, "" to "", "45" to "10")
        Device.tap(root(form), "添加")
        confirm()
        Device.until("the refusal") { Device.toast() == "拼团人数至少2人" }
        assertFalse(form.isFinishing)
        assertEquals(3, store.table("group_buys").size)
    }

    @Test
    fun eachStateTabOffersItsOwnActions() {
        val main = Device.home()
        val actions = listOf("查看订单", "团员", "编辑", "下架", "删除")
        // Filtering a row's texts keeps its actions in screen order, and listing all five actions
        // makes a missing or extra one show.
        fun offered(page: View, name: String) = Device.texts(row(page, name)).filter { it in actions }

        val sales = open("秒杀", main)
        assertEquals(listOf("查看订单", "下架"), offered(page(sales, 1), "赣南脐橙"))
        // The 未开始 page is read without tapping its tab, because page() finds it by its type
        // argument once it has a view.
        assertEquals(listOf("编辑", "下架"), offered(page(sales, 0), "海南贵妃芒"))
        Device.tap(root(sales), "已结束")
        assertEquals(listOf("查看订单", "删除"), offered(page(sales, 2), "烟台红富士苹果"))

        val groups = open("拼团", main)
        assertEquals(listOf("查看订单", "团员", "下架"), offered(page(groups, 1), "每日坚果"))
        assertEquals(listOf("编辑", "下架"), offered(page(groups, 0), "烟台红富士苹果"))
        Device.tap(root(groups), "已结束")
        assertEquals(listOf("查看订单", "团员", "删除"), offered(page(groups, 2), "云南蓝莓"))
    }
}
