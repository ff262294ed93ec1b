/*
 * Drives the merchant centre's jobs, reached from the main screen's 商户中心 tab, and checks both each
 * screen and what Backend.store holds afterwards. Screens that return a result are opened through
 * Device.answer, sometimes with a block run on the opened screen first. Image picks read a seed
 * image from a temporary folder whose path goes into a system property, and uploads are awaited
 * until the showing dialog closes. Lists are measured and laid out by hand before their children
 * are read. Expected figures are derived from the store's seed rows where possible.
 */
package com.sydenex.shop.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import backend.int
import backend.list
import backend.num
import backend.obj
import backend.str
import backend.time
import com.sydenex.shop.Device
import com.sydenex.shop.Device.answer
import com.sydenex.shop.PosterActivity
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.adapter.mine.CashLogAdapter
import com.sydenex.shop.main.ui.MineFragment
import com.sydenex.shop.main.ui.mine.wallet.CashLogActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.widget.RichEditor
import com.sydenex.shop.wxapi.WXPayEntryActivity
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** The merchant centre's jobs: profile, wallet, statements, adverts, articles, brands, notices, promotion, reports. */
@RunWith(RobolectricTestRunner::class)
class MerchantJobsTest {
    @Before
    fun device() = Device.fresh()

    private fun screen(activity: Activity): View = activity.window.decorView

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Waits for the toast instead of reading it once, for messages that come only after a request
     * is answered.
     */
    private fun toast(text: String) = Device.until(text) { Device.toast() == text }

    private fun sheet(): View = Device.dialog().window!!.decorView

    private fun mineTab(): MainActivity {
        val main = Device.home()
        Device.tab(main, "商户中心")
        return main
    }

    /** Opens a row of the merchant centre. */
    private fun mine(row: String): Activity {
        val main = mineTab()
        Device.tap(screen(main), row)
        return Device.next()
    }


    /** Waits for the list to show rows, then its rows' texts. */
    private fun rows(list: RecyclerView, count: Int = 1): List<List<String>> {
        // Measures and lays out the list at 1080 by 20000 pixels on every check, so each seed row
        // gets a child view. The check passes once there are at least count children, and each
        // child's texts are then read in order.
        Device.until("$count rows") { list.measure(0, 0); list.layout(0, 0, 1080, 20000); list.childCount >= count }
        return (0 until list.childCount).map { Device.texts(list.getChildAt(it)) }
    }

    /** Taps the delete item behind a swiped row. */
    private fun swipeDelete(list: RecyclerView, row: Int) =
        Device.click(list.getChildAt(row).findViewById<ViewGroup>(com.yanzhenjie.recyclerview.x.R.id.swipe_right).getChildAt(0))

    /**
     * Every EditText under root, depth first in layout order; it fills dialogs whose fields are
     * reached here only by position.
     */
    private fun edits(root: View): List<EditText> = when (root) {
        is EditText -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { edits(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The picker's folder holds a seed image; the camera and storage are granted. */
    private fun picture() {
        // Each call makes a new temporary folder, so after the image is deleted, calling again
        // gives a fresh one. The path goes into matisse.pick.dir, and camera and storage are
        // granted on the app's shadow.
        val folder = Files.createTempDirectory("pick").toFile()
        File(folder, "front.png").writeBytes(javaClass.getResource("/www/files/front.png")!!.readBytes())
        System.setProperty("matisse.pick.dir", folder.path)
        shadowOf(Device.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun list(screen: Activity) = (screen as BaseListActivity).recyclerView

    /**
     * Reads the adapter's data, so the count includes entries that are not laid out.
     */
    private fun entries(log: CashLogActivity) = (log.recyclerView.adapter as CashLogAdapter).data

    /** Waits until the picked image is uploaded and handed to the screen. */
    private fun uploaded() = Device.until("the upload") { !Device.dialog().isShowing }

    private fun shop() = Backend.store.byId("shops", 1)

    private fun mineOf(table: String) = Backend.store.find(table, "shop_id" to 1)

    @Test
    fun theMerchantCentreShowsTheShopAndItsMoney() {
        val main = mineTab()
        // The centre is a MineFragment inside the main activity, so its view comes from the
        // fragment manager.
        val view = main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        Device.until("the shop") { view.findViewById<TextView>(R.id.tv_shop_name).text.toString() == "街角鲜果店" }
        // in transit: what the orders to ship and to receive hold
        val transit = mineOf("orders").filter { it.int("status") in 1..2 }.sumOf { it.num("pay_money") }
        // The in-transit sum is formatted to two decimals, as the screen shows it, next to the
        // seed's 427.01 balance.
        assertTrue(Device.texts(view).containsAll(listOf("ID：1", String.format("￥%.2f", transit), "￥427.01")))
    }

    @Test
    fun editTheShopProfileAddressRegionMapPositionAndAvatar() {
        picture()
        // Location is granted and amap.location set to a fixed point; the same coordinates are
        // read back from the map position and the shop row below.
        shadowOf(Device.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        System.setProperty("amap.location", "30.2851,120.1652")
        val info = mine("店铺信息 >")
        Device.until("the profile") { text(info, R.id.tv_address2) == "文三路100号" }

        Device.click(info.findViewById(R.id.ll_address2))
        val dialog = Device.dialog()
        // An empty address is refused by toast while the dialog stays open, so its single field is
        // then filled and confirmed.
        Device.tap(dialog.window!!.decorView, "确定")
        assertEquals("请输入详细地址", Device.toast())
        edits(dialog.window!!.decorView).single().setText("文二路8号")
        Device.tap(dialog.window!!.decorView, "确定")
        Device.until("the address") { text(info, R.id.tv_address2) == "文二路8号" }

        Device.click(info.findViewById(R.id.ll_address))
        // Accepting the region picker's first values gives 北京市 - 北京市 - 东城区, stored as area_id
        // 110101.
        Device.click((Device.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        Device.until("the region") { text(info, R.id.tv_address) == "北京市 - 北京市 - 东城区" && shop().int("area_id") == 110101 }

        Device.click(info.findViewById(R.id.ll_lat))
        // answer runs this block on the map screen before its result goes back; idling lets the
        // map settle before saving.
        answer(info) { map -> Device.idle(); Device.click(map.findViewById(R.id.bt_save)) }
        // The screen joins latitude and longitude with a full-width comma.
        Device.until("the position") { text(info, R.id.tv_lat) == "30.2851，120.1652" }

        // a picture gone before its upload fails alone: the next one is stored
        Device.click(info.findViewById(R.id.img_avatar))
        // Deleting the picked image inside answer makes this upload fail, and uploaded() then
        // waits out its dialog.
        answer(info) { File(System.getProperty("matisse.pick.dir"), "front.png").delete() }
        uploaded()
        picture()
        Device.click(info.findViewById(R.id.img_avatar))
        answer(info)
        // The seed avatar is files/logo.png under Backend.url, so any other value shows the second
        // upload was stored.
        Device.until("the avatar") { shop().str("shop_avatar") != "${Backend.url}files/logo.png" }
        assertTrue(Backend.store.files.keys.any { shop().str("shop_avatar").endsWith(it) })
        assertEquals(listOf("文二路8号", "北京市", "东城区", "30.2851", "120.1652"),
            listOf("address", "province_text", "area_text", "latitude", "longitude").map { shop().str(it) })
    }

    @Test
    fun withdrawToACardPickedFromTheCardList() {
        val wallet = mine("账户余额")
        Device.until("the balance") { text(wallet, R.id.tv_can_withdrawal) == "￥427.01" }
        // 827.01 is the 427.01 balance plus the 400.00 on bt_withdrawal_money, and 46.13 is the
        // seed's service money.
        assertEquals(listOf("427.01", "827.01", "400.00", "￥46.13"),
            listOf(R.id.tv_money, R.id.tv_all_money, R.id.bt_withdrawal_money, R.id.tv_service_money).map { text(wallet, it) })

        Device.click(wallet.findViewById(R.id.bt_withdrawal))
        val withdraw = Device.next()
        assertEquals(listOf("￥427.01", "提现费率：0.6%"), listOf(text(withdraw, R.id.tv_withdrawal_money), text(withdraw, R.id.tv_cash_fee)))
        // An empty amount and then a missing card are each refused before any request.
        Device.click(withdraw.findViewById(R.id.bt_withdrawal))
        assertEquals("请输入提现金额", Device.toast())
        withdraw.findViewById<EditText>(R.id.et_money).setText("500")
        Device.click(withdraw.findViewById(R.id.bt_withdrawal))
        assertEquals("请选择银行卡", Device.toast())

        Device.click(withdraw.findViewById(R.id.tv_choose_bank))
        answer(withdraw) { cards ->
            shadowOf(cards).setCallingActivity(withdraw.componentName)
            rows(cards.findViewById(R.id.recyclerview), 2)
            Device.tap(screen(cards), "6225880123456789")
        }
        assertEquals("招商银行 6225880123456789", text(withdraw, R.id.tv_choose_bank))
        Device.click(withdraw.findViewById(R.id.bt_withdrawal))
        // 500 is above the 427.01 available, so it is refused.
        toast("可提现金额不足")
        withdraw.findViewById<EditText>(R.id.et_money).setText("100.50")
        // 100.50 is within the balance; the fee at 0.6% is 0.603, which is stored as 0.60.
        Device.click(withdraw.findViewById(R.id.bt_withdrawal))
        Device.until("the application") { withdraw.isFinishing }
        assertEquals("提现申请完成，请等待到账", Device.toast())

        // The newest withdrawal by id is the one just applied for.
        val applied = mineOf("withdrawals").maxByOrNull { it.int("id") }!!
        assertEquals(listOf("2", "100.50", "0.60", "0"), listOf("bank_id", "money", "fee", "status").map { applied.str(it) })
        val again = Device.start(wallet.javaClass)
        // A new wallet screen loads again: 427.01 less 100.50 leaves 326.51, with the fee not
        // taken from it.
        Device.until("what is left") { text(again, R.id.tv_can_withdrawal) == "￥326.51" }
    }

    @Test
    fun withdrawalHistoryShowsTheRefusalReason() {
        val wallet = mine("账户余额")
        Device.click(wallet.findViewById(R.id.bt_withdrawal))
        val withdraw = Device.next()
        Device.tap(screen(withdraw), "提现记录")
        val history = Device.next()
        val list = list(history)
        val texts = rows(list, 3)
        // For each row, the first of the three statuses found among its texts.
        assertEquals(listOf("审核中", "已拒绝", "已到账"), texts.map { row -> listOf("审核中", "已拒绝", "已到账").first { it in row } })
        // On the refused row, img_delete opens a dialog holding the refusal reason.
        Device.click(list.getChildAt(1).findViewById(R.id.img_delete))
        assertTrue(Device.texts(sheet()).contains("银行卡户名与店铺联系人不一致"))
    }

    @Test
    fun addAndDeleteBankCards() {
        val cards = mine("银行卡管理")
        val list = cards.findViewById<RecyclerView>(R.id.recyclerview)
        rows(list, 2)
        Device.click(cards.findViewById(R.id.bt_add))
        // Confirming with empty fields is refused by toast.
        Device.tap(sheet(), "确定")
        assertEquals("请输入开户银行", Device.toast())

        Device.click(cards.findViewById(R.id.bt_add))
        // the fields read dark on the dialog's white, their hints grey
        edits(sheet()).forEach { assertEquals(listOf(0xFF333333.toInt(), 0xFF9A9CA0.toInt()), listOf(it.currentTextColor, it.currentHintTextColor)) }
        // The fields are filled in layout order with bank, card number and holder name.
        edits(sheet()).zip(listOf("中国银行", "6216610200001234567", "王店长")).forEach { (edit, text) -> edit.setText(text) }
        Device.tap(sheet(), "确定")
        toast("添加成功")
        // The new card is listed first.
        assertEquals("中国银行", rows(list, 3)[0][0])
        assertEquals(3, mineOf("bank_cards").size)

        // Row 1 after the add is a seed card; the card numbers left afterwards show the new card
        // and the other seed card stayed.
        swipeDelete(list, 1)
        toast("删除成功")
        assertEquals(listOf("6216610200001234567", "6222021234567890123"), mineOf("bank_cards").map { it.str("card_no") }.sorted())
    }

    @Test
    fun theFinancialLogFiltersByTypeAndDates() {
        val wallet = mine("账户余额")
        Device.click(wallet.findViewById(R.id.bt_cash_log))
        val log = Device.next() as CashLogActivity
        // 20 entries on first load.
        Device.until("the log") { entries(log).size == 20 }

        Device.click(log.headView.findViewById(R.id.ll_type))
        Device.tap(sheet(), "订单收入")
        // 14 of them are order income, which the date filter below matches as type 1.
        Device.until("the type") { entries(log).size == 14 }
        assertTrue(entries(log).all { it.type_txt == "订单收入" })

        // from the same day a month ago until today
        val ago = LocalDate.now().minusMonths(1)
        Device.click(log.headView.findViewById(R.id.ll_time))
        val start = Device.dialog().findViewById<ViewGroup>(R.id.startDatePicker)
        // The first three children of startDatePicker are set as year, month and day; the month
        // goes in as 1 to 12.
        listOf(ago.year, ago.monthValue, ago.dayOfMonth).forEachIndexed { i, value -> (start.getChildAt(i) as NumberPicker).value = value }
        Device.tap(sheet(), "确定")
        // !isBefore keeps entries from the start day itself.
        val expected = mineOf("finance_logs").filter { it.int("type") == 1 && !time(it.str("create_time"))!!.toLocalDate().isBefore(ago) }
        Device.until("the period") { entries(log).size == expected.size }
        // The count must fall between 1 and 13, so the date filter removes some of the 14 type
        // entries but not all.
        assertTrue(expected.size in 1..13)
        // No type key appears twice in the type list.
        assertEquals(log.typeList.distinctBy { it.key }, log.typeList)
    }

    @Test
    fun statementsListAndOneStatementsDetail() {
        val statements = mine("对账单")
        val list = list(statements)
        // Waits for 14 rows; the first is expected to be the newest statement by add_time.
        val first = rows(list, 14)[0]
        val newest = mineOf("statements").maxByOrNull { time(it.str("add_time"))!! }!!
        assertTrue(first.contains("订单编号：${newest.str("order_sn")}"))
        Device.click(list.getChildAt(0))
        val detail = Device.next()
        Device.until("the detail") { text(detail, R.id.tv_order_no) == newest.str("order_sn") }
        assertEquals("￥${newest.str("shop_money")}", text(detail, R.id.tv_shop_money))
        assertEquals("￥${newest.str("technical_money")}", text(detail, R.id.tv_service_money))
    }

    @Test
    fun applyForAnAdvertBoundToAnArticleAndReachThePayment() {
        picture()
        val manage = mine("广告管理")
        Device.tap(screen(manage), "添加")
        val add = Device.next()
        Device.click(add.findViewById(R.id.tv_commit))
        assertEquals("请输入广告名字", Device.toast())
        add.findViewById<EditText>(R.id.et_name).setText("挑选指南推广")
        Device.click(add.findViewById(R.id.tv_position))
        Device.tap(sheet(), "首页轮播图")
        Device.click(add.findViewById(R.id.tv_add_pic))
        answer(add)
        Device.until("the image") { text(add, R.id.tv_add_pic) == "已添加" }
        Device.click(add.findViewById(R.id.tv_commit))
        assertEquals("请先绑定类型", Device.toast())
        Device.click(add.findViewById(R.id.tv_ad_type))
        Device.tap(sheet(), "文章")
        Device.click(add.findViewById(R.id.tv_choose_data))
        answer(add) { articles -> rows(list(articles), 3); Device.tap(screen(articles), "秋季水果挑选指南") }
        assertEquals("秋季水果挑选指南", text(add, R.id.tv_choose_data))
        Device.click(add.findViewById(R.id.tv_end_time))
        assertEquals("请先选择开始日期", Device.toast())
        Device.click(add.findViewById(R.id.tv_start_time))
        // The start date takes the dialog's preset value.
        Device.click((Device.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        Device.click(add.findViewById(R.id.tv_end_time))
        val wheels = pickers(sheet())
        wheels[0].value = wheels[0].value + 1 // a year later (the year wheel)
        Device.click((Device.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        // 8.0 per day over the period gives 2920.00 for a 365-day year or 2928.00 for a 366-day
        // one.
        val fee = String.format("%.2f", 8.0 * ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusYears(1)))

        Device.click(add.findViewById(R.id.tv_commit))
        Device.until("the fee") { Device.texts(sheet()).any { it.startsWith("发布该广告需要支付") } }
        assertTrue(Device.texts(sheet()).contains("发布该广告需要支付 $fee 元，是否继续?"))
        Device.tap(sheet(), "确定")
        Device.tap(sheet(), "支付宝")
        // The payment fails here, the form stays open, and the advert row remains with status 0
        // and is_pay 0.
        toast("支付失败")
        assertFalse(add.isFinishing)
        val advert = mineOf("adverts").maxByOrNull { it.int("id") }!!
        // position 1 comes from the 首页轮播图 choice, type 5 from 文章, and type_id 1 is the article
        // picked.
        assertEquals(listOf("挑选指南推广", "1", "5", "1", "0", fee, "0"),
            listOf("name", "position", "type", "type_id", "status", "money", "is_pay").map { advert.str(it) })
    }

    /**
     * Every NumberPicker under root, depth first, so index 0 is the first wheel laid out.
     */
    private fun pickers(root: View): List<NumberPicker> = when (root) {
        is NumberPicker -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { pickers(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun advertsByReviewStateWithTheirFiguresAndDelete() {
        val main = mineTab()
        // One more browse of goods 1 is added before opening, so the view count reads 8 against
        // the seed's 7.
        Backend.store.create("browses", obj("shop_id" to 1, "uid" to 103, "goods_id" to 1, "kill_id" to 0, "seconds" to 30))
        Device.tap(screen(main), "广告管理")
        val manage = Device.next()
        val pages = manage.findViewById<ViewPager>(R.id.mViewPager)
        // Re-reads the current page's fragment on each call, because tapping a tab changes
        // currentItem.
        fun page() = (pages.adapter as CommonPagerAdapter).getItem(pages.currentItem).requireView()
        fun shows(name: String) = Device.until(name) { Device.find(page(), name) != null }
        shows("脐橙秒杀首页推荐")
        // goods 1 within the advert's dates: 7 browses in the seed and the one just now, 5 orders, 2 collects
        assertEquals(listOf("8", "5", "2"),
            listOf(R.id.tv_view_num, R.id.tv_buy_num, R.id.tv_collect_num).map { page().findViewById<TextView>(it).text.toString() })
        Device.click(page().findViewById(R.id.tv_buy_num))
        // Tapping the order count opens OrderActivity.
        assertEquals(OrderActivity::class.java.name, Device.next().componentName.className)
        Device.tap(screen(manage), "已结束")
        shows("满99减10领券")
        Device.tap(screen(manage), "审核中")
        shows("秋季水果挑选指南")
        Device.tap(page(), "查看详情")
        // The detail screen opens with id 1 in its intent.
        assertEquals(1, Device.next().intent.getIntExtra("id", 0))
        Device.tap(screen(manage), "审核拒绝")
        shows("限时秒杀")
        // The refused page's fragment is a BaseListFragment, which is how its list is reached for
        // the swipe.
        val list = ((pages.adapter as CommonPagerAdapter).getItem(pages.currentItem) as BaseListFragment).recyclerView
        swipeDelete(list, 0)
        // Advert 4 is the one shown on the refused page.
        Device.until("the deletion") { mineOf("adverts").none { it.int("id") == 4 } }
    }

    @Test
    fun publishAnArticleWithACoverAndContentThenEditIt() {
        picture()
        val manage = mine("文章管理")
        rows(list(manage), 3)
        Device.tap(screen(manage), "添加")
        val add = Device.next()
        Device.tap(screen(add), "发布")
        assertEquals("请上传封面", Device.toast())
        Device.click(add.findViewById(R.id.img_pic))
        answer(add)
        uploaded()
        Device.tap(screen(add), "发布")
        assertEquals("请输入标题", Device.toast())
        add.findViewById<EditText>(R.id.et_title).setText("冬季水果清单")
        Device.tap(screen(add), "发布")
        assertEquals("请编辑文章详情", Device.toast())
        Device.click(add.findViewById(R.id.tv_detail))
        // The rich editor's HTML is set directly, and complete_btn sends it back to the form.
        answer(add) { desc ->
            desc.findViewById<RichEditor>(R.id.editor).setHtml("<p>冬天吃橙子</p>")
            Device.click(desc.findViewById(R.id.complete_btn))
        }
        assertEquals("已编辑", text(add, R.id.tv_detail))
        Device.tap(screen(add), "发布")
        Device.until("the article") { add.isFinishing }
        assertEquals("操作成功", Device.toast())
        val article = mineOf("articles").maxByOrNull { it.int("id") }!!
        assertEquals(listOf("冬季水果清单", "<p>冬天吃橙子</p>", "1"), listOf("title", "content", "status").map { article.str(it) })
        // The cover is stored as a full URL under Backend.url.
        assertTrue(article.str("image_url").startsWith(Backend.url))

        val list = list(manage)
        // The row to edit is found by its title instead of by a fixed index.
        val second = rows(list, 3).indexOfFirst { "脐橙的五种吃法" in it }
        Device.click(list.getChildAt(second).findViewById(R.id.tv_edit))
        val edit = Device.next()
        // The edit screen reuses the form, with its button reading 编辑.
        assertEquals("编辑", text(edit, R.id.tv_add))
        edit.findViewById<EditText>(R.id.et_title).setText("脐橙的六种吃法")
        Device.click(edit.findViewById(R.id.tv_add))
        Device.until("the edit") { edit.isFinishing }
        assertEquals("脐橙的六种吃法", Backend.store.byId("articles", 2).str("title"))
    }

    @Test
    fun manageArticlesShowHideDeleteReplyAndShare() {
        val manage = mine("文章管理")
        val list = list(manage)
        val hidden = rows(list, 3).indexOfFirst { "脐橙的五种吃法" in it }
        // tv_show on the hidden article sets article 2's status to 1.
        Device.click(list.getChildAt(hidden).findViewById(R.id.tv_show))
        Device.until("shown") { Backend.store.byId("articles", 2).int("status") == 1 }

        val anniversary = rows(list, 3).indexOfFirst { "店庆一周年，感谢有你" in it }
        Device.click(list.getChildAt(anniversary).findViewById(R.id.tv_delete))
        Device.tap(sheet(), "确定")
        // This delete removes the article row itself, and its comments with it.
        Device.until("the deletion") { Backend.store.find("articles", "id" to 3).isEmpty() }
        assertTrue(Backend.store.find("article_comments", "article_id" to 3).isEmpty())

        // Backend's lock is held across opening the detail and tapping share, so the share is
        // tried before the detail has loaded; the block yields the detail screen.
        val detail = synchronized(Backend) {
            Device.tap(screen(manage), "秋季水果挑选指南")
            // shared before the detail has come
            Device.next().also { Device.click(it.findViewById(R.id.tv_right)) }
        }
        Device.until("the comments") { text(detail, R.id.tv_comments) == "2" }
        assertEquals(listOf("326", "45"), listOf(text(detail, R.id.tv_zan), text(detail, R.id.tv_forwarding)))
        val comments = detail.findViewById<RecyclerView>(R.id.recyclerView)
        val question = rows(comments, 2).indexOfFirst { "芒果怎么挑？" in it }
        Device.click(comments.getChildAt(question).findViewById(R.id.tv_reply))
        Device.tap(sheet(), "确定")
        assertEquals("请输入回复内容", Device.toast())
        edits(sheet()).single().setText("看表皮颜色均匀")
        Device.tap(sheet(), "确定")
        toast("回复成功")
        // Exactly one reply, the one typed, now sits in comment 2's reply_list.
        assertEquals("看表皮颜色均匀", Backend.store.byId("article_comments", 2).list("reply_list").single().str("content"))

        Device.click(detail.findViewById(R.id.tv_right))
        Device.tap(sheet(), "复制链接")
        assertEquals("复制成功", Device.toast())
        Device.click(detail.findViewById(R.id.tv_right))
        Device.tap(sheet(), "分享海报")
        val poster = Device.next() as PosterActivity
        // The poster is given a share URL built from Backend.url and the article's id.
        assertEquals("${Backend.url}share/article/1", poster.intent.getStringExtra("url"))
        assertNotNull(poster.findViewById<ImageView>(R.id.img_qrcode).drawable)
    }

    @Test
    fun addABrandWithALogoThenSwipeOneAway() {
        picture()
        val brands = mine("品牌管理")
        val list = brands.findViewById<RecyclerView>(R.id.recyclerview)
        // The refused brand shows its reason in the list.
        assertTrue(rows(list, 3).flatten().contains("拒绝原因：品牌授权材料不清晰，请重新上传"))
        Device.click(brands.findViewById(R.id.tv_right))
        val add = Device.next()
        Device.click(add.findViewById(R.id.tv_right))
        assertEquals("请输入品牌名字", Device.toast())
        add.findViewById<EditText>(R.id.et_name).setText("冬日暖橙")
        Device.click(add.findViewById(R.id.tv_right))
        assertEquals("请上传图片", Device.toast())
        Device.click(add.findViewById(R.id.img_pic))
        answer(add)
        uploaded()
        Device.click(add.findViewById(R.id.tv_right))
        Device.until("the brand") { add.isFinishing }
        assertEquals("添加成功", Device.toast())
        // A new brand starts with status 0.
        assertEquals(listOf("0", "冬日暖橙"), mineOf("brands").maxByOrNull { it.int("id") }!!.let { listOf(it.str("status"), it.str("name")) })

        swipeDelete(list, 0)
        toast("删除成功")
        // After the swipe, brands 5, 6 and 8 remain for the shop.
        assertEquals(listOf(5, 6, 8), mineOf("brands").map { it.int("id") }.sorted())
    }

    @Test
    fun publishANoticeBoundToAnArticleReadAndDeleteIt() {
        val notices = mine("店铺消息")
        val list = list(notices)
        rows(list, 3)
        Device.tap(screen(notices), "添加")
        val add = Device.next()
        Device.click(add.findViewById(R.id.tv_commit))
        assertEquals("请输入内容", Device.toast())
        // et_content is searched for its single EditText, which takes the text.
        edits(add.findViewById(R.id.et_content)).single().setText("新文章：秋季水果挑选指南")
        Device.click(add.findViewById(R.id.tv_commit))
        assertEquals("请先绑定类型", Device.toast())
        Device.click(add.findViewById(R.id.tv_choose_type))
        Device.tap(sheet(), "文章")
        Device.click(add.findViewById(R.id.tv_commit))
        assertEquals("请绑定相关数据", Device.toast())
        Device.click(add.findViewById(R.id.tv_choose_data))
        answer(add) { articles -> rows(list(articles), 3); Device.tap(screen(articles), "秋季水果挑选指南") }
        Device.click(add.findViewById(R.id.tv_commit))
        Device.until("the notice") { add.isFinishing }
        assertEquals("发布成功", Device.toast())
        val notice = mineOf("notices").maxByOrNull { it.int("id") }!!
        // type 5 and type_id 1 record the binding to article 1.
        assertEquals(listOf("5", "1"), listOf(notice.str("type"), notice.str("type_id")))

        Device.tap(screen(notices), "国庆期间正常营业，欢迎到店选购")
        val other = Device.next()
        // The seeded notices open details that show their type, and the one bound to a coupon
        // opens that coupon.
        Device.until("the detail") { text(other, R.id.tv_notice_type) == "其他" }
        Device.tap(screen(notices), "满99减10优惠券限量发放")
        val coupon = Device.next()
        Device.until("the bound coupon") { text(coupon, R.id.tv_title) == "满99减10" }

        Device.click(list.getChildAt(0).findViewById(R.id.img_delete))
        Device.tap(sheet(), "确定")
        Device.until("the deletion") { mineOf("notices").none { it.int("id") == 1 } }
    }

    @Test
    fun thePromotionPosterAndTheRecruitmentIncome() {
        val spread = mine("推广招商")
        val list = list(spread)
        rows(list, 2)
        // Income is the sum of the type 15 finance logs, formatted to two decimals to match the
        // screen.
        val income = mineOf("finance_logs").filter { it.int("type") == 15 }.sumOf { it.str("money").toDouble() }
        assertEquals(String.format("%.2f", income), text(spread, R.id.tv_total_money))

        Device.click(spread.findViewById(R.id.img_share))
        val poster = Device.next() as PosterActivity
        assertEquals("${Backend.url}share/shop/1", poster.intent.getStringExtra("url"))
        assertNotNull(poster.findViewById<ImageView>(R.id.img_qrcode).drawable)

        Device.click(spread.findViewById(R.id.ll_money))
        val log = Device.next() as CashLogActivity
        // The income log shows only the two entries of that type.
        Device.until("the income") { entries(log).size == 2 }
        assertTrue(entries(log).all { it.type_txt == "招商收益" })
    }

    @Test
    fun subscribeToAReportPlanUpToThePaymentAndSeeThePurchases() {
        val reports = mine("分析报告")
        Device.tap(screen(reports), "订阅")
        val plans = Device.next()
        rows(list(plans), 3)
        Device.tap(screen(plans), "季度会员消费洞察")
        val detail = Device.next()
        // The chosen plan shows its price and report count.
        Device.until("the plan") { text(detail, R.id.tv_money) == "￥269.00" }
        assertEquals("报告数量：3", text(detail, R.id.tv_num))
        Device.click(detail.findViewById(R.id.tv_money))
        Device.until("the payment choice") { Device.find(sheet(), "微信") != null }
        Device.tap(sheet(), "微信")
        // WeChat answers through the app's own screen
        assertEquals(WXPayEntryActivity::class.java, Device.next().javaClass)
        toast("支付失败")
        val order = mineOf("report_subscriptions").maxByOrNull { it.int("id") }!!
        // The subscription is stored for service 2 at 269.00, unpaid.
        assertEquals(listOf("2", "269.00", "0"), listOf("service_id", "money", "status").map { order.str(it) })

        Device.tap(screen(plans), "订阅记录")
        val records = Device.next()
        assertEquals(2, rows(list(records), 2).size)
    }

    @Test
    fun readAnAnalysisReportDownloadedFromTheBackend() {
        val reports = mine("分析报告")
        rows(list(reports), 2)
        // the system binds FileDownloader's service, which runs in this process here
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // The download service's binder is registered for its component, so a bind from the app
        // reaches this in-process instance.
        shadowOf(Device.app).setComponentNameAndServiceForBindService(
            ComponentName(Device.app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        Device.tap(screen(reports), "近30天经营分析报告")
        val viewer = Device.next()
        // The viewer saves the report as report1.pdf in its pdf external files folder; the longer
        // wait passed to until covers the download.
        val file = File(viewer.getExternalFilesDir("pdf"), "report1.pdf")
        Device.until("the download", 20_000) { file.isFile && file.length() > 0 }
        // The saved bytes must equal the backend's stored file.
        assertTrue(file.readBytes().contentEquals(Backend.store.files["files/report1.pdf"]))
    }

    @Test
    fun customerServiceShowsTheServiceCode() {
        val service = mine("联系客服")
        assertTrue("联系客服" in Device.texts(screen(service)))
        // Waits until the service code image has loaded into the view.
        Device.until("the code") { service.findViewById<ImageView>(R.id.img).drawable != null }
    }
}
