/*
 * Drives the merchant app's message screens under Robolectric, against the in-process Backend
 * store and the IM's MessageStore, with Device.fresh run before each test. Helpers wait on the
 * screen, read the 消息 tab's badge and notice rows, and tap through to chats and notice lists. Each
 * test then checks both the texts shown and what was stored, such as sent IM messages, read flags
 * and the intents of the screens started. home() is used where a test must pause and resume the
 * main screen; Device.home() is used elsewhere.
 */
package com.sydenex.shop.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.bean
import backend.bool
import backend.int
import com.google.gson.Gson
import com.sydenex.shop.AppConfig
import com.sydenex.shop.Device
import com.sydenex.shop.R
import com.sydenex.shop.chat.ChatActivity
import com.sydenex.shop.chat.ChatUtils
import com.sydenex.shop.chat.message.OrderMessage
import com.sydenex.shop.chat.message.RefundMessage
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.ui.login.SplashActivity
import com.sydenex.shop.main.ui.notice.NoticeDetailActivity
import com.sydenex.shop.main.ui.notice.NoticeOrderActivity
import com.sydenex.shop.main.ui.notice.NoticeSystemActivity
import com.sydenex.shop.main.ui.shop.order.OrderDetailActivity
import com.sydenex.shop.main.ui.shop.refund.RefundOrderDetailActivity
import io.rong.imlib.MessageStore
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Chat with a customer; notice categories and badges; system messages; order and refund notices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp") // a phone's height: the conversations show below the notice rows
class MessageJobsTest {
    /**
     * Runs before every test, so each one starts from whatever Device.fresh sets up rather than
     * from what an earlier test left behind.
     */
    @Before
    fun device() = Device.fresh()

    /**
     * The decor view is the root of the activity's window, so searches from it also reach title
     * views outside the content layout.
     */
    private fun screen(activity: Activity): View = activity.window.decorView

    /** Device.until with room for a loaded machine; a timeout tells what the screen showed. */
    private fun until(what: String, root: View, condition: () -> Boolean) = try {
        // Waits up to 60 000 ms. A failed wait surfaces as an AssertionError, which is rethrown
        // with every text under root appended, so the failure shows what the screen held.
        Device.until(what, 60_000, condition)
    } catch (e: AssertionError) {
        throw AssertionError("${e.message}; on screen: ${Device.texts(root)}")
    }

    /** Every view that shows the text, in the order of the tree. */
    private fun all(root: View, text: String): List<View> = when (root) {
        is TextView -> listOf(root).filter { it.text.toString() == text }
        is ViewGroup -> (0 until root.childCount).flatMap { all(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** The texts of the main screen's 消息 tab (below the fragments it holds): its title, then its badge when shown. */
    private fun tabBadge(main: MainActivity): List<String> =
        Device.texts(all(main.findViewById(R.id.navigationBar), "消息").last().parent.parent as View)

    /** The message tab, once its notice rows have come. */
    private fun messageTab(main: MainActivity): View {
        Device.tab(main, "消息")
        // The 系统消息 row appearing is the sign that the notice list has loaded, since the tab itself
        // can show before its rows arrive.
        until("the notice rows", screen(main)) { Device.find(screen(main), "系统消息") != null }
        return screen(main)
    }

    /** The row of a notice category: its unread count when shown, title, time and content, times left out. */
    private fun row(root: View, name: String) =
        Device.texts(Device.find(root, name)!!.parent.parent.parent as View).filter { ':' !in it }

    /** Taps the last view that shows the text: the newest card of a conversation. */
    private fun tapLast(root: View, text: String) {
        var view = all(root, text).last()
        // The text view is often not clickable itself, so the loop climbs to the first clickable
        // ancestor, the card's click target. It stops at the root if no ancestor is clickable.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        Device.click(view)
    }

    /** An order as the order screens hand it to the chat, with its goods' count. */
    private fun order(id: Int): OrderBean {
        // deepCopy keeps addProperty from changing the stored order, which later assertions and
        // the backend still read.
        val record = Backend.store.byId("orders", id).deepCopy()
        // goods_num is the sum of num over order_goods, as a string. Order 20 has a single line of
        // 1, so its card later carries goods_num "1" and shows 共1件商品.
        record.addProperty("goods_num", record.getAsJsonArray("order_goods").sumOf { it.asJsonObject.int("num") }.toString())
        return Gson().fromJson(bean(OrderBean::class.java, record), OrderBean::class.java)
    }

    /**
     * The private conversation with target 105: the customer whose row the message tab shows, and
     * the chat target of order 20. Tests read its last or only message to see what was sent.
     */
    private fun chatWith105() = MessageStore.messages(Conversation.ConversationType.PRIVATE, "105")

    /** Device.home(), keeping the main screen's controller so that it can come back to the front. */
    private fun home(beforeStart: () -> Unit = {}): ActivityController<MainActivity> {
        // Sign-in comes first and beforeStart runs next, so a changed config such as is_rongyun 0
        // is already in the store when the splash screen starts.
        Device.signedIn()
        beforeStart()
        Device.start(SplashActivity::class.java)
        Device.idle(2100)
        // Peeking leaves the intent that the splash started in the queue, so the next line can
        // take it.
        Device.until("the main screen") { shadowOf(Device.app).peekNextStartedActivity() != null }
        // Building the main screen from the splash's intent gives the test its controller, which
        // readTheSystemMessagesAndOneMessagesDetail uses to pause and resume it.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(Device.app).nextStartedActivity).setup()
    }

    @Test
    fun chatWithACustomerFromTheMessageTab() {
        val main = Device.home()
        // The message arrives before the tab opens, so the conversation row shows it with an
        // unread count of 1.
        MessageStore.receive("105", TextMessage.obtain("请问今天能发货吗？"))
        val tab = messageTab(main)
        until("the customer's name", tab) { Device.find(tab, "孙悦") != null }
        val conversation = { Device.texts(Device.find(tab, "孙悦")!!.parent.parent as View) }
        assertEquals(listOf("孙悦", "请问今天能发货吗？", "1"), conversation())
        // The notices alone make the badge 4 (1 system, 2 order and 1 refund unread, as the
        // category test shows), and the unread IM message raises it to 5.
        until("the badge with the IM message", tab) { tabBadge(main) == listOf("消息", "5") }

        Device.tap(tab, "孙悦")
        val chat = Device.next() as ChatActivity
        until("the customer's name as title", screen(chat)) { Device.find(screen(chat), "孙悦") != null }
        assertTrue("请问今天能发货吗？" in Device.texts(screen(chat)))
        ((Device.find(screen(chat), "发送")!!.parent as ViewGroup).getChildAt(0) as EditText).setText("今天下午发出")
        // The reply field is taken as the first child of the send button's parent, and tapping 发送
        // sends the text set there.
        Device.tap(screen(chat), "发送")
        until("the reply", screen(chat)) { Device.find(screen(chat), "今天下午发出") != null }
        // The conversation's last message is the reply just sent, after the question that was
        // received.
        val sent = chatWith105().last()
        assertEquals(Message.MessageDirection.SEND, sent.messageDirection)
        assertEquals("今天下午发出", (sent.content as TextMessage).content)

        Device.tap(screen(chat), "详情")
        // 详情 starts a screen with the customer's id 105 as its id extra; the intent is only
        // checked, not launched.
        assertEquals(105, shadowOf(Device.app).nextStartedActivity.getIntExtra("id", 0))
        chat.finish()
        // Back on the tab, the row is expected to show the reply as its latest message and to drop
        // its unread count, since the chat was opened.
        until("the read conversation", tab) { conversation() == listOf("孙悦", "今天下午发出") }
        // With the IM message read, the badge falls back to the notices' 4.
        until("the badge without it", tab) { tabBadge(main) == listOf("消息", "4") }
    }

    @Test
    fun sendTheOrderAndRefundCardsThatAChatWasOpenedWith() {
        val main = Device.home()
        // chatOrder opens the chat with order 20 attached as a card that has not been sent yet.
        ChatUtils.chatOrder(main, order(20))
        val chat = Device.next() as ChatActivity
        until("the order card", screen(chat)) { Device.find(screen(chat), "订单号：SO1000000020") != null }
        Device.tap(screen(chat), "发送")
        until("the sent order", screen(chat)) { chatWith105().any { it.content is OrderMessage } }
        // single() also proves that nothing else reached the conversation: no duplicate of the
        // card and no message for the preview.
        val card = chatWith105().single().content as OrderMessage
        assertEquals(listOf("20", "SO1000000020", "每日坚果", "1", "79.00"),
            listOf(card.order_id, card.order_no, card.goods_name, card.goods_num, card.goods_price))
        // One card is the unsent preview and the other is the sent message, so the line shows
        // twice.
        until("both cards on screen", screen(chat)) { Device.texts(screen(chat)).count { it == "共1件商品，合计￥79.00" } == 2 }
        // The sent card is the newer one, last in tree order, and tapping it opens order 20's
        // detail.
        tapLast(screen(chat), "共1件商品，合计￥79.00")
        var opened = shadowOf(Device.app).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name to 20, opened.component!!.className to opened.getIntExtra("id", 0))

        // The refund chat opens from the chat screen itself, with order 20 carrying refund 1 of
        // 79.00.
        ChatUtils.chatRefund(chat, order(20).copy(refund_id = 1, refund_money = "79.00"))
        val refundChat = Device.next() as ChatActivity
        until("the refund card", screen(refundChat)) { Device.find(screen(refundChat), "退款单号：SO1000000020") != null }
        Device.tap(screen(refundChat), "发送")
        until("the sent refund", screen(refundChat)) { chatWith105().last().content is RefundMessage }
        // The refund card's order_id field carries refund_id 1, not the order's 20, and tapping
        // the card opens the refund detail with that id.
        assertEquals("1", (chatWith105().last().content as RefundMessage).order_id)
        until("both refund cards", screen(refundChat)) { Device.texts(screen(refundChat)).count { it == "退款单号：SO1000000020" } == 2 }
        tapLast(screen(refundChat), "退款单号：SO1000000020")
        opened = shadowOf(Device.app).nextStartedActivity
        assertEquals(RefundOrderDetailActivity::class.java.name to 1, opened.component!!.className to opened.getIntExtra("id", 0))
    }

    @Test
    fun withoutTheImTheChatButtonsOfferToDialTheCustomer() {
        // is_rongyun 0 is set before the app starts, so the settings it loads turn the IM off.
        val main = home { Backend.store.config.addProperty("is_rongyun", 0) }.get()
        // The chat helpers read AppConfig.CONFIG, so the test waits until the settings have
        // arrived.
        until("the settings", screen(main)) { AppConfig.CONFIG != null }
        ChatUtils.chat(main, "105", "")
        assertNull(ShadowDialog.getLatestDialog())
        // Order 20 carries its buyer's mobile, so the fallback is a dialog offering to dial it,
        // and no chat screen is started.
        ChatUtils.chatOrder(main, order(20))
        assertTrue("是否拨打手机号13900000105" in Device.texts(Device.dialog().window!!.decorView))
        assertNull(shadowOf(Device.app).peekNextStartedActivity())
    }

    @Test
    fun theMessageTabShowsEachNoticeCategoryWithItsUnreadCount() {
        val main = Device.home()
        // The badge is read on the home tab before the 消息 tab opens. 4 is the sum of the three
        // rows below: 1 + 2 + 1.
        until("the badge", screen(main)) { tabBadge(main) == listOf("消息", "4") }
        val tab = messageTab(main)
        assertEquals(listOf("1", "系统消息", "双十一活动报名开启"), row(tab, "系统消息"))
        assertEquals(listOf("2", "订单消息", "您有新的订单"), row(tab, "订单消息"))
        assertEquals(listOf("1", "退款消息", "买家申请退款"), row(tab, "退款消息"))
    }

    @Test
    fun readTheSystemMessagesAndOneMessagesDetail() {
        // home() is used rather than Device.home() because the controller is needed to pause and
        // resume the main screen after the lists close.
        val controller = home()
        val main = controller.get()
        Device.tap(messageTab(main), "系统消息")
        val list = Device.next() as NoticeSystemActivity
        until("the messages", screen(list)) { Device.find(screen(list), "双十一活动报名开启") != null }
        val texts = Device.texts(screen(list))
        assertTrue(texts.indexOf("双十一活动报名开启") < texts.indexOf("平台服务协议更新通知"))
        // Opening the list by itself marks every system message read in the store, before any
        // detail is tapped.
        assertTrue(Backend.store.find("messages", "type" to "sys").all { it.bool("is_read") })

        Device.tap(screen(list), "双十一活动报名开启")
        val detail = Device.next() as NoticeDetailActivity
        assertTrue("系统消息详情" in Device.texts(screen(detail)))
        // The detail renders its body in a WebView. Robolectric's shadow keeps the HTML last
        // passed to loadDataWithBaseURL, and that HTML is searched for the message text.
        assertTrue(shadowOf(detail.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("双十一大促活动报名已开启"))
        detail.finish()
        list.finish()
        // Pausing and resuming the main screen lets the tab pick up the read state: the system row
        // loses its count of 1 and the badge drops from 4 to 3.
        controller.pause().resume()
        until("the read count", screen(main)) { row(screen(main), "系统消息") == listOf("系统消息", "双十一活动报名开启") }
        until("the badge", screen(main)) { tabBadge(main) == listOf("消息", "3") }
    }

    @Test
    fun readTheOrderAndRefundNoticesAndOpenWhatTheyTellOf() {
        val main = Device.home()
        Device.tap(messageTab(main), "订单消息")
        val orders = Device.next() as NoticeOrderActivity
        until("the order notices", screen(orders)) { Device.find(screen(orders), "订单号 SO1000000029") != null }
        assertTrue("订单消息" in Device.texts(screen(orders)))
        assertTrue("共1件商品，合计￥45.00" in Device.texts(screen(orders)))
        // Tapping the notice starts that order's detail; its intent is checked without launching
        // it.
        Device.tap(screen(orders), "订单号 SO1000000029")
        var opened = shadowOf(Device.app).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name to 29, opened.component!!.className to opened.getIntExtra("id", 0))

        // The second list is opened from the same main screen, with the first notice screen left
        // open.
        Device.tap(messageTab(main), "退款消息")
        val refunds = Device.next() as NoticeOrderActivity
        until("the refund notices", screen(refunds)) { Device.find(screen(refunds), "买家申请退款") != null }
        Device.tap(screen(refunds), "买家申请退款")
        opened = shadowOf(Device.app).nextStartedActivity
        // The refund notice opens the detail of refund 1, the same refund that the chat test sends
        // as a card.
        assertEquals(RefundOrderDetailActivity::class.java.name to 1, opened.component!!.className to opened.getIntExtra("id", 0))
        assertFalse(Backend.store.find("messages", "type" to "refund").any { !it.bool("is_read") })
        // Of the 1 + 2 + 1 unread notices only the system one remains, so opening the order and
        // refund lists marked both kinds read.
        assertEquals(1, Backend.store.find("messages").count { !it.bool("is_read") })
    }
}
