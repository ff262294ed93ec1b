/*
 * Checks the statistics screens against the records Backend.store holds. Each test starts on the
 * main screen, waits for the first-tab figures and AppConfig.SHOP, then opens a tile's screen and
 * reads its TextViews, AAChartView options and list rows. The helpers share that path: tile opens
 * a screen and waits for its data, points flattens a chart, pick chooses a sheet entry and waits
 * for a redraw, and rows digs out the first adapter's data. Some tests change the store or set
 * system properties before acting. settings() clears those properties after each test, and
 * newCanvas is called only where a poster is drawn.
 */
package com.sydenex.shop.jobs

import android.Manifest
import android.app.Activity
import android.graphics.Canvas
import android.os.Environment
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.int
import backend.list
import cn.jiguang.share.android.api.JShareInterface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.sydenex.shop.AppConfig
import com.sydenex.shop.Device
import com.sydenex.shop.R
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.main.ui.ScanResultsActivity
import com.sydenex.shop.main.ui.mine.wallet.CashLogActivity
import com.sydenex.shop.main.ui.shop.goods.GoodsListActivity
import com.sydenex.shop.main.ui.statistical.activities.ActivitiesFragment
import com.sydenex.shop.main.ui.statistical.goods.GoodsRankListFragment
import com.sydenex.shop.main.ui.statistical.user.UserRankListFragment
import com.sydenex.shop.main.ui.user.UserListActivity
import com.sydenex.shop.main.ui.user.UserManageFragment
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.lang.reflect.Field
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The figures of the first tab, verifying a scanned order, the analyses with their poster, and
 * the users and goods behind a figure.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsJobsTest {
    /**
     * Set fresh by device() for each test; most tests start from its tiles.
     */
    private lateinit var main: MainActivity

    @Before
    fun device() {
        main = Device.home()
        // Camera and storage permissions are granted up front, so scanning and saving the poster
        // ask nothing.
        shadowOf(Device.app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Ends once the user count has left 0 and the shop is known, so every test starts with the
        // first tab filled in.
        Device.until("the figures") { text(main, R.id.tv_user_num) != "0" && AppConfig.SHOP != null }
    }

    /**
     * QMUI draws a view into one static Canvas made once per process, whose native part Robolectric
     * forgets after each test: the test that draws gets a new one, as a new process would.
     */
    private fun newCanvas() {
        // The class is loaded through the loader this test runs in, so the field found is the one
        // the app code uses.
        val field = Class.forName(QMUIDrawableHelper::class.java.name, true, javaClass.classLoader).getDeclaredField("sCanvas")
        // Unsafe writes the static slot through its base object and offset, which bypasses
        // reflection's access and final checks.
        val unsafe = Class.forName("sun.misc.Unsafe")
        val it = unsafe.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val base = unsafe.getMethod("staticFieldBase", Field::class.java).invoke(it, field)
        val offset = unsafe.getMethod("staticFieldOffset", Field::class.java).invoke(it, field)
        // A fresh Canvas goes into sCanvas, so the next QMUI draw gets a new native part.
        unsafe.getMethod("putObject", Any::class.java, Long::class.javaPrimitiveType, Any::class.java).invoke(it, base, offset, Canvas())
    }

    /**
     * Clears the properties that scan() and the share test set, so a later test sees neither.
     */
    @After
    fun settings() = listOf("zxing.scan.text", "jshare.installed").forEach { System.clearProperty(it) }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Opens the screen behind a tile, once it has its data. */
    private fun tile(screen: Activity, id: Int, loaded: (Activity) -> Boolean): Activity {
        // The screen returned is whatever Device.next() gives after the click, so one tile click
        // must start exactly the screen wanted.
        Device.click(screen.findViewById(id))
        return Device.next().also { next ->
            Device.until("the figures") { loaded(next) }
            // A further 1000 ms after loaded first holds, for what the screen still does once its
            // data is in.
            Device.idle(1000)
        }
    }

    /**
     * Fails the test with a NullPointerException if the chart has no options yet.
     */
    private fun chart(screen: Activity, id: Int): AAOptions = screen.findViewById<AAChartView>(id).chartOptions!!

    /** The chart's categories and each series' values. */
    private fun points(screen: Activity, id: Int) = chart(screen, id).let { options ->
        (options.xAxis?.categories?.toList() ?: emptyList()) to options.series!!.map { series -> series.data!!.map { (it as? Array<*>)?.toList() ?: it } }
    }

    /** Picks an entry of the sheet or dialog on show, and waits for the chart to be drawn anew. */
    private fun pick(screen: Activity, entry: String, chartId: Int) {
        // Keeps the current options object. The wait compares by identity, so it ends once the
        // chart has been given new options, even if their values are equal.
        val before = chart(screen, chartId)
        Device.tap(Device.dialog().window!!.decorView, entry)
        Device.until("the new figures") { chart(screen, chartId) !== before }
    }

    /** The rows of the first list under the view. */
    private fun rows(root: View): List<Any?> = when (root) {
        is RecyclerView -> (root.adapter as BaseQuickAdapter<*, *>).data
        is ViewGroup -> (0 until root.childCount).asSequence().map { rows(root.getChildAt(it)) }.firstOrNull { it.isNotEmpty() } ?: emptyList()
        else -> emptyList()
    }

    /**
     * One list per rank fragment, in the order the fragment manager holds them, for example amount
     * and then quantity on the sales screen. A row that is not a GoodsDetailBean fails the cast.
     */
    private fun ranks(screen: Activity) = (screen as FragmentActivity).supportFragmentManager.fragments
        .filter { it is GoodsRankListFragment || it is ActivitiesFragment }.map { rows(it.requireView()).map { row -> row as GoodsDetailBean } }

    private fun names(rows: List<GoodsDetailBean>) = rows.map { it.goods_name }

    /**
     * One list of nicknames per UserRankListFragment, in fragment order, for example consumption
     * and then times on the users screen.
     */
    private fun userRanks(screen: Activity) = (screen as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<UserRankListFragment>().map { fragment -> rows(fragment.requireView()).map { (it as ShopUserBean).user_nickname } }

    /**
     * Reads the first non-empty list found in the window's view tree, so a screen with several
     * lists yields the earliest one holding rows.
     */
    private fun listed(list: Activity) = rows(list.window.decorView).map { (it as ShopUserBean).user_nickname }

    /**
     * Today as two-digit month and day, the form the daily chart categories are compared against.
     */
    private fun today() = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"))

    @Test
    fun theFirstTabShowsFiguresSummedFromTheShopsRecordsAndAPullCountsNewOnes() {
        // The eighteen first-tab figures, in the same order as the expected list below.
        val shown = listOf(R.id.tv_ljsy, R.id.tv_ljzc, R.id.tv_xlfx, R.id.tv_scfx, R.id.tv_llfx, R.id.tv_gwcfx, R.id.tv_user_num,
            R.id.tv_xfbd, R.id.tv_xfcs, R.id.tv_coupon_num, R.id.tv_to_user_num, R.id.tv_for_user_num, R.id.tv_to_ljxf,
            R.id.tv_for_ljxf, R.id.tv_to_ljcc, R.id.tv_for_ljcc, R.id.tv_to_kdj, R.id.tv_for_kdj).map { text(main, it) }
        assertEquals(listOf("1198.55", "361.54", "32", "9", "20", "6", "6人", "1734.48元", "27次", "4", "3", "3", "153.00",
            "271.40", "7.65", "6.17", "51.00", "45.23"), shown)

        // the unpaid order 27 (2 mangoes, 65.60) is paid; a pull to refresh counts it
        Backend.store.byId("orders", 27).addProperty("status", 1)
        // Order 27 becomes paid now, so the next load includes it.
        Backend.store.byId("orders", 27).addProperty("pay_time", backend.now())
        val refresh = main.findViewById<View>(R.id.mSmartRefreshLayout)
        // A drag from y 10 to 900 followed by a lift is far enough to trigger the refresh layout's
        // reload.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEach { (action, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
        // The paid order adds one purchase (27 to 28 times), 65.60 to the amount (1734.48 + 65.60
        // = 1800.08) and its 2 mangoes to the sold count (32 + 2 = 34).
        Device.until("the new figures") { text(main, R.id.tv_xfcs) == "28次" }
        assertEquals("1800.08元", text(main, R.id.tv_xfbd))
        assertEquals("34", text(main, R.id.tv_xlfx))

        // signed in elsewhere: the pull fails, and its indicator still closes
        Device.idle(500) // the answers before close theirs 200 ms after them
        // A changed token on the account makes the app's saved session stale, so the refresh
        // request is refused.
        Backend.store.byId("accounts", 1).addProperty("token", "elsewhere")
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEach { (action, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
        // The indicator is up right after the pull. The test then requires it to go away even
        // though the load fails.
        assertNotNull(Device.find(refresh, "正在刷新..."))
        Device.until("the refusal") { Device.toast() == "请先登录" }
        Device.until("the indicator to close") { Device.find(refresh, "正在刷新...") == null }
    }

    /** Scans with the camera stand-in, which reads the code the setting gives, and opens the order. */
    private fun scan(code: String): ScanResultsActivity {
        // settings() clears this property after the test.
        System.setProperty("zxing.scan.text", code)
        Device.click(main.findViewById(R.id.img_scan))
        // The scan is started for a result. The capture activity is built from that intent and set
        // up, and its result code and intent are handed back to main as if it had returned.
        val asked = shadowOf(main).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CaptureActivity::class.java, asked.intent).setup().get()
        shadowOf(main).receiveResult(asked.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The wait on the order number keeps the assertions from reading the screen before that
        // order has loaded.
        return (Device.next() as ScanResultsActivity).also { screen -> Device.until("the order") { text(screen, R.id.tv_order_no) == code } }
    }

    private fun verify(screen: Activity) {
        // Submitting asks for confirmation in a dialog, and the tap on its 确定 entry confirms.
        Device.click(screen.findViewById(R.id.bt_commit))
        Device.tap(Device.dialog().window!!.decorView, "确定")
    }

    @Test
    fun aScannedPickupOrderIsShownAndVerifiedOnceThenASecondScanSaysSo() {
        val order = scan("SO1000000025")
        assertEquals(listOf("到店自提", "¥29.90", "微信支付"), listOf(R.id.tv_method, R.id.tv_pay_money, R.id.tv_pay_type).map { text(order, it) })
        verify(order)
        Device.until("the verification") { order.isFinishing }
        assertEquals("核销成功", Device.toast())
        // A verified order is stored with status 3.
        assertEquals(3, Backend.store.byId("orders", 25).int("status"))

        val again = scan("SO1000000025")
        verify(again)
        // The same order scanned again is refused, and its screen stays open.
        Device.until("the refusal") { Device.toast() == "该订单已核销" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun onlyAPaidPickupOrderCanBeVerified() {
        for (code in listOf("SO1000000020", "SO1000000027")) {
            // Order 20, with status 1, and order 27, with status 0, are both refused.
            verify(scan(code))
            Device.until("the refusal") { Device.toast() == "该订单不能核销" }
        }
        // Neither status changed, so neither refusal wrote anything.
        assertEquals(listOf(1, 0), listOf(20, 27).map { Backend.store.byId("orders", it).int("status") })
    }

    @Test
    fun incomeIsSummedPerTypeForThePeriodChosenAndATypeOpensItsLog() {
        // The income screen counts as loaded once 922.30 appears anywhere in its window.
        val income = tile(main, R.id.ll_earnings_all) { Device.find(it.window.decorView, "922.30") != null }
        // Pie entries are name and value pairs, one per income type.
        assertEquals(listOf(listOf("订单收入", 922.3), listOf("联盟分佣", 7.65), listOf("平台奖励", 50.0), listOf("广告分红", 18.6),
            listOf("招商收益", 200.0)), points(income, R.id.pieChartView).second[0])

        val before = chart(income, R.id.lineChartView)
        Device.tap(income.window.decorView, "近一月")
        Device.until("the month's figures") { chart(income, R.id.lineChartView) !== before }
        val (days, series) = points(income, R.id.lineChartView)
        // Choosing the month gives one category per day, 30 of them, ending today.
        assertEquals(30, days.size)
        assertEquals(today(), days.last())
        // Each series is summed over the month and rounded to cents, because Double sums drift.
        // The month's totals can be lower than the all-time pie, for example 178.9 against 922.3
        // for orders.
        assertEquals(listOf(178.9, 5.85, 0.0, 18.6, 200.0), series.map { values -> Math.round(values.sumOf { it as Double } * 100) / 100.0 })

        // Tapping a type starts CashLogActivity with that type's id, 1 here.
        Device.tap(income.window.decorView, "订单收益")
        val log = shadowOf(Device.app).nextStartedActivity
        assertEquals(CashLogActivity::class.java.name, log.component!!.className)
        assertEquals(1, log.getIntExtra("id", 0))
    }

    @Test
    fun expenseIsSummedPerTypeForTheMonthItsTileOpensWith() {
        // The expense screen opens on the month, where 99.00 is shown.
        val expense = tile(main, R.id.ll_expend_month) { Device.find(it.window.decorView, "99.00") != null }
        // Only the value of each pie pair is compared.
        assertEquals(listOf(1.2, 3.58, 80.0, 8.95, 99.0), points(expense, R.id.pieChartView).second[0].map { (it as List<*>)[1] })
        Device.tap(expense.window.decorView, "今日")
        // Choosing today removes the 99.00, and the line chart keeps a single category, today.
        Device.until("today's figures") { Device.find(expense.window.decorView, "99.00") == null }
        assertEquals(listOf(today()), points(expense, R.id.lineChartView).first)
    }

    @Test
    fun salesAreRankedByAmountAndQuantityAndFilteredByCategoryAndPeriod() {
        val sales = tile(main, R.id.ll_xlfx) { text(it, R.id.tv_zxl) != "0" }
        // the screen opens on the last week: orders 19-25 and 29
        assertEquals(listOf("628.60", "10", "近一周"), listOf(text(sales, R.id.tv_zxse), text(sales, R.id.tv_zxl), text(sales, R.id.tv_time)))
        Device.click(sales.findViewById(R.id.ll_time))
        // After the time entry is picked, everything below reads all time: 1723.90 over 32 items.
        pick(sales, "全部", R.id.lineChartView)
        assertEquals(listOf("1723.90", "32"), listOf(text(sales, R.id.tv_zxse), text(sales, R.id.tv_zxl)))
        // the months' sales in cents, as the total: sums such as 39.90 + 71.80 drift without rounding
        assertTrue(points(sales, R.id.lineChartView).second[0].all { Math.round(it as Double * 100) / 100.0 == it })
        // The two rank lists: by amount, then by quantity.
        val (money, quantity) = ranks(sales).map { names(it) }
        assertEquals(listOf("每日坚果", "云南蓝莓", "赣南脐橙", "烟台红富士苹果", "海南贵妃芒"), money)
        assertEquals("每日坚果", quantity.first())

        Device.click(sales.findViewById(R.id.ll_type))
        // Filtering by category narrows the totals to 995.90 over 24 items in 4 goods, and the
        // category chart splits into four subcategories.
        pick(sales, "新鲜水果", R.id.lineChartView)
        assertEquals(listOf("995.90", "24"), listOf(text(sales, R.id.tv_zxse), text(sales, R.id.tv_zxl)))
        assertEquals(4, ranks(sales)[0].size)
        assertEquals(setOf("柑橘橙柚", "苹果梨", "热带水果", "浆果葡萄"), points(sales, R.id.salesChartView).second[0].map { (it as List<*>)[0] }.toSet())
    }

    @Test
    fun collectionsBrowsingAndCartsAreCountedPerGoodsAndRanked() {
        val collect = tile(main, R.id.ll_scfx) { text(it, R.id.tv_scsl) != "0" }
        assertEquals("6", text(collect, R.id.tv_scsl))
        // The per-goods collection counts add up to the 6 shown: 2 + 2 + 1 + 1.
        assertEquals(listOf(2, 2, 1, 1), ranks(collect)[0].map { it.collect_total.toInt() })
        // Each analysis screen is finished before the next tile is clicked, so only the new one is
        // open.
        collect.finish()

        val browse = tile(main, R.id.ll_llfx) { text(it, R.id.tv_zllcs) != "0" }
        Device.click(browse.findViewById(R.id.ll_time))
        pick(browse, "全部", R.id.browseLineChart)
        // All time gives 20 views lasting 49.72 in total.
        assertEquals(listOf("20", "49.72"), listOf(text(browse, R.id.tv_zllcs), text(browse, R.id.tv_zllsj)))
        // Two rank lists, by view count and then by duration, led here by the same two goods.
        val (times, duration) = ranks(browse).map { names(it) }
        assertEquals(listOf("赣南脐橙", "海南贵妃芒"), times.take(2))
        assertEquals(listOf("赣南脐橙", "海南贵妃芒"), duration.take(2))
        // The duration list's top row holds 18.33 as text.
        assertEquals("18.33", ranks(browse)[1][0].browse_duration)
        // the charts unfolded and folded again are all hidden
        repeat(2) { Device.click(browse.findViewById(R.id.tv_more)) }
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.ll_chart1, R.id.ll_chart2, R.id.ll_chart3).map { browse.findViewById<View>(it).visibility })
        browse.finish()

        val cart = tile(main, R.id.ll_gwcfx) { text(it, R.id.tv_gwcsl) != "0" }
        assertEquals("8", text(cart, R.id.tv_gwcsl))
        assertEquals(listOf("赣南脐橙", "海南贵妃芒"), names(ranks(cart)[0]).take(2))
    }

    @Test
    fun aRankedGoodsOpensItsOwnAnalysisAndItsBuyers() {
        val sales = tile(main, R.id.ll_xlfx) { text(it, R.id.tv_zxl) != "0" }
        // A goods name in the rank list opens that goods' own analysis.
        Device.tap(sales.window.decorView, "每日坚果")
        val goods = Device.next().also { screen -> Device.until("the goods") { text(screen, R.id.tv_xl) != "0" } }
        // 91.00 per purchase is 728.00 over 8 purchases.
        assertEquals(listOf("每日坚果", "8", "728.00", "8", "91.00", "2"),
            listOf(R.id.tv_title, R.id.tv_xl, R.id.tv_xse, R.id.tv_gmcs, R.id.tv_kdj, R.id.tv_scsl).map { text(goods, it) })
        Device.tap(goods.window.decorView, "近一周")
        // The week narrows the goods to 5 sold for 421.00.
        Device.until("the week") { text(goods, R.id.tv_xl) == "5" }
        assertEquals("421.00", text(goods, R.id.tv_xse))
        // one day's lines of 12.10 and 0.20 chart as 12.3, not as a drifting sum
        listOf(21 to "12.10", 22 to "0.20").forEach { (id, price) -> Backend.store.byId("orders", id).list("order_goods")[0].addProperty("goods_price", price) }
        Device.tap(goods.window.decorView, "近一周")
        Device.until("the new prices") { text(goods, R.id.tv_xse) == "295.30" }
        assertTrue(12.3 in points(goods, R.id.lineChartView).second[0])

        val buyers = tile(goods, R.id.ll_xl) { listed(it).isNotEmpty() }
        // The buyers are compared sorted, so their order on screen does not matter.
        assertEquals(listOf("李晓", "王磊", "孙悦", "陈雨", "赵敏").sorted(), listed(buyers).sorted())
    }

    @Test
    fun theCustomersAreCountedAndRankedAndTheirTilesListThem() {
        val users = tile(main, R.id.ll_user_num) { text(it, R.id.tv_all_user) != "0" }
        // The 1430.28 spent here is the own-customer share in the consumption pie further below.
        assertEquals(listOf("6", "6", "1430.28"), listOf(R.id.tv_all_user, R.id.tv_active_user, R.id.tv_all_money).map { text(users, it) })
        assertEquals(setOf("女", "男"), points(users, R.id.sexPieChart).second[0].map { (it as List<*>)[0] }.toSet())
        // Two user rank lists: by consumption, then by times.
        val (consume, times) = userRanks(users)
        assertEquals("李晓", consume.first())
        assertEquals(6, times.size)
        val all = tile(users, R.id.ll_zyhsl) { listed(it).isNotEmpty() }
        assertEquals(6, listed(all).size)
    }

    @Test
    fun newCustomersAreCountedPerDayWeekAndMonth() {
        // The new-customer screen counts as loaded once its year chart has options.
        val added = tile(main, R.id.ll_new_user_num) { it.findViewById<AAChartView>(R.id.yearChartView).chartOptions != null }
        val (days, week) = points(added, R.id.weekChartView)
        assertEquals(7, days.size)
        // 1 new customer in the last 7 days, and 6 over the year's 12 months.
        assertEquals(1, (week[0] as List<Int>).sum())
        assertEquals(12, points(added, R.id.yearChartView).first.size)
        assertEquals(6, (points(added, R.id.yearChartView).second[0] as List<Int>).sum())
    }

    @Test
    fun consumptionIsSplitBetweenOwnAndAllianceCustomersInAmountAndTimes() {
        val amount = tile(main, R.id.ll_xfbd) { text(it, R.id.tv_ljxfje) != "0" }
        assertEquals("1734.48", text(amount, R.id.tv_ljxfje))
        // The alliance share, 271.40, is the tv_for_ljxf figure of the first tab.
        assertEquals(listOf(listOf("本店用户", 1430.28), listOf("联盟用户", 271.4)), points(amount, R.id.consumePieChart).second[0])
        // The 6 own customers are ranked by amount and listed apart from the 3 alliance ones,
        // matching the first tab's count of 3.
        assertEquals(listOf(listOf("李晓", "王磊", "赵敏", "陈雨", "孙悦", "周航"), listOf("吴婷", "冯佳", "郑凯")), userRanks(amount))
        amount.finish()

        // The times screen counts as loaded once it has any user rank list.
        val times = tile(main, R.id.ll_xfcsbd) { userRanks(it).isNotEmpty() }
        assertEquals(listOf("吴婷", "冯佳", "郑凯"), userRanks(times)[1])
        assertEquals("李晓", userRanks(times)[0].first())
    }

    @Test
    fun couponsAreCountedFromTheirReceiptsAndUse() {
        val coupons = tile(main, R.id.ll_yhqfx) { text(it, R.id.tv_ffsl) != "0" }
        assertEquals(listOf("260", "9", "3", "19.92"), listOf(R.id.tv_ffsl, R.id.tv_lqsl, R.id.tv_sysl, R.id.tv_ljyh).map { text(coupons, it) })
        // Of 9 coupons received, 3 are used, so the pie shows 3 used and 9 − 3 = 6 unused.
        assertEquals(listOf(listOf("已使用", 3), listOf("未使用", 6)), points(coupons, R.id.classifyChartView).second[0])
    }

    @Test
    fun flashSalesAreAnalysedAndOneOpensWithItsHoursDaysAndCustomers() {
        val seckill = tile(main, R.id.ll_seckill) { text(it, R.id.tv_hdsl) != "0" }
        assertEquals(listOf("3", "1", "1", "7", "3", "4", "125.60"),
            listOf(R.id.tv_hdsl, R.id.tv_jxzsl, R.id.tv_yjssl, R.id.tv_ljcyrs, R.id.tv_ljgmrs, R.id.tv_ljgmsl, R.id.tv_ljxsje).map { text(seckill, it) })
        // One rank row per flash sale: 3.
        assertEquals(3, ranks(seckill)[0].size)
        Device.tap(seckill.window.decorView, "赣南脐橙")
        val one = Device.next().also { screen -> Device.until("the flash sale") { text(screen, R.id.tv_cyrs) != "0" } }
        // The sale opened is the one whose name was tapped in the rank list.
        assertEquals(listOf("进行中", "5", "1", "29.90", "1"), listOf(R.id.tv_state, R.id.tv_cyrs, R.id.tv_gmrs, R.id.tv_xsje, R.id.tv_spsl).map { text(one, it) })
        // The time chart has 24 categories and the other chart 3.
        assertEquals(24, points(one, R.id.timeChartView).first.size)
        assertEquals(3, points(one, R.id.aaChartView).first.size)

        val viewers = tile(one, R.id.ll_cyrs) { listed(it).isNotEmpty() }
        // Participants are compared as a set, so order and duplicates do not matter.
        assertEquals(setOf("陈雨", "孙悦", "周航", "吴婷", "赵敏"), listed(viewers).toSet())
    }

    @Test
    fun groupBuysAreAnalysedAndOneComparesItsDaysWithTheMonthBefore() {
        val group = tile(main, R.id.ll_group) { text(it, R.id.tv_hdsl) != "0" }
        assertEquals(listOf("3", "1", "1", "7", "6", "7", "459.00", "4", "2"),
            listOf(R.id.tv_hdsl, R.id.tv_jxzsl, R.id.tv_yjssl, R.id.tv_ljcyrs, R.id.tv_ljgmrs, R.id.tv_ljgmsl, R.id.tv_ljxsje, R.id.tv_ptsl, R.id.tv_ctsl)
                .map { text(group, it) })
        Device.tap(group.window.decorView, "每日坚果")
        val one = Device.next().also { screen -> Device.until("the group buy") { text(screen, R.id.tv_cyrs) != "0" } }
        assertEquals(listOf("进行中", "4", "2", "1", "4", "342.00", "4"),
            listOf(R.id.tv_state, R.id.tv_cyrs, R.id.tv_ptrs, R.id.tv_ctsl, R.id.tv_gmrs, R.id.tv_xsje, R.id.tv_spsl).map { text(one, it) })
        // The comparison chart has two categories and three series.
        assertEquals(listOf("活动期间平均值", "非活动30天平均值"), chart(one, R.id.aaChartView).xAxis?.categories?.toList())
        assertEquals(3, chart(one, R.id.aaChartView).series!!.size)
    }

    @Test
    fun theAllianceAnalysisSetsWhatOurCustomersBroughtPartnersAgainstWhatTheirsBroughtUs() {
        val union = tile(main, R.id.ll_alliance) { text(it, R.id.tv_wwlmgxrs) != "0" }
        // Six of these figures repeat the first tab: 3, 3, 153.00, 271.40, 7.65 and 6.17 are
        // tv_to_user_num, tv_for_user_num, tv_to_ljxf, tv_for_ljxf, tv_to_ljcc and tv_for_ljcc.
        assertEquals(listOf("3", "3", "153.00", "271.40", "3", "6", "7.65", "6.17"),
            listOf(R.id.tv_wwlmgxrs, R.id.tv_lmwwgxrs, R.id.tv_wwlmgxje, R.id.tv_lmwwgxje, R.id.tv_wwlmgxxfcs, R.id.tv_lmwwgxxfcs,
                R.id.tv_wfljcc, R.id.tv_dfljcc).map { text(union, it) })
        assertEquals(6, points(union, R.id.moneyChartView).first.size)
    }

    @Test
    fun anAnalysisPosterIsUploadedAndSharedOrTheShareSaysWhyNot() {
        // External storage is mounted and QMUI gets a new canvas before the screen draws its
        // poster.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        newCanvas()
        val income = tile(main, R.id.ll_earnings_all) { Device.find(it.window.decorView, "922.30") != null }
        // The count taken before opening the share shows the poster's upload as exactly one more
        // stored file.
        val files = Backend.store.files.size
        val share = income.findViewById<View>(R.id.tv_right)
        Device.click(share)
        Device.until("the share sheet") { Device.find(Device.dialog().window!!.decorView, "微信好友") != null }
        assertEquals(files + 1, Backend.store.files.size)
        Device.tap(Device.dialog().window!!.decorView, "微信好友")
        // Without jshare.installed set, choosing this entry fails with the not-installed toast.
        Device.until("the failure") { Device.toast() == "分享失败，请检查是否安装应用" }

        // With the property set, the same entry succeeds, and the shared url starts with
        // Backend.url.
        System.setProperty("jshare.installed", "Wechat")
        Device.click(share)
        Device.until("the share sheet") { Device.find(Device.dialog().window!!.decorView, "微信好友") != null }
        Device.tap(Device.dialog().window!!.decorView, "微信好友")
        Device.until("the share") { Device.toast() == "分享成功" }
        assertTrue(JShareInterface.getLastParams().url.startsWith(Backend.url))

        // Saving to the album inserts exactly one row, a JPEG under the external images uri.
        Device.click(share)
        Device.until("the share sheet") { Device.find(Device.dialog().window!!.decorView, "保存到相册") != null }
        Device.tap(Device.dialog().window!!.decorView, "保存到相册")
        assertEquals("保存成功", Device.toast())
        val saved = shadowOf(Device.app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to "image/jpeg", saved.uri to saved.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }

    @Test
    fun theUsersBehindAFigureAreSortedAndSearched() {
        val users = tile(main, R.id.ll_user_num) { text(it, R.id.tv_all_user) != "0" }
        val list = tile(users, R.id.ll_zyhsl) { listed(it).isNotEmpty() } as UserListActivity
        // One tap sorts by order count with 李晓 first, and a second tap reverses it.
        Device.tap(list.window.decorView, "订单量")
        Device.until("the order") { listed(list).first() == "李晓" }
        Device.tap(list.window.decorView, "订单量")
        Device.until("the other way") { listed(list).last() == "李晓" }
        // another column keeps the direction chosen last (the order differs from the order count's,
        // so that the search below starts after this list has come)
        val byOrders = listed(list)
        Device.tap(list.window.decorView, "推广人数")
        Device.until("the referrers last") { listed(list) != byOrders && listed(list).last() == "李晓" && listed(list).first() != "李晓" }

        val all = listed(list)
        val search = list.findViewById<TextView>(R.id.et_search)
        // The search runs through the IME search action, not by typing alone, and leaves only 王磊.
        search.text = "团购"
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        Device.until("the search") { listed(list) == listOf("王磊") }
        // the search cleared with the field's mark: all the customers again
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.width - search.paddingEnd - 1f, 5f, 0))
        // Compared sorted, since the order of the restored list is not checked.
        Device.until("all") { listed(list).sorted() == all.sorted() }
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun theGoodsACustomerBrowsedCollectedOrCartedAreListed() {
        Device.tab(main, "用户管理")
        // The own-customer list is the first child fragment of UserManageFragment.
        val own = main.supportFragmentManager.fragments.first { it is UserManageFragment }.childFragmentManager.fragments[0].requireView()
        Device.until("李晓") { Device.find(own, "李晓") != null }
        Device.tap(own, "李晓")
        val detail = Device.next().window.decorView
        // Opens the user's goods list behind the named tile and returns its goods names in list
        // order. Each call leaves that list open.
        fun goods(tile: String): List<String> {
            Device.until(tile) { Device.find(detail, tile) != null }
            Device.tap(detail, tile)
            val list = Device.next() as GoodsListActivity
            Device.until("the goods") { rows(list.window.decorView).isNotEmpty() }
            return rows(list.window.decorView).map { (it as GoodsDetailBean).goods_name }
        }
        assertEquals(listOf("赣南脐橙", "每日坚果"), goods("浏览次数"))
        assertEquals(listOf("赣南脐橙", "每日坚果"), goods("收藏数量"))
        assertEquals(listOf("每日坚果"), goods("购物车数量"))
    }

    @Test
    fun aTrendIsPerDayUpToAMonthAndPerMonthBeyond() {
        val sales = tile(main, R.id.ll_xlfx) { text(it, R.id.tv_zxl) != "0" }
        // The sales screen opens on the week: one point per day, 7 of them.
        assertEquals(7, points(sales, R.id.lineChartView).first.size)
        Device.click(sales.findViewById(R.id.ll_time))
        // A quarter spans more than a month, so the chart switches to months. It ends at the
        // current year and month, and has 4 or 5 of them depending on the day.
        pick(sales, "近一季度", R.id.lineChartView)
        val months = points(sales, R.id.lineChartView).first
        assertEquals(LocalDate.now().toString().take(7), months.last())
        assertTrue(months.size in 4..5)
    }
}
