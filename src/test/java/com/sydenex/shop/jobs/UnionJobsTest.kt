/*
 * Robolectric tests drive the shop app through its alliance screens (partner list, renewal, new
 * alliance, applications) and its customer screens, checking both what appears on screen and the
 * rows left in Backend.store. Each test begins from Device.fresh() and relies on the seeded ids,
 * such as union 1 and user 101. The helpers poll with Device.until for texts, dialogs and toasts,
 * and Device.next() returns the activity a tap started, so a path is followed screen by screen.
 * The tests after the rules marker open single activities through Device.start after
 * Device.signedIn() to check edge cases directly.
 */
package com.sydenex.shop.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import backend.int
import backend.str
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.sydenex.shop.Device
import com.sydenex.shop.R
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.ui.union.AddUnionActivity
import com.sydenex.shop.main.ui.union.ChooseUnionActivity
import com.sydenex.shop.main.ui.union.UnionActivity
import com.sydenex.shop.main.ui.union.UnionApplyDetailActivity
import com.sydenex.shop.main.ui.user.UserDetailActivity
import com.sydenex.shop.main.ui.user.UserManageFragment
import com.sydenex.shop.widget.MyDatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The shop alliance, the customers; then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // tall enough for every row of the seed's lists
class UnionJobsTest {
    /**
     * Runs before every test, so changes to the store or config made by one test do not carry into
     * the next.
     */
    @Before
    fun device() = Device.fresh()

    @After
    fun noFix() {
        // Only findShopsNearby sets this property, but clearing it after every test keeps a
        // location fix from reaching any other test.
        System.clearProperty("amap.location")
    }

    private fun texts(view: View) = Device.texts(view)
    /**
     * Reads the activity's whole window rather than only its content view; dialogs have windows of
     * their own and are reached through choose.
     */
    private fun texts(activity: Activity) = texts(activity.window.decorView)

    /**
     * Waits until every given text is present at once; the joined texts serve as the name of the
     * wait.
     */
    private fun shows(activity: Activity, vararg what: String) =
        Device.until(what.joinToString()) { texts(activity).containsAll(what.toList()) }

    private fun tap(activity: Activity, text: String) = Device.tap(activity.window.decorView, text)

    /** Taps a text in the dialog or sheet on screen, once it shows it. */
    private fun choose(text: String) {
        // The latest dialog must be showing and must already contain the text, so a closed dialog,
        // or one whose rows have not yet appeared, is never tapped.
        Device.until(text) { ShadowDialog.getLatestDialog()?.isShowing == true && Device.find(Device.dialog().window!!.decorView, text) != null }
        Device.tap(Device.dialog().window!!.decorView, text)
    }

    /**
     * Passes only once Device.toast() returns exactly this text.
     */
    private fun toast(text: String) = Device.until(text) { Device.toast() == text }

    private fun union(id: Int) = Backend.store.byId("unions", id)

    /**
     * Switches to the 店铺管理 tab first, because the entries tapped here are on that tab.
     */
    private fun open(main: MainActivity, entry: String): Activity {
        Device.tab(main, "店铺管理")
        Device.tap(main.window.decorView, entry)
        return Device.next()
    }

    /** From the launcher to an entry of the partner list, as the shop owner goes. */
    private fun partner(name: String): Activity {
        // The partner list is opened through its 合作商家 entry, and the name is waited for before the
        // tap.
        val list = open(Device.home(), "合作商家")
        shows(list, name)
        tap(list, name)
        return Device.next()
    }

    /** The customer pages of the 用户管理 tab: own, then alliance. */
    private fun customerPages(main: MainActivity): List<View> {
        Device.tab(main, "用户管理")
        // The child fragments' views are returned in fragment-manager order; the destructuring in
        // browseSearchAndSortOwnAndAllianceCustomers depends on that order.
        val tab = main.supportFragmentManager.fragments.first { it is UserManageFragment }
        return tab.childFragmentManager.fragments.map { it.requireView() }
    }

    private fun customer(name: String): Activity {
        // Uses only the first page, so only own customers can be opened this way.
        val own = customerPages(Device.home())[0]
        Device.until(name) { Device.find(own, name) != null }
        Device.tap(own, name)
        return Device.next()
    }

    private fun search(field: EditText, text: String) {
        field.setText(text)
        // Setting the text alone is not treated as a search; the keyboard's search action is sent
        // afterwards.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun partnerShopsShowTheirFiguresAndArePushedOrStopped() {
        val detail = partner("麦香手作烘焙")
        // our customers 101, 102 paid 54.00 there (5%); its 107, 108 paid 168.60 here (3%)
        shows(detail, "（ID:2）", "5%", "3%", "54.00", "2.70", "168.60", "5.06", "取消强推", "终止合作")
        // Un-recommending sets is_recommend to 0 on union 1, and the button then reads 强推.
        tap(detail, "取消强推")
        toast("操作成功")
        shows(detail, "强推")
        assertEquals(0, union(1).int("is_recommend"))
        // After ending the alliance, union 1 has status 5 and 续签 is offered in place of 终止合作.
        tap(detail, "终止合作")
        choose("确定")
        toast("终止成功")
        shows(detail, "续签")
        assertEquals(5, union(1).int("status"))
    }

    @Test
    fun renewAnExpiredAllianceThroughTheUnpaidPaymentOrFree() {
        val detail = partner("悦己美发沙龙")
        shows(detail, "续签")
        tap(detail, "续签")
        val renew = Device.next()
        // Waits until the other side's rate is prefilled with 8, so the edit below is not
        // overwritten when the form loads.
        Device.until("the rates") { renew.findViewById<EditText>(R.id.et_other_rate).text.toString() == "8" }
        renew.findViewById<EditText>(R.id.et_my_rate).setText("6")
        // A non-zero renewal_amount makes the commit ask for payment first.
        Backend.store.config.addProperty("renewal_amount", "30.00")
        Device.click(renew.findViewById(R.id.bt_commit))
        choose("续签需要支付 30.00 元，是否继续?")
        choose("确定")
        choose("支付宝")
        // A failed Alipay payment leaves union 4 at status 2.
        toast("支付失败")
        assertEquals(2, union(4).int("status"))

        // With a zero fee, the commit goes straight through without any payment.
        Backend.store.config.addProperty("renewal_amount", "0.00")
        Device.click(renew.findViewById(R.id.bt_commit))
        toast("提交成功，等待对方同意")
        assertTrue(renew.isFinishing)
        // The typed 6 and the prefilled 8 are stored as renewal rates beside status 3.
        assertEquals(listOf("3", "6", "8"), listOf("status", "renew_my_rate", "renew_other_rate").map { union(4).str(it) })
    }

    @Test
    fun findShopsNearbyOrBySearchAndProposeAnAlliance() {
        System.setProperty("amap.location", "30.2741,120.1551")
        // Coarse location is granted so the screen can use the fix set above.
        shadowOf(Device.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val choose = open(Device.home(), "添加联盟")
        // partners and shops with a pending application are not offered; the nearest comes first
        shows(choose, "附近推荐", "运动健身", "悦己美发沙龙", "距离1.4km", "力行健身工作室")
        // The shop 1.4km away appears before the gym, so the list is nearer first.
        assertTrue(texts(choose).indexOf("悦己美发沙龙") < texts(choose).indexOf("力行健身工作室"))
        assertFalse("麦香手作烘焙" in texts(choose))
        search(choose.findViewById(R.id.et_search), "力行")
        // The search has taken effect once the shop that does not match 力行 has gone.
        Device.until("the search") { "悦己美发沙龙" !in texts(choose) }
        tap(choose, "力行健身工作室")
        val add = Device.next() as AddUnionActivity
        shows(add, "力行健身工作室", "（ID:7）")
        val myRate = add.findViewById<EditText>(R.id.et_my_rate)
        // A new proposal is prefilled with 10 for our rate and 5 for theirs.
        assertEquals(listOf("10", "5"), listOf(myRate, add.findViewById(R.id.et_other_rate)).map { it.text.toString() })
        // another shop found by its typed id is the one asked
        search(add.findViewById(R.id.et_search_shop), "5")
        shows(add, "悦己美发沙龙", "（ID:5）")
        myRate.setText("")
        tap(add, "提交申请")
        // The empty rate is rejected at once, so the toast is read without waiting.
        assertEquals("请输入我方抽成比例", Device.toast())
        myRate.setText("8")
        tap(add, "提交申请")
        toast("提交成功，等待对方同意")
        val asked = Backend.store.table("unions").last()
        // The new row goes from shop 1 to shop 5 with the typed 8, the prefilled 5 and status 0.
        assertEquals(listOf("1", "5", "8", "5", "0"), listOf("shop_id", "other_shop_id", "my_rate", "other_rate", "status").map { asked.str(it) })

        // no fix this time: distances are still measured from the last one
        System.clearProperty("amap.location")
        val again = open(Device.home(), "添加联盟")
        // A text longer than the bare 距离 means a distance was still worked out.
        Device.until("the distance") { texts(again).any { it.startsWith("距离") && it.length > 2 } }
    }

    @Test
    fun reviewApplicationsRefuseWithAReasonAndAgreeToARenewal() {
        val main = Device.home()
        // more than a page of own applications
        repeat(20) { i -> Backend.store.table("unions").add(union(6).deepCopy().apply { addProperty("id", 100 + i) }) }
        Device.tab(main, "店铺管理")
        // union 3 awaits shop 1's answer
        Device.until("the count") { Device.find(main.window.decorView, "联盟申请(1)") != null }
        val apply = open(main, "联盟申请(1)")
        shows(apply, "我发起的", "花语花艺工作室", "已拒绝", "对方发起的", "转角咖啡", "待审核", "贝贝母婴生活馆", "续签待同意")
        // The own-applications page is the fragment whose type argument is 2; applyDetail uses
        // type 1 for the other side's applications.
        val own = (apply as FragmentActivity).supportFragmentManager.fragments.first { it.arguments?.getInt("type") == 2 }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolls far down on each poll until the second page has been appended and the count
        // reaches 21.
        Device.until("the next page at the end") { own.scrollBy(0, 10_000); own.adapter!!.itemCount == 21 }
        tap(apply, "转角咖啡")
        val refuse = Device.next()
        shows(refuse, "待审核", "6", "5")
        tap(refuse, "拒绝")
        choose("确定")
        // A refusal without a reason is turned away and the dialog stays open, so the reason can
        // be typed into it.
        assertEquals("请输入回复内容", Device.toast())
        edit(Device.dialog().window!!.decorView)!!.setText("品类不合适")
        choose("确定")
        toast("操作成功")
        // The refusal is stored as audit_status 2, together with its reason.
        assertEquals(listOf("2", "品类不合适"), listOf("audit_status", "reason").map { union(3).str(it) })

        tap(apply, "贝贝母婴生活馆")
        val renewal = Device.next()
        shows(renewal, "续签待同意", "（ID:6）")
        tap(renewal, "同意")
        // Even a 0.00 fee is prompted for, and the prompt still leads on to payment.
        choose("续签需要支付 0.00 元，是否继续?")
        // no fee: the renewal with its new rates is in force
        assertEquals(listOf("1", "6", "5"), listOf("status", "my_rate", "other_rate").map { union(5).str(it) })
        choose("确定")
        choose("支付宝")
        toast("支付失败")
    }

    /**
     * Depth-first search that returns the first EditText found in the tree, or null when there is
     * none.
     */
    private fun edit(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { edit(group.getChildAt(it)) } }

    @Test
    fun browseSearchAndSortOwnAndAllianceCustomers() {
        val main = Device.home()
        val (own, alliance) = customerPages(main)
        val names = listOf("李晓", "陈雨", "王磊", "赵敏", "孙悦", "周航")
        Device.until("the customers") { texts(own).containsAll(names) && texts(alliance).containsAll(listOf("吴婷", "郑凯", "冯佳")) }
        // The summary row of each own customer is one text with two spaces between the figures.
        assertTrue("浏览次数 3  订单量 5  客单价 72.82  推广人数 2" in texts(own))
        assertFalse("何琳" in texts(alliance))
        // The topmost own customer in on-screen text order.
        fun first() = texts(own).first { it in names }
        // The first tap sorts by orders with the most first; a second tap reverses the order.
        Device.tap(own, "订单量")
        Device.until("the most orders first") { first() == "李晓" }
        Device.tap(own, "订单量")
        Device.until("the fewest orders first") { first() == "周航" }
        search(main.findViewById(R.id.etSearch), "芒果")
        // One search filters both pages: 陈雨 is the only own match and 吴婷 drops from the alliance
        // page.
        Device.until("the search") { texts(own).count { it in names } == 1 && "陈雨" in texts(own) && "吴婷" !in texts(alliance) }
        Device.tap(own, "陈雨")
        // Opening a customer passes the id 102 as an int extra.
        assertEquals(102, shadowOf(Device.app).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun aCustomerProfileWithChartsEditedOrChattedWith() {
        val detail = customer("李晓")
        shows(detail, "所属门店：街角鲜果店", "女", "1990-05-12", "老客户", "高频复购", "364.10", "推荐人数")
        // The last line of the chart's last text lists its values after ": ", separated by commas;
        // their sum must equal the 364.10 shown.
        val consumed = texts(detail.findViewById<AAChartView>(R.id.consumeChartView)).last().lines().last()
        assertEquals(364.10, consumed.substringAfter(": ").split(", ").sumOf { it.toDouble() }, 0.001)
        tap(detail, "女")
        choose("男")
        toast("修改成功")
        tap(detail, "1990-05-12")
        val picker = Device.dialog() as MyDatePickerDialog
        // The month is zero-based, so 5 becomes June and the date is stored as 1991-06-01.
        picker.datePickerStart.updateDate(1991, 5, 1)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shows(detail, "男", "1991-06-01")
        tap(detail, "老客户")
        val label = Device.dialog().findViewById<EditText>(R.id.et_label)
        label.setText("")
        Device.click(Device.dialog().findViewById(R.id.bt_confirm))
        // An empty label is refused, and the dialog stays open for the next attempt.
        assertEquals("请输入用户标签", Device.toast())
        label.setText("常客")
        Device.click(Device.dialog().findViewById(R.id.bt_confirm))
        shows(detail, "常客")
        val user = Backend.store.byId("users", 101)
        // Choosing 男 is stored as sex "1".
        assertEquals(listOf("1", "1991-06-01"), listOf(user.str("sex"), user.str("birthday")))
        // Exactly one label row exists for uid 101 after the edit.
        assertEquals("常客", Backend.store.find("user_labels", "uid" to 101).single().str("user_label"))
        tap(detail, "发消息")
        // Chat is started with the user id as a string targetId.
        assertEquals("101", shadowOf(Device.app).nextStartedActivity.getStringExtra("targetId"))
    }

    @Test
    fun aCustomerInsideOneAllianceShop() {
        val detail = customer("李晓")
        shows(detail, "查看该用户在联盟中的数据")
        tap(detail, "查看该用户在联盟中的数据")
        // the shops asked for before they have come, and again until they have
        val inUnion = synchronized(Backend) { Device.next().also { Device.click(it.findViewById(R.id.ll_alliance)) } }
        shows(inUnion, "364.10")
        // Keeps clicking the selector until its dialog finally shows.
        Device.until("the shops") { Device.click(inUnion.findViewById(R.id.ll_alliance)); ShadowDialog.getLatestDialog()?.isShowing == true }
        choose("麦香手作烘焙(合作中)")
        // at that shop 101 paid order 30 only
        shows(inUnion, "麦香手作烘焙", "36.00")
        // After a shop is chosen, the alliance-wide total is replaced by that shop's figures.
        assertFalse("364.10" in texts(inUnion))
    }

    @Test
    fun theCustomersThatACustomerReferred() {
        val detail = customer("李晓")
        shows(detail, "推荐人数")
        tap(detail, "推荐人数")
        val referred = Device.next()
        shows(referred, "推荐列表", "陈雨", "王磊")
        // Only customers that 李晓 referred are listed.
        assertFalse("赵敏" in texts(referred))
    }

    @Test
    fun oneAllianceShopsCustomers() {
        val detail = partner("麦香手作烘焙")
        shows(detail, "168.60")
        // The partner's customer list is opened from the ll_other_user row of the partner detail.
        Device.click(detail.findViewById(R.id.ll_other_user))
        val users = Device.next()
        shows(users, "联盟用户列表", "吴婷", "郑凯")
        // Only that partner's customers are listed, not every alliance customer.
        assertFalse("冯佳" in texts(users))
    }

    // rules

    private fun applyDetail(type: Int, id: Int) = Device.start(UnionApplyDetailActivity::class.java,
        Intent(Device.app, UnionApplyDetailActivity::class.java).putExtra("type", type).putExtra("id", id))

    @Test
    fun anAgreedApplicationIsInForceAndDecidedOnlyOnce() {
        Device.signedIn()
        // Both screens load the same application before either one decides, so the second acts on
        // what it loaded earlier.
        val first = applyDetail(1, 3)
        val second = applyDetail(1, 3)
        shows(second, "同意")
        tap(first, "同意")
        toast("操作成功")
        assertEquals(listOf("1", "1"), listOf("status", "audit_status").map { union(3).str(it) })
        // The two times are compared as strings.
        assertTrue(union(3).str("expire_time") > union(3).str("start_time"))
        tap(second, "同意")
        // The second agreement is refused, and the partner list then shows the alliance as active.
        toast("该申请已处理")
        val partners = Device.start(UnionActivity::class.java)
        shows(partners, "转角咖啡", "合作中")

        // what the shop asked is shown, not decided; a refusal with its reason
        val mine = applyDetail(2, 6)
        shows(mine, "已拒绝", "本月合作名额已满")
        // An own application shows its result with no 同意 or 拒绝 buttons.
        assertTrue(listOf("同意", "拒绝").none { it in texts(mine) })
    }

    @Test
    fun aRenewalWithAFeeWaitsForItsPayment() {
        Device.signedIn()
        Backend.store.config.addProperty("renewal_amount", "30.00")
        val renewal = applyDetail(1, 5)
        shows(renewal, "续签待同意")
        tap(renewal, "同意")
        choose("续签需要支付 30.00 元，是否继续?")
        // Unlike the free renewal, where union 5 became status 1 with rates 6 and 5, a renewal
        // with a fee leaves status 3 and the old 5 and 5 rates.
        assertEquals(listOf("3", "5", "5"), listOf("status", "my_rate", "other_rate").map { union(5).str(it) })
    }

    @Test
    fun anAllianceIsProposedOnlyToAnotherShopNotAlliedAtRatesUpTo100() {
        Device.signedIn()
        // Opens the proposal form for the shop with the given id.
        fun add(id: Int) = Device.start(AddUnionActivity::class.java, Intent(Device.app, AddUnionActivity::class.java).putExtra("id", id))
        add(1)
        // Shop 1 is the signed-in shop itself and is refused as soon as its form opens.
        toast("不能与自己的店铺结盟")
        val allied = add(2)
        shows(allied, "麦香手作烘焙")
        allied.findViewById<EditText>(R.id.et_other_rate).setText("5")
        tap(allied, "提交申请")
        // Shop 2 already has an alliance, so it is refused.
        toast("已与该店铺结盟或申请待审核")
        val expired = add(5)
        shows(expired, "悦己美发沙龙")
        expired.findViewById<EditText>(R.id.et_other_rate).setText("120")
        tap(expired, "提交申请")
        // A rate of 120 falls outside 0 to 100 and is refused.
        toast("抽成比例应为0到100之间的数字")
        // None of the three attempts added a row to the unions table.
        assertEquals(6, Backend.store.table("unions").size)
    }

    @Test
    fun withoutTheLocationPermissionShopsStillListByCategoryWithoutDistance() {
        Device.signedIn()
        val choose = Device.start(ChooseUnionActivity::class.java)
        val asked = shadowOf(choose).lastRequestedPermission
        // Answers the screen's last permission request with a denial for every permission in it.
        choose.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        Device.until("the refusal") { Device.toast()?.startsWith("请赋予定位权限") == true }
        // Shops still appear, but with a bare 距离 and no figure.
        shows(choose, "美容美发", "悦己美发沙龙", "距离")
        tap(choose, "美容美发")
        val pager = choose.findViewById<ViewPager>(R.id.mViewPager)
        // Texts of the fragment on the pager's current page.
        fun page() = texts((pager.adapter as CommonPagerAdapter).getItem(pager.currentItem).requireView())
        Device.until("the category") { page().contains("悦己美发沙龙") && "力行健身工作室" !in page() }
    }

    @Test
    fun onlyOwnAndAllianceCustomersAreShown() {
        Device.signedIn()
        // 110 belongs to shop 4, whose application is still pending
        Device.start(UserDetailActivity::class.java, Intent(Device.app, UserDetailActivity::class.java).putExtra("id", 110))
        // Opening user 110 ends in 用户不存在.
        toast("用户不存在")
    }
}
