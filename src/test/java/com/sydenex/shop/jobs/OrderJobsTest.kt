/*
 * Drives the merchant's order and refund screens under Robolectric against the in-process Backend
 * store, then checks the stored records as well as the screen. Helpers open the shop-management
 * tab once its counters arrive, wait for the resumed page of a tabbed list, read that page's order
 * numbers from its adapter, and open an order's detail by searching for its number. screen()
 * builds the next started activity through a controller when a test must drive its lifecycle;
 * nextIs takes it from Device.next otherwise. The last two tests skip the UI and call OrderApi
 * through RetrofitClient inside runBlocking, checking response codes, unchanged records, filters
 * and pages.
 */
package com.sydenex.shop.jobs

import android.app.Activity
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import backend.Backend
import backend.int
import backend.list
import backend.str
import com.sydenex.shop.Device
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.ui.shop.AddOrderActivity
import com.sydenex.shop.main.ui.shop.AddUserActivity
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity
import com.sydenex.shop.main.ui.shop.goods.GoodsManageActivity
import com.sydenex.shop.main.ui.user.UserListActivity
import com.sydenex.shop.main.ui.shop.order.AddOrderNoteActivity
import com.sydenex.shop.main.ui.shop.order.DeliveryActivity
import com.sydenex.shop.main.ui.shop.order.LogisticsActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.shop.order.OrderDetailActivity
import com.sydenex.shop.main.ui.shop.order.OrderNoteActivity
import com.sydenex.shop.main.ui.shop.order.OrderRecordsActivity
import com.sydenex.shop.main.ui.shop.refund.RefundOrderActivity
import com.sydenex.shop.main.ui.shop.refund.RefundOrderDetailActivity
import com.sydenex.shop.chat.ChatActivity
import com.sydenex.shop.main.adapter.shop.OrderAdapter
import com.sydenex.shop.main.bean.OrderBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The shop-management counters, orders and refunds, a customer entered by hand, payments in transit. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    /**
     * Each test starts from what Device.fresh sets up, and the order, refund and goods ids used
     * below refer to that data.
     */
    @Before
    fun device() = Device.fresh()

    /**
     * A getter, so every use reads Backend.store as it is at that moment instead of a value
     * captured when the test class was built.
     */
    private val store get() = Backend.store
    /**
     * Returns the stored record itself, so tests can change it in place (refund(1) is reset to
     * status 0) and read the server's writes through it.
     */
    private fun order(id: Int) = store.byId("orders", id)
    private fun refund(id: Int) = store.byId("refunds", id)

    /** The shop-management tab, once its counters have arrived. */
    private fun shopManage(): MainActivity {
        val main = Device.home()
        Device.tab(main, "店铺管理")
        // 待付款(2) appears only once the counters have loaded, so it serves as the sign that the tab
        // is ready.
        Device.until("the counters") { Device.find(main.window.decorView, "待付款(2)") != null }
        return main
    }

    private fun root(activity: Activity): View = activity.window.decorView

    /** The page of a tabbed screen that shows, once its rows have loaded. */
    private fun page(activity: FragmentActivity): BaseListFragment {
        lateinit var fragment: BaseListFragment
        Device.until("the rows") {
            // Every fragment of the activity is cast to BaseListFragment, and the first resumed
            // one is the page shown. If none is resumed yet, the wait tries again.
            fragment = activity.supportFragmentManager.fragments.map { it as BaseListFragment }.firstOrNull { it.isResumed }
                ?: return@until false
            // A page counts as loaded once its RecyclerView has drawn a child; the adapter may
            // hold more rows than are drawn.
            fragment.recyclerView.childCount > 0
        }
        return fragment
    }

    /** The order numbers of a list's rows, loaded pages included. */
    private fun rows(fragment: BaseListFragment) =
        (fragment.recyclerView.adapter as OrderAdapter).data.filter { it.itemType == 1 }.map { it.order.order_sn }

    /** Opens an order as the user finds it: 全部订单, its number searched, its row tapped. */
    private fun detail(sn: String): ActivityController<OrderDetailActivity> {
        val main = shopManage()
        Device.tap(root(main), "全部订单 >")
        val orders = nextIs(OrderActivity::class.java) as FragmentActivity
        val list = page(orders)
        orders.findViewById<EditText>(R.id.et_search).run {
            setText(sn)
            // The search runs on the editor action, as it would from the keyboard's search key.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // Waiting until the rows are exactly this one order keeps the tap from landing on a row of
        // the unfiltered list.
        Device.until("the order's row") { rows(list) == listOf(sn) && Device.find(list.recyclerView, "订单号 $sn") != null }
        Device.tap(list.recyclerView, "订单号 $sn")
        // The detail is built from the started intent rather than taken from Device.next, so
        // callers get its controller and can cycle its lifecycle.
        val detail = screen(OrderDetailActivity::class.java)
        // tv_order_no stays empty until the order arrives, so non-empty text means the detail has
        // loaded.
        Device.until("the order") { detail.get().findViewById<TextView>(R.id.tv_order_no).text.isNotEmpty() }
        return detail
    }

    /** Starts the screen the app asked for last, keeping its lifecycle at hand. */
    private fun <T : Activity> screen(type: Class<T>): ActivityController<T> {
        // nextStartedActivity removes the intent from the queue, so each started screen is taken
        // only once.
        val intent = shadowOf(Device.app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Types into the latest dialog's field and presses its action. */
    private fun answer(text: String, action: String = "确定") {
        val dialog = Device.dialog()
        // The first EditText in depth-first order receives the text; a dialog without one is only
        // tapped.
        dialog.window!!.decorView.let { view -> findEdit(view)?.setText(text) }
        // The text is set before the tap, so the dialog's check sees it. The action defaults to
        // 确定.
        Device.tap(dialog.window!!.decorView, action)
    }

    private fun findEdit(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEdit(view.getChildAt(it)) }
        else -> null
    }

    /** Picks an entry of the bottom sheet shown last. */
    private fun sheet(text: String) = Device.tap(Device.dialog().window!!.decorView, text)

    /**
     * Classes are compared exactly, so a subclass of the expected screen fails.
     */
    private fun nextIs(type: Class<*>): Activity {
        val next = Device.next()
        assertEquals(type, next.javaClass)
        return next
    }

    @Test
    fun shopManagementCountsStoredOrdersRefundsAndApplicationsAndOpensEachList() {
        val main = shopManage()
        val texts = Device.texts(root(main))
        // The five order counters add up to 2 + 8 + 3 + 2 + 14 = 29, the total the unfiltered
        // order list reports. The second 待收货(1) and 已完成(1) are refund counters.
        for (label in listOf("待付款(2)", "待发货(8)", "待收货(3)", "待评价(2)", "已完成(14)",
                "待审核(1)", "未通过(1)", "待收货(1)", "已完成(1)", "联盟申请(1)", "录入订单", "录入客户")) {
            assertTrue(label, label in texts)
        }
        Device.tap(root(main), "待发货(8)")
        val orders = nextIs(OrderActivity::class.java) as OrderActivity
        // 待发货 opens the order list at pager index 2, the third tab, whose page holds the 8 orders
        // its counter showed.
        assertEquals(2, orders.findViewById<ViewPager>(R.id.mViewPager).currentItem)
        Device.until("the orders to ship") { rows(page(orders)).size == 8 }
        Device.tap(root(main), "未通过(1)")
        // 未通过(1) opens the refund list on refused refunds, where SO1000000015 is the only one.
        val refunds = nextIs(RefundOrderActivity::class.java) as RefundOrderActivity
        Device.until("the refused refund") { rows(page(refunds)) == listOf("SO1000000015") }
    }

    @Test
    fun ordersListByTabPageSearchAndOrderTypeAndOpenTheirDetail() {
        val main = shopManage()
        Device.tap(root(main), "全部订单 >")
        val orders = nextIs(OrderActivity::class.java) as FragmentActivity
        val all = page(orders)
        // The first page holds 20 of the shop's 29 orders, starting from SO1000000029.
        assertEquals(20, rows(all).size)
        assertEquals("SO1000000029", rows(all).first())
        val search = orders.findViewById<EditText>(R.id.et_search)
        // the pager rebuilds the pages it dropped, headers included
        for (tab in listOf("待付款", "待发货", "待付款")) Device.tap(orders.findViewById(R.id.xTabLayout), tab)
        // After leaving 待付款 and coming back, its page is the resumed one again and must reload its
        // 2 unpaid orders.
        Device.until("the unpaid orders") { rows(page(orders)).size == 2 }
        // The 全部 page, away from the tabs just tapped, is still expected to show its 时间 text after
        // the pager rebuilt it.
        assertTrue("时间" in Device.texts(all.requireView()))
        Device.tap(orders.findViewById(R.id.xTabLayout), "全部")

        // a search reaches the tabs whose views the pager has dropped
        search.setText("孙悦")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search matches the buyer's name and narrows 全部 to that buyer's three orders.
        Device.until("the buyer's orders") { rows(all) == listOf("SO1000000028", "SO1000000020", "SO1000000007") }
        Device.tap(orders.findViewById(R.id.xTabLayout), "待发货")
        // The 待发货 page was not shown when the search ran but still applies it: of the three
        // orders, only SO1000000020 is to ship.
        Device.until("the buyer's order to ship") { rows(page(orders)) == listOf("SO1000000020") }
        Device.tap(orders.findViewById(R.id.xTabLayout), "全部")

        // Clearing the search restores the full list before the order-type filter is tried.
        search.setText("")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Device.click(all.requireView().findViewById(R.id.ll_order_type))
        sheet("秒杀订单")
        // The filter leaves three rows, and their type label starts with 秒杀订单/.
        Device.until("the seckill orders") { rows(all).size == 3 && Device.texts(all.recyclerView).any { it.startsWith("秒杀订单/") } }

        Device.tap(all.recyclerView, "订单号 SO1000000019")
        val detail = nextIs(OrderDetailActivity::class.java)
        Device.until("the order") { Device.find(root(detail), "SO1000000019") != null }
        val texts = Device.texts(root(detail))
        // The detail shows order 19's 待收货 status, its buyer with id 102 and its store, and offers
        // 查看物流.
        for (text in listOf("待收货", "陈雨", "（ID:102）", "所属门店：街角鲜果店", "爱吃芒果", "查看物流")) assertTrue(text, text in texts)
    }

    @Test
    fun paymentsInTransitListTheOrdersToShipAndToReceive() {
        val main = Device.home()
        Device.tab(main, "商户中心")
        Device.tap(root(main), "在途货款")
        val orders = nextIs(OrderActivity::class.java) as FragmentActivity
        // 在途货款 opens the same order list with only the 待发货 and 待收货 tabs, and the first shows the 8
        // orders to ship.
        assertTrue(listOf("待发货", "待收货").all { it in Device.texts(orders.findViewById(R.id.xTabLayout)) })
        Device.until("the orders to ship") { rows(page(orders)).size == 8 }
        assertFalse("全部" in Device.texts(orders.findViewById(R.id.xTabLayout)))
    }

    @Test
    fun anOrdersDetailOpensTheChatWithTheBuyer() {
        val detail = detail("SO1000000020").get()
        assertTrue("浙江省杭州市西湖区文三路269号华星时代广场" in Device.texts(root(detail)))
        Device.tap(root(detail), "联系买家")
        val chat = shadowOf(Device.app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat targets 105, order 20's buyer, and carries the whole order as a serializable
        // extra.
        assertEquals("105", chat.getStringExtra("targetId"))
        assertEquals(20, (chat.getSerializableExtra("order") as OrderBean).id)
        val card = Robolectric.buildActivity(ChatActivity::class.java, chat).setup()
        Device.until("the order card", 60_000) { Device.find(root(card.get()), "共1件商品，合计￥79.00") != null }
        card.destroy()
    }

    @Test
    fun anUnpaidOrdersPriceChangesOnlyToANumberAndIsRecorded() {
        val detail = detail("SO1000000027").get()
        Device.tap(root(detail), "修改价格")
        // An empty price is refused with a toast, so the dialog is opened again for the next
        // answer.
        answer("")
        assertEquals("请输入价格", Device.toast())
        Device.tap(root(detail), "修改价格")
        answer("58.5")
        Device.until("the change") { Device.toast() == "修改成功" }
        // 58.5 is stored with two decimals, as 58.50.
        assertEquals("58.50", order(27).str("pay_money"))
        Device.until("the new price shown") { "¥58.50" in Device.texts(root(detail)) }

        // img_more opens a bottom sheet whose 订单记录 entry lists the order's history.
        Device.click(detail.findViewById(R.id.img_more))
        sheet("订单记录")
        val records = nextIs(OrderRecordsActivity::class.java)
        Device.until("the history") { "商家将订单价格改为¥58.50" in Device.texts(root(records)) }

        // and from an unpaid order's row in the list
        Device.tap(root(shopManage()), "待付款(2)")
        val unpaid = page(nextIs(OrderActivity::class.java) as FragmentActivity)
        Device.until("the unpaid orders") { rows(unpaid).size == 2 }
        Device.tap(unpaid.recyclerView, "修改价格")
        answer("60")
        // The check does not fix which of the two unpaid rows was changed, only that one of them
        // now stores 60.00.
        Device.until("the list's change") { store.table("orders").any { it.str("pay_money") == "60.00" } }
    }

    @Test
    fun shippingAnOrderNeedsItsNumberMovesItToReceiveAndCanBeTracked() {
        val screen = detail("SO1000000020")
        val detail = screen.get()
        Device.tap(root(detail), "发货")
        val delivery = nextIs(DeliveryActivity::class.java)
        // Committing without a tracking number is refused with a toast before anything is stored.
        Device.click(delivery.findViewById(R.id.bt_commit))
        assertEquals("请输入发货单号", Device.toast())
        Device.click(delivery.findViewById(R.id.ll_logistics))
        sheet("中通快递")
        delivery.findViewById<EditText>(R.id.et_no).setText("ZT123456789")
        Device.click(delivery.findViewById(R.id.bt_commit))
        Device.until("the shipment") { delivery.isFinishing }
        assertEquals("发货成功", Device.toast())
        // After shipping, order 20 holds status 2 and logistics_id 2, the carrier chosen from the
        // sheet.
        assertEquals(listOf(2, 2), listOf(order(20).int("status"), order(20).int("logistics_id")))

        // The detail is stopped and restarted as if the user had come back to it, and is then
        // expected to show the new status.
        screen.pause().stop().restart().start().resume()
        Device.until("the order to receive") { "待收货" in Device.texts(root(detail)) }
        Device.tap(root(detail), "查看物流")
        val tracking = nextIs(LogisticsActivity::class.java)
        Device.until("the tracking") { "ZT123456789" in Device.texts(root(tracking)) }
        // The tracking begins with a line that names the chosen carrier.
        assertTrue("商家已发货，等待中通快递揽收" in Device.texts(root(tracking)))
    }

    @Test
    fun orderNotesAreAddedListedAndDeleted() {
        val detail = detail("SO1000000025").get()
        Device.click(detail.findViewById(R.id.img_more))
        sheet("订单备注")
        val notes = screen(OrderNoteActivity::class.java)
        // Order 25 already holds two notes, and 已电话确认 showing marks that they have loaded.
        Device.until("the notes") { "已电话确认" in Device.texts(root(notes.get())) }

        Device.tap(root(notes.get()), "添加")
        val add = nextIs(AddOrderNoteActivity::class.java)
        // An empty note is refused with a toast and the screen stays open.
        Device.click(add.findViewById(R.id.bt_add))
        assertEquals("请输入订单备注", Device.toast())
        add.findViewById<EditText>(R.id.et_note).setText("顾客改为周六取货")
        Device.click(add.findViewById(R.id.bt_add))
        Device.until("the note") { add.isFinishing }
        // The notes list is cycled as if returned to from the add screen, and then shows the new
        // note.
        notes.pause().stop().restart().start().resume()
        Device.until("the new note") { "顾客改为周六取货" in Device.texts(root(notes.get())) }

        // The first 删除 in the tree is tapped. The final check shows it was the new note, since the
        // two earlier notes remain.
        Device.tap(root(notes.get()), "删除")
        Device.tap(Device.dialog().window!!.decorView, "确定")
        Device.until("the deletion") { Device.toast() == "删除成功" }
        assertEquals(listOf("下午四点后到店自提", "已电话确认"), store.find("order_remarks", "order_id" to 25).map { it.str("remarks") })
    }

    @Test
    fun refundsAreRefusedWithAReasonApprovedAndTheirReturnedGoodsConfirmed() {
        val main = shopManage()
        Device.tap(root(main), "待审核(1)")
        val pending = page(nextIs(RefundOrderActivity::class.java) as FragmentActivity)
        Device.tap(pending.recyclerView, "拒绝")
        // the reason is text
        assertEquals(InputType.TYPE_CLASS_TEXT, findEdit(Device.dialog().window!!.decorView)!!.inputType)
        // An empty reason is refused; Device.dialog() still returns the reason dialog for the next
        // answer.
        answer("")
        assertEquals("请输入拒绝原因", Device.toast())
        answer("已发货无法退款")
        Device.until("the refusal") { Device.toast() == "拒绝成功" }
        // Refund 1 is stored at status "2" with the reason given.
        assertEquals(listOf("2", "已发货无法退款"), listOf(refund(1).str("status"), refund(1).str("reason")))

        refund(1).addProperty("status", 0) // the buyer asks again
        Device.tap(root(main), "待审核(1)")
        val again = page(nextIs(RefundOrderActivity::class.java) as FragmentActivity)
        // 同意 asks for a confirmation, after which refund 1 is stored at status 4.
        Device.tap(again.recyclerView, "同意")
        Device.tap(Device.dialog().window!!.decorView, "确定")
        Device.until("the approval") { Device.toast() == "同意退款" }
        assertEquals(4, refund(1).int("status"))

        Device.tap(root(main), "待收货(1)")
        val returning = page(nextIs(RefundOrderActivity::class.java) as FragmentActivity)
        // The only refund awaiting its returned goods is refund 4, on order 17.
        Device.tap(returning.recyclerView, "订单号 SO1000000017")
        val detail = screen(RefundOrderDetailActivity::class.java).get()
        Device.until("the refund") { "退款金额：¥69.90" in Device.texts(root(detail)) }
        Device.tap(root(detail), "查看物流")
        val tracking = nextIs(LogisticsActivity::class.java)
        Device.until("the return's tracking") { "【杭州市】退货快件派送中" in Device.texts(root(tracking)) }
        // Confirming receipt also goes through a dialog and moves refund 4 to status 4.
        Device.tap(root(detail), "确认收货")
        Device.tap(Device.dialog().window!!.decorView, "确定")
        Device.until("the confirmation") { Device.toast() == "确认收货成功" }
        assertEquals(4, refund(4).int("status"))
        // both orders were in transit and are paid back whole: refunded, and nothing leaves the balance
        assertEquals(listOf(5, 5), listOf(20, 17).map { order(it).int("status") })
        assertTrue(store.find("finance_logs", "type" to 12).none { it.int("order_id") in listOf(17, 20) })

        // The refund detail's 更多 sheet starts the chat with the refund as its refund extra,
        // refund_id 4.
        Device.tap(root(detail), "更多")
        sheet("联系买家")
        val chat = shadowOf(Device.app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(4, (chat.getSerializableExtra("refund") as OrderBean).refund_id)
        // the money in transit pays both back: 708.48 - 79.00 - 69.90; the balance stays
        Device.tab(main, "商户中心")
        Device.until("the wallet") { Device.find(root(main), "￥559.58") != null && Device.find(root(main), "￥427.01") != null }
    }

    @Test
    fun aCustomerIsEnteredByHandOnceWithPhoneAndNickname() {
        val main = shopManage()
        Device.tap(root(main), "录入客户")
        val add = nextIs(AddUserActivity::class.java)
        // The phone is checked before the nickname: each empty field is refused in turn with its
        // own toast.
        Device.click(add.findViewById(R.id.bt_add))
        assertEquals("请输入手机号", Device.toast())
        add.findViewById<EditText>(R.id.et_phone).setText("13900000101")
        Device.click(add.findViewById(R.id.bt_add))
        assertEquals("请输入昵称", Device.toast())
        add.findViewById<EditText>(R.id.et_nickname).setText("林小满")
        Device.click(add.findViewById(R.id.bt_add))
        // 13900000101 already belongs to a user, so the server refuses it and the screen stays
        // open with both fields kept.
        Device.until("the refusal") { Device.toast() == "该手机号已是用户" }
        add.findViewById<EditText>(R.id.et_phone).setText("13900000199")
        Device.click(add.findViewById(R.id.bt_add))
        Device.until("the entry") { add.isFinishing }
        assertEquals("录入成功", Device.toast())
        // Exactly one user is stored with the new phone, the nickname and shop 1.
        assertEquals(1, store.find("users", "mobile" to "13900000199", "user_nickname" to "林小满", "shop_id" to 1).size)
    }

    @Test
    fun anOfflineOrderIsEnteredForAChosenCustomerAndGoods() {
        val main = shopManage()
        Device.tap(root(main), "录入订单")
        // The screen is built through screen() so that it can receive the user list's result
        // through its shadow.
        val add = screen(AddOrderActivity::class.java).get()
        Device.click(add.findViewById(R.id.bt_add))
        assertEquals("请选择用户", Device.toast())

        Device.click(add.findViewById(R.id.rl_choose_user))
        // The request is peeked, not taken, so nextIs below can still start the user list. Its
        // intent is needed to hand the result back.
        val request = shadowOf(add).peekNextStartedActivityForResult()
        val users = nextIs(UserListActivity::class.java)
        Device.until("the customers") { Device.find(root(users), "孙悦") != null }
        Device.tap(root(users), "孙悦")
        // receiveResult delivers the chosen customer to the add screen, as returning from the list
        // would.
        shadowOf(add).receiveResult(request.intent, shadowOf(users).resultCode, shadowOf(users).resultIntent)
        assertTrue("孙悦" in Device.texts(root(add)))
        Device.click(add.findViewById(R.id.bt_add))
        assertEquals("请选择商品", Device.toast())

        Device.click(add.findViewById(R.id.tv_choose_goods))
        val goods = page(nextIs(GoodsManageActivity::class.java) as FragmentActivity)
        Device.tap(goods.recyclerView, "每日坚果")
        val detail = nextIs(GoodsDetailActivity::class.java)
        Device.until("the goods") { detail.findViewById<TextView>(R.id.tv_goods_name).text == "每日坚果" }
        // bt_add_order opens the spec dialog over the goods detail.
        Device.click(detail.findViewById(R.id.bt_add_order))
        val spec = Device.dialog().window!!.decorView
        Device.click(spec.findViewById(R.id.bt_commit))
        assertEquals("请选择规格", Device.toast())
        // Choosing the spec and pressing img_jia once make two units, as the sales rising from 8
        // to 10 confirm.
        Device.tap(spec, "1.5kg礼盒")
        Device.click(spec.findViewById(R.id.img_jia))
        Device.click(spec.findViewById(R.id.bt_commit))
        // Committing the spec brings the goods line onto the add screen that the test kept.
        Device.until("the goods line") { Device.find(root(add), "每日坚果") != null }

        Device.click(add.findViewById(R.id.bt_add))
        assertEquals("请输入实际支付金额", Device.toast())
        add.findViewById<EditText>(R.id.et_money).setText("120")
        Device.click(add.findViewById(R.id.bt_add))
        Device.until("the entry") { add.isFinishing }
        assertEquals("录入成功", Device.toast())
        val entered = store.find("orders", "uid" to 105, "pay_money" to "120.00").single()
        // 298.00 is the goods total for two units, 149.00 each, while pay_money holds the 120.00
        // actually paid. The entered order is stored at status "4".
        assertEquals(listOf("298.00", "4"), listOf(entered.str("order_money"), entered.str("status")))
        // Spec 111 of goods 5 is the one chosen, and its stock ends at 38 after the two units.
        assertEquals("38", store.byId("goods", 5).list("spec_info").first { it.int("id") == 111 }.str("stock"))
        // its 8 units sold before and these 2
        Device.click(main.findViewById(R.id.tv_spgl))
        val sold = page(nextIs(GoodsManageActivity::class.java) as FragmentActivity)
        // The trailing space keeps 销量：10 from matching a larger figure such as 100.
        Device.until("the sales") { Device.texts(sold.recyclerView).any { it.startsWith("销量：10 ") } }
    }

    @Test
    fun theServerRefusesChangesThatTheStateDoesNotAllow() = runBlocking {
        // Only sign-in is needed, because the calls go straight to the backend without any screen.
        Device.signedIn()
        val api = RetrofitClient.instance.create(OrderApi::class.java)
        // a paid order's price, a self-pickup order's shipment, an order that is no longer to ship
        assertEquals(400, api.changeMoneyAsync(order_id = 20, pay_money = "1").await().code)
        // A non-numeric price is refused even for unpaid order 27.
        assertEquals(400, api.changeMoneyAsync(order_id = 27, pay_money = "abc").await().code)
        assertEquals(400, api.shippingOrderAsync(order_id = 25, logistics_id = 1, logistics_no = "SF1").await().code)
        assertEquals(400, api.shippingOrderAsync(order_id = 17, logistics_id = 1, logistics_no = "SF1").await().code)
        // another shop's order
        assertEquals(404, api.getOrderInfoAsync(order_id = 30).await().code)
        // refunds: a refused one stays refused, an agreed goods return waits for the goods
        assertEquals(400, api.setRefundStatusAsync(refund_id = 3, status = 1).await().code)
        // Refund 2 is an agreed goods return, so setting it to status 1 is refused until the goods
        // come back.
        assertEquals(400, api.setRefundStatusAsync(refund_id = 2, status = 1).await().code)
        // The refused calls left every record they targeted as it was.
        assertEquals(listOf("65.60", "1", "2", "1"), listOf(order(27).str("pay_money"), order(20).str("status"),
            refund(3).str("status"), refund(2).str("status")))
    }

    @Test
    fun theOrderListFiltersByBuyerSourceGoodsDatesAndPages() = runBlocking {
        Device.signedIn()
        val api = RetrofitClient.instance.create(OrderApi::class.java)
        // With these defaults no filter applies, and status -1 lists orders of every status.
        fun sns(page: Int = 1, user_source: Int = -1, goods_id: Int = -1, start: String = "", end: String = "") =
            api.getOrderListAsync(status = -1, user_source = user_source, goods_id = goods_id, start_date = start, end_date = end, page = page)
        val first = sns().await().data!!
        // 29 orders at 20 a page make 2 pages, and the second holds the remaining 29 - 20 = 9.
        assertEquals(listOf(29, 2, 20), listOf(first.total, first.last_page, first.data.size))
        assertEquals(9, sns(page = 2).await().data!!.data.size)
        // user_source 2 returns only buyers 107 to 110.
        val partners = sns(user_source = 2).await().data!!.data
        assertEquals(setOf(107, 108, 109, 110), partners.map { it.uid }.toSet())
        assertTrue(sns(goods_id = 5).await().data!!.data.all { order -> order.order_goods.any { it.goods_id == 5 } })
        val today = java.time.LocalDate.now().toString()
        // Today's date as both start and end keeps only orders 28 and 29, so the range includes
        // its end day.
        assertEquals(setOf(28, 29), sns(start = today, end = today).await().data!!.data.map { it.id }.toSet())
    }
}
