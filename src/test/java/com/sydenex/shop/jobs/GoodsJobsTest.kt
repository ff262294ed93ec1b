/*
 * Robolectric tests drive the shop app's goods screens from its home tab through the Device
 * helper, then check what the screens show, the toasts and the rows the Backend store holds
 * afterwards. Each test opens one entry of the 店铺管理 tab with open, finds lists, rows and texts
 * with the private helpers, types into fields and confirms dialogs. Loads, uploads and answers
 * arrive later, so each step waits with Device.until on a predicate rather than asserting at once.
 * Expected ids, counts and prices depend on the store's rows at the start of each test, after
 * Device.fresh().
 */
package com.sydenex.shop.jobs

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import backend.bool
import backend.int
import backend.list
import backend.str
import cn.jiguang.share.android.api.JShareInterface
import com.sydenex.shop.Device
import com.sydenex.shop.Device.answer
import com.sydenex.shop.R
import com.sydenex.shop.main.adapter.shop.AddSpecAdapter
import com.sydenex.shop.widget.RichEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Goods: release, manage, stock, preview, material library, records, reviews, recommended categories, and sharing. */
@RunWith(RobolectricTestRunner::class)
class GoodsJobsTest {
    /**
     * Runs before every test, so the fixed ids, counts and operation positions below assume each
     * test begins from the state Device.fresh() leaves.
     */
    @Before
    fun device() = Device.fresh()

    /** Opens an entry of the 店铺管理 tab from the app's start. */
    private fun open(entry: Int): Activity {
        // Starts from Device.home(), switches to the 店铺管理 tab, clicks the entry by its view id and
        // returns the activity that Device.next() hands back after that click.
        val main = Device.home()
        Device.tab(main, "店铺管理")
        Device.click(main.findViewById(entry))
        return Device.next()
    }

    /**
     * The decor view is the root for text lookups and taps on an activity; dialogs have their own
     * windows, which is why the dialog helpers use Device.dialog().window instead.
     */
    private fun screen(activity: Activity): View = activity.window.decorView

    /** Taps "确定" in the confirmation shown last. */
    private fun confirm() = Device.tap(Device.dialog().window!!.decorView, "确定")

    /** Waits for the list to show at least count rows, then its rows' views in order. */
    private fun views(list: RecyclerView, count: Int = 1): List<View> {
        // One entry per adapter position, null where that position has no view holder yet.
        val shown = { (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)?.itemView } }
        // The list is measured and laid out by hand in a 1080 by 20000 box so every row gets a
        // holder; the wait ends once there are at least count positions and none is null, so a
        // count of 0 only waits for the holders present.
        Device.until("$count rows") { list.measure(0, 0); list.layout(0, 0, 1080, 20000); shown().size >= count && null !in shown() }
        // After the wait no entry is null; filterNotNull narrows the type.
        return shown().filterNotNull()
    }

    /**
     * Each row as the list of its texts from Device.texts; tests take first() as a row's title.
     */
    private fun rows(list: RecyclerView, count: Int = 1) = views(list, count).map { Device.texts(it) }

    /**
     * Reads the store row again on each call, so checks inside Device.until see later changes.
     */
    private fun goods(id: Int) = Backend.store.byId("goods", id)

    /**
     * Pairs of goods_id and content in table order; the tests rely on that order through last(),
     * takeLast and drop.
     */
    private fun operations() = Backend.store.table("goods_operations").map { it.int("goods_id") to it.str("content") }

    /** The list of the tab (a fragment with this "type" argument) of a tabbed screen. */
    private fun tab(screen: Activity, type: Int): RecyclerView {
        val fragments = { (screen as FragmentActivity).supportFragmentManager.fragments }
        // A missing "type" argument reads as 9, so a fragment without one only matches a requested
        // type of 9; the wait also needs the fragment's view to exist before its list is looked
        // up.
        Device.until("the tab") { fragments().any { it.arguments?.getInt("type", 9) == type && it.view != null } }
        return fragments().first { it.arguments?.getInt("type", 9) == type }.requireView().findViewById(R.id.recyclerView)
    }

    /** The row of the list that shows the text. */
    private fun row(list: RecyclerView, text: String): View {
        // text in it is membership in the row's text list, so the whole text must equal one of the
        // row's texts, not a part of one.
        Device.until("the row $text") { rows(list, 0).any { text in it } }
        return views(list, 0).first { text in Device.texts(it) }
    }


    /** The picker's folder holds these seed images; the camera and storage are granted. */
    private fun pictures(vararg names: String) {
        // Every name gets a copy of the same bundled picture in a new temporary folder; the names
        // become the upload paths, so a.png is later checked as files/a.png.
        val folder = Files.createTempDirectory("pick").toFile()
        names.forEach { File(folder, it).writeBytes(javaClass.getResource("/www/files/goods3.png")!!.readBytes()) }
        System.setProperty("matisse.pick.dir", folder.path)
        // Granted up front so picking and shooting do not stop at a permission prompt.
        shadowOf(Device.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * setText fills each field directly, with no key events.
     */
    private fun type(screen: View, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    /**
     * tv_right is the screen's right title action; the tests use it both to submit a form and to
     * open the share choices.
     */
    private fun right(screen: Activity) = Device.click(screen.findViewById(R.id.tv_right))

    private fun search(screen: Activity, keyword: String) {
        val box = screen.findViewById<EditText>(R.id.et_search)
        box.setText(keyword)
        // Fires the search action as the keyboard would; Device.idle then lets the reload run
        // before the caller checks the list.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Device.idle()
    }

    /** Types the text into the input dialog shown last and confirms it. */
    private fun reply(text: String) {
        // The QMUI input field is tried first; when the dialog has no such id, the first EditText
        // found in it is used.
        val dialog = Device.dialog().window!!.decorView
        (dialog.findViewById<EditText>(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input) ?: edit(dialog)!!).setText(text)
        Device.tap(dialog, "确定")
    }

    /**
     * Depth-first: the root itself if it is an EditText, otherwise the first child subtree that
     * yields one, and null when none does.
     */
    private fun edit(root: View): EditText? = root as? EditText
        ?: (root as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { edit(group.getChildAt(it)) } }

    @Test
    fun releaseAGoodsItemWithPicturesCategoryBrandKeywordSpecsAndDescription() {
        // Two pictures are seeded: a.png becomes the cover and both end up in goods_img.
        pictures("a.png", "b.png")
        val release = open(R.id.tv_fbsp)
        val form = screen(release)
        // Submitting the empty form checks the order of the form's checks: cover, then category;
        // the brand picker needs a category first.
        right(release)
        assertEquals("请上传商品封面图", Device.toast())
        Device.click(release.findViewById(R.id.img_avatar))
        answer(release)
        // Waits for the file to reach the store and for the loading dialog to close, so the next
        // submit sees the cover.
        Device.until("the cover upload") { "files/a.png" in Backend.store.files && !Device.dialog().isShowing }
        type(form, R.id.et_name to "丹东草莓")
        right(release)
        assertEquals("请选择商品分类", Device.toast())
        Device.click(release.findViewById(R.id.tv_brand))
        assertEquals("请先选择分类", Device.toast())

        Device.click(release.findViewById(R.id.tv_classify))
        // 浆果葡萄 is stored later as category_id 14.
        answer(release) { Device.until("the categories") { Device.find(screen(it), "浆果葡萄") != null }; Device.tap(screen(it), "浆果葡萄") }
        Device.click(release.findViewById(R.id.tv_banner))
        answer(release) { banner ->
            val grid = banner.findViewById<RecyclerView>(R.id.recyclerView)
            rows(grid)
            Device.click(views(grid)[0].findViewById(R.id.iv_photo))
            answer(banner)
            // Picking from the first cell's photo grows the grid from its first cell to three
            // cells.
            assertEquals(3, rows(grid, 3).size)
            right(banner)
            // The banner screen closes only after its upload, so the submit below has both images.
            Device.until("the banner upload") { banner.isFinishing }
        }
        Device.click(release.findViewById(R.id.tv_brand))
        answer(release) { brands ->
            val list = brands.findViewById<RecyclerView>(R.id.recyclerView)
            // Brands are checked by their first text; choosing 街角自营 gives brand_id 5 in the store.
            assertEquals(listOf("果园优选", "街角自营"), rows(list, 2).map { it.first() })
            Device.tap(screen(brands), "街角自营")
        }
        Device.click(release.findViewById(R.id.tv_keyword))
        // The keyword keeps its space and is stored as typed.
        answer(release) { type(screen(it), R.id.et_keyword to "草莓 丹东"); right(it) }
        type(form, R.id.et_unit to "盒", R.id.et_freight to "6")
        right(release)
        // The spec check comes only after unit and freight are filled.
        assertEquals("请设置商品规格", Device.toast())

        Device.click(release.findViewById(R.id.tv_spec))
        answer(release) { specs ->
            val options = specs.findViewById<RecyclerView>(R.id.spec1Recycler)
            // Opening an option before the main spec has a name is refused.
            Device.click(views(options)[0])
            assertEquals("请先输入主规格名称", Device.toast())
            type(screen(specs), R.id.et_spec1_name to "重量")
            val seconds = specs.findViewById<RecyclerView>(R.id.spec2Recycler)
            fun option(list: RecyclerView, name: String) {
                // The list's last cell is the one that adds an option; the edit screen is then
                // filled and saved with the right action.
                Device.click(views(list).last())
                answer(specs) { edit -> type(screen(edit), R.id.et_name to name); right(edit) }
            }
            // the only main option removed: the second spec can still be given options
            option(options, "1kg")
            Device.click(views(options)[0].findViewById(R.id.img_close))
            // One cell is left in the second list after the removal.
            assertEquals(1, seconds.adapter!!.itemCount)
            for (name in listOf("250g", "500g")) {
                Device.click(views(options).last())
                // An empty name is refused first; the option is then saved with the 确定 tap. Typed
                // as 250g then 500g, the store lists them as 500g, 250g.
                answer(specs) { edit -> right(edit); assertEquals("请先输入规格名称", Device.toast()); type(screen(edit), R.id.et_name to name); Device.tap(screen(edit), "确定") }
            }
            // an option opened again and saved keeps its picture
            Device.click(views(options)[0])
            // The picture is added through img_add, and the wait covers its upload before saving.
            answer(specs) { edit -> Device.click(edit.findViewById(R.id.img_add)); answer(edit); Device.until("the upload") { !Device.dialog().isShowing }; right(edit) }
            Device.click(views(options)[0])
            answer(specs) { edit -> right(edit) }
            // The kept picture is the uploaded one, whose address starts with Backend.url.
            assertTrue((options.adapter as AddSpecAdapter).data[0].spec_img.startsWith(Backend.url))
            val prices = specs.findViewById<RecyclerView>(R.id.priceRecycler)
            // Two price rows, one per main option.
            rows(prices, 2)
            // a typed price stays with no other row when the rows are rebuilt
            type(views(prices, 2)[0], R.id.et_price to "1")
            type(screen(specs), R.id.et_spec2_name to "产地")
            option(seconds, "丹东")
            assertEquals("", views(prices, 2)[0].findViewById<EditText>(R.id.et_price).text.toString())
            // a second option opened again and saved stays one option
            Device.click(views(seconds)[0])
            answer(specs) { edit -> right(edit) }
            assertEquals(2, seconds.adapter!!.itemCount)
            // Removing the second spec's only option leaves the price rows per main option only.
            Device.click(views(seconds)[0].findViewById(R.id.img_close))
            right(specs)
            // The spec screen refuses to save while prices are empty.
            assertEquals("请完善信息", Device.toast())
            // Row 0 gets 35.9, 49.9 and 20 and row 1 gets 19.9, 29.9 and 30; the store later shows
            // min 19.90, max 35.90 and stock 20 + 30 = 50.
            listOf(listOf("35.9", "49.9", "20"), listOf("19.9", "29.9", "30")).forEachIndexed { i, values ->
                type(views(prices, 2)[i], R.id.et_price to values[0], R.id.et_original_price to values[1], R.id.et_inventory to values[2])
            }
            Device.tap(screen(specs), "确定")
        }
        Device.click(release.findViewById(R.id.tv_detail))
        answer(release) { desc ->
            desc.findViewById<RichEditor>(R.id.editor).setHtml("<p>丹东九九草莓</p>")
            Device.click(desc.findViewById(R.id.complete_btn))
        }
        right(release)
        // The release screen closes once the backend has accepted it, then shows 提交成功.
        Device.until("the release") { release.isFinishing }
        assertEquals("提交成功", Device.toast())

        val goods = Backend.store.find("goods", "goods_name" to "丹东草莓").single()
        // A new goods item starts at status 0; prices carry two decimals while freight stays as
        // typed.
        assertEquals(listOf("0", "14", "5", "草莓 丹东", "盒", "6", "<p>丹东九九草莓</p>", "19.90", "35.90", "50", "重量"),
            listOf("status", "category_id", "brand_id", "keyword", "unit", "freight", "goods_content", "min_price", "max_price", "stock", "spec_name1").map { goods.str(it) })
        // Compared as a set, so the order of the uploaded images is not checked.
        assertEquals(setOf("${Backend.url}files/a.png", "${Backend.url}files/b.png"), goods.getAsJsonArray("goods_img").map { it.asString }.toSet())
        assertEquals("${Backend.url}files/a.png", goods.str("product_cover"))
        assertEquals(listOf("500g", "250g"), goods.getAsJsonArray("spec_info").map { it.asJsonObject.str("spec1_value") })
        assertEquals(goods.int("id") to "发布商品", operations().last())
    }

    @Test
    fun editAGoodsItemFromTheListKeepsItsSpecRowsAndSendsItToReview() {
        val manage = open(R.id.tv_spgl)
        // Tab 1 is the on-sale list; 赣南脐橙 is goods id 1.
        Device.tap(row(tab(manage, 1), "赣南脐橙"), "编辑")
        val release = Device.next()
        // Waits until the form has loaded the goods before changing it.
        Device.until("the goods") { release.findViewById<EditText>(R.id.et_name).text.toString() == "赣南脐橙" }
        assertEquals("柑橘橙柚", release.findViewById<TextView>(R.id.tv_classify).text.toString())
        type(screen(release), R.id.et_name to "赣南脐橙 特级", R.id.et_freight to "10")
        Device.click(release.findViewById(R.id.tv_spec))
        answer(release) { specs ->
            val prices = specs.findViewById<RecyclerView>(R.id.priceRecycler)
            rows(prices, 2)
            // Setting row 1's price to 66.00 is what raises max_price to 66.00.
            type(views(prices, 2)[1], R.id.et_price to "66.00")
            right(specs)
        }
        right(release)
        Device.until("the edit") { release.isFinishing }
        val goods = goods(1)
        // Editing puts the goods back to status 0.
        assertEquals(listOf("赣南脐橙 特级", "10", "0", "66.00"), listOf("goods_name", "freight", "status", "max_price").map { goods.str(it) })
        // Spec ids 101 and 102 are kept, so the edit updates the existing spec rows rather than
        // adding new ones.
        assertEquals(listOf(101, 102), goods.getAsJsonArray("spec_info").map { it.asJsonObject.int("id") })
        assertEquals(1 to "编辑商品", operations().last())
    }

    @Test
    fun manageGoodsByStatusSearchDelistPushPromoteResubmitDeleteAndBatchList() {
        val manage = open(R.id.tv_spgl)
        val onSale = tab(manage, 1)
        // The on-sale tab starts with five goods.
        assertEquals(5, rows(onSale, 5).size)
        search(manage, "苹果")
        // The search for 苹果 leaves one row, 烟台红富士苹果, which is goods id 2.
        Device.until("the search") { rows(onSale).size == 1 }
        Device.tap(row(onSale, "烟台红富士苹果"), "强推")
        confirm()
        // Each action waits for its row to flip to the cancel label before the next, so every
        // action is confirmed before it is checked.
        Device.until("the push") { Device.find(onSale, "取消强推") != null }
        Device.tap(row(onSale, "烟台红富士苹果"), "促销")
        confirm()
        Device.until("the promotion") { Device.find(onSale, "取消促销") != null }
        Device.tap(row(onSale, "烟台红富士苹果"), "下架")
        confirm()
        Device.until("the delisting") { goods(2).int("status") == 2 }
        // Delisting sets status 2 but keeps the push and promotion flags at 1.
        assertEquals(listOf(1, 1), listOf(goods(2).int("is_recommend"), goods(2).int("is_promotion")))

        Device.tap(screen(manage), "审核拒绝")
        // The refused tab is the fragment whose type is -1.
        val refused = tab(manage, -1)
        Device.tap(row(refused, "芒果干"), "拒绝原因")
        // The reason dialog shows the refusal text held for 芒果干.
        assertTrue(Device.texts(Device.dialog().window!!.decorView).contains("商品图片与实物不符，请重新上传"))
        Device.tap(Device.dialog().window!!.decorView, "确定")
        Device.tap(row(refused, "芒果干"), "重新提交")
        confirm()
        // Resubmitting puts goods 8 back to status 0.
        Device.until("the resubmission") { goods(8).int("status") == 0 }
        Device.tap(row(refused, "散养土鸡蛋"), "删除")
        confirm()
        // the app's answer, its loading dialog gone, and not only the store's change
        Device.until("the deletion") { Device.toast() == "删除成功" && goods(9).bool("is_delete") }

        Device.tap(screen(manage), "待上架")
        // this page came after the search for 苹果, so it lists all its goods; a search now would reload it
        // while its goods are being selected
        val offShelf = tab(manage, 2)
        // The off-shelf tab holds goods 2, 10 and 11.
        assertEquals(3, rows(offShelf, 3).size)
        Device.tap(screen(manage), "批量上架")
        // With nothing selected no confirmation shows.
        assertFalse(Device.dialog().isShowing)
        Device.click(manage.findViewById<CheckBox>(R.id.cb_all))
        Device.tap(screen(manage), "批量上架")
        confirm()
        // The batch puts all three back to status 0, goods 2 included after its delisting above.
        Device.until("the batch") { listOf(2, 10, 11).all { goods(it).int("status") == 0 } }
        // The first nine operations are the store's own records, the nine the records test lists;
        // the ones after them come from this test, in order.
        val done = operations().drop(9)
        assertEquals(listOf(2 to "设置强推", 2 to "设置促销", 2 to "下架", 8 to "提交审核", 9 to "删除商品"), done.take(5))
        // Only which goods the batch touched is checked, not its order.
        assertEquals(setOf(2, 10, 11), done.drop(5).map { it.first }.toSet())
    }
    @Test
    fun addStockToEachSpecOfAGoodsItem() {
        val manage = open(R.id.tv_spgl)
        Device.tap(row(tab(manage, 1), "赣南脐橙"), "更多")
        Device.tap(Device.dialog().window!!.decorView, "补充库存")
        val stock = Device.next()
        // 赣南脐橙 shows a stock of 200 across two specs.
        assertTrue(Device.texts(screen(stock)).containsAll(listOf("赣南脐橙", "库存：200", "5斤装", "10斤装")))
        val specs = stock.findViewById<RecyclerView>(R.id.specRecycler)
        rows(specs, 2)
        type(views(specs, 2)[0], R.id.et_count to "-3")
        Device.click(stock.findViewById(R.id.bt_add))
        // A negative count is refused with a toast and the screen stays open.
        Device.until("the refusal") { Device.toast() == "请输入正确的库存" }
        type(views(specs, 2)[0], R.id.et_count to "30")
        Device.click(stock.findViewById(R.id.bt_add))
        Device.until("the stock") { stock.isFinishing }
        assertEquals("添加成功", Device.toast())
        // Adding 30 to the first spec gives specs of 150 and 80 and a total of 200 + 30 = 230,
        // logged as 补充库存：+30.
        assertEquals(listOf("150", "80"), goods(1).getAsJsonArray("spec_info").map { it.asJsonObject.str("stock") })
        assertEquals("230", goods(1).str("stock"))
        assertEquals(1 to "补充库存：+30", operations().last())

        // more specs than the screen shows at once: each row's count is read
        Device.tap(row(tab(manage, 1), "烟台红富士苹果"), "更多")
        Device.tap(Device.dialog().window!!.decorView, "补充库存")
        val more = Device.next()
        val moreSpecs = more.findViewById<RecyclerView>(R.id.specRecycler)
        // Waits on childCount, not views, because only the rows on screen need to exist here.
        Device.until("the specs") { moreSpecs.childCount > 0 }
        moreSpecs.getChildAt(0).findViewById<EditText>(R.id.et_count).setText("10")
        Device.click(more.findViewById(R.id.bt_add))
        Device.until("the stock") { more.isFinishing }
        // Only the first row gets 10, so goods 2 goes from 150 to 160.
        assertEquals("160", goods(2).str("stock"))
    }

    @Test
    fun previewAGoodsItemPickASpecAndShareIt() {
        // Wechat is the only value given; the QQ share below then ends in the failure toast.
        System.setProperty("jshare.installed", "Wechat")
        val manage = open(R.id.tv_spgl)
        val apples = row(tab(manage, 1), "烟台红富士苹果")
        // The clicks run inside synchronized(Backend), so any backend code that takes the same
        // monitor waits until the block ends.
        val detail = synchronized(Backend) {
            Device.click(apples)
            // shared and its reviews asked for before the goods have come
            Device.next().also { right(it); Device.click(it.findViewById(R.id.ll_evaluation)) }
        }
        Device.until("the goods") { Device.find(screen(detail), "烟台红富士苹果") != null }
        // sold: the units of its paid orders
        assertTrue(Device.texts(screen(detail)).containsAll(listOf("销量：7", "库存：150", "商品评价(3)", "66%")))
        Device.click(detail.findViewById(R.id.tv_spec))
        val sheet = Device.dialog().window!!.decorView
        Device.tap(sheet, "12个装")
        Device.tap(sheet, "85mm")
        // Choosing 12个装 and 85mm shows that combination's price and stock.
        assertTrue(Device.texts(sheet).containsAll(listOf("￥62.90", "库存：20")))
        // Dismissed so that Device.dialog() below returns the share dialog.
        Device.dialog().dismiss()

        right(detail)
        Device.tap(Device.dialog().window!!.decorView, "微信好友")
        Device.until("the share") { Device.toast() == "分享成功" }
        // The shared link is Backend.url plus share/goods/ and the goods id, 2 for the apples.
        assertEquals("${Backend.url}share/goods/2", JShareInterface.getLastParams().url)
        right(detail)
        Device.tap(Device.dialog().window!!.decorView, "QQ")
        Device.until("the failure") { Device.toast() == "分享失败，请检查是否安装应用" }
        right(detail)
        Device.tap(Device.dialog().window!!.decorView, "复制链接")
        assertEquals("复制成功", Device.toast())
        val clipboard = Device.app.getSystemService(ClipboardManager::class.java)
        // Copying the link puts the same address on the clipboard.
        assertEquals("${Backend.url}share/goods/2", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun importGoodsFromTheMaterialLibraryByRowOrFromItsPreview() {
        val classify = open(R.id.tv_sck)
        Device.until("the categories") { Device.find(screen(classify), "浆果葡萄") != null }
        // Tapping a category opens the material library of that category.
        Device.tap(screen(classify), "浆果葡萄")
        val library = Device.next()
        val list = library.findViewById<RecyclerView>(R.id.recyclerView)
        // The library lists two goods in this order.
        assertEquals(listOf("阳光玫瑰葡萄", "智利车厘子"), rows(list, 2).map { it.first() })
        Device.tap(row(list, "阳光玫瑰葡萄"), "添加")
        Device.until("the import") { Device.toast() == "添加成功" }
        // The second goods is imported from its preview screen instead of its row.
        Device.click(row(list, "智利车厘子"))
        val preview = Device.next()
        Device.until("the material goods") { Device.find(screen(preview), "智利车厘子") != null }
        Device.click(preview.findViewById(R.id.bt_add_goods))
        Device.until("the second import") { preview.isFinishing }
        // Each imported goods leaves the library list, so it ends empty.
        Device.until("the rows to go") { rows(list, 0).isEmpty() }

        val copies = Backend.store.find("goods", "shop_id" to 1).filter { it.int("source_id") in listOf(2, 3) }
        // Imports are copies in shop 1 with source_id 2 and 3 and status 2, named as in the
        // library.
        assertEquals(listOf("2", "2"), copies.map { it.str("status") })
        assertEquals(listOf("阳光玫瑰葡萄", "智利车厘子"), copies.map { it.str("goods_name") })
        // Each copy logs one 从素材库添加 record, the last two in the table.
        assertEquals(copies.map { it.int("id") to "从素材库添加" }, operations().takeLast(2))
    }

    @Test
    fun readReviewsByScoreOpenOneAndReply() {
        val reviews = open(R.id.tv_sppj)
        // 全部(14) is the sum of 10 good, 2 middle and 2 bad reviews.
        Device.until("the counts") { Device.find(screen(reviews), "全部(14)") != null }
        assertTrue(Device.texts(screen(reviews)).containsAll(listOf("好评(10)", "中评(2)", "差评(2)")))
        Device.tap(screen(reviews), "差评(2)")
        // The 差评 tab is the fragment of type 0.
        val bad = tab(reviews, 0)
        assertEquals(2, rows(bad, 2).size)
        // Of the two bad reviews only one still has a 回复 button.
        val unanswered = views(bad, 2).single { Device.find(it, "回复") != null }
        Device.tap(unanswered, "回复")
        reply("")
        // An empty reply is refused before anything is sent.
        assertEquals("请输入回复内容", Device.toast())
        reply("抱歉，已为您补发")
        Device.until("the reply") { Device.toast() == "回复成功" }
        // Excluding id 6 leaves the bad review that this reply answered.
        val review = Backend.store.find("reviews", "goods_score" to 0).single { it.list("reply_list").size == 1 && it.int("id") != 6 }
        assertEquals("抱歉，已为您补发", review.list("reply_list")[0].str("comment"))

        // The list shows a reply prefixed with 回复：.
        Device.until("the reply shown") { Device.find(bad, "回复：抱歉，已为您补发") != null }
        Device.click(row(bad, "回复：抱歉，已为您补发"))
        val detail = Device.next()
        Device.until("the review") { Device.find(screen(detail), "回复：抱歉，已为您补发") != null }
        // A review that already has a reply hides the reply button on its detail screen.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_reply).visibility)
        assertTrue(Device.texts(screen(detail)).contains("差评"))

        // an anonymous review shows no avatar of its author, also once the author's has loaded
        Device.tap(screen(reviews), "中评(2)")
        // Tab 1 holds the middle reviews; the anonymous one is found by its 匿名 text.
        Device.click(row(tab(reviews, 1), "匿名"))
        val anonymous = Device.next()
        Device.until("the review") { Device.find(screen(anonymous), "匿名") != null }
        // Thirty rounds of idling plus 30 ms sleeps give background image loads time to finish
        // before the avatar is checked.
        repeat(30) { Device.idle(50); Thread.sleep(30) }
        // The avatar must still be the drawable created from the placeholder resource.
        assertEquals(R.mipmap.ic_avatar, shadowOf(anonymous.findViewById<ImageView>(R.id.img_avatar).drawable).createdFromResId)
    }

    @Test
    fun operationRecordsListTheShopsGoodsChangesNewestFirst() {
        val records = open(R.id.tv_czjl)
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        // The store's starting rows hold nine records.
        val shown = rows(list, 9)
        assertEquals(9, shown.size)
        // Newest first: the first row is 新西兰奇异果 with 提交审核 and the last is 赣南脐橙 with 发布商品.
        assertTrue(shown[0].toString(), shown[0].containsAll(listOf("新西兰奇异果", "提交审核")))
        // Each row shows its time after the 操作时间： label.
        assertTrue(shown[0].toString(), shown[0].any { it.startsWith("操作时间：20") })
        assertTrue(shown[8].toString(), shown[8].containsAll(listOf("赣南脐橙", "发布商品")))
    }

    @Test
    fun addARecommendedCategoryThenSwipeItAway() {
        val screen = open(R.id.tv_fltj)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        // The shop starts with three recommended categories.
        assertEquals(3, rows(list, 3).size)
        Device.click(screen.findViewById(R.id.bt_add))
        val picker = Device.next()
        Device.until("the categories") { Device.find(screen(picker), "蔬菜蛋品") != null }
        Device.tap(screen(picker), "蔬菜蛋品")
        // A top category, then its subcategory; 禽蛋 is added as category_id 22 after 11, 13 and 31.
        Device.tap(screen(picker), "禽蛋")
        Device.until("the answer") { Device.toast() == "添加成功" }
        // The picker closes once the backend accepts the category.
        assertTrue(picker.isFinishing)
        assertEquals(listOf(11, 13, 31, 22), Backend.store.table("recommend_categories").map { it.int("category_id") })

        // Pausing and resuming the screen reloads its list with the new category.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(screen); callActivityOnResume(screen) }
        val shown = rows(list, 4)
        // The newest category shows first.
        assertEquals(listOf("禽蛋", "坚果炒货", "热带水果", "柑橘橙柚"), shown.map { it.single() })
        val menu = views(list, 4)[0].findViewById<ViewGroup>(com.yanzhenjie.recyclerview.x.R.id.swipe_right)
        // The swipe menu's first button is clicked directly, without a swipe gesture.
        Device.click(menu.getChildAt(0))
        Device.until("the deletion") { Device.toast() == "删除成功" }
        // The deletion removes 22 and leaves the other three in order.
        assertEquals(listOf(11, 13, 31), Backend.store.table("recommend_categories").map { it.int("category_id") })

        // the same category twice: the backend's refusal shows
        Device.click(screen.findViewById(R.id.bt_add))
        val again = Device.next()
        Device.until("the categories") { Device.find(screen(again), "热带水果") != null }
        Device.tap(screen(again), "热带水果")
        Device.until("the refusal") { Device.toast() == "该分类已推荐" }
        // After the refusal the picker stays open.
        assertFalse(again.isFinishing)
    }
}
