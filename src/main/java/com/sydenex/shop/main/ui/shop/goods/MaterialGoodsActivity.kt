/*
 * Shows a paged, searchable list of goods from one category and lets the user add any item to
 * their own goods, dropping it from the list once the server accepts. loadData asks for a page
 * using the current keyword, page and category id. A refresh resets the page to 1 and replaces the
 * list, while other loads append and pass last_page to loadFinished. Submitting or clearing the
 * search box sets the keyword and reloads from page 1. EventMaterial messages on the bus also
 * remove every entry with a matching id.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.adapter.shop.MaterialGoodsAdapter
import com.sydenex.shop.main.bean.EventMaterial
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.Page

class MaterialGoodsActivity : BaseListActivity() {
    companion object {
        fun start(context: Context, cid: Int) {
            context.startActivity(Intent(context, MaterialGoodsActivity::class.java).apply {
                putExtra("cid", cid)
            })
        }
    }

    /**
     * Falls back to -1 when the extra is missing. It is read lazily because the intent is not
     * there when fields are first set up.
     */
    private val cid: Int by lazy { intent.getIntExtra("cid", -1) }
    private val api: GoodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }
    private var keyword: String = ""
    override val mAdapter: MaterialGoodsAdapter = MaterialGoodsAdapter()

    private fun addGoods(goods: GoodsDetailBean) {
        // On success it removes the same goods object, not a position, so it still hits the right
        // row if the list changed during the request.
        launchNet(
            api.addMyGoodsAsync(goods_id = goods.id),
            object : NetCallBack<String>(dialog = dialog("添加中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("添加成功")
                    mAdapter.remove(goods)
                }
            }, scope
        )
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        Bus.bus.ofType(EventMaterial::class.java).subscribe {
            // The list is copied first so removing entries does not change the collection being
            // looped over, and every entry with the event's id is removed.
            for (goods in mAdapter.data.toList()) {
                if (it.id == goods.id) {
                    mAdapter.remove(goods)
                }
            }
        }.registerInBus(this)
    }

    override fun loadData(refresh: Boolean) {
        // A non-refresh load uses currentPage as it stands.
        if (refresh) currentPage = 1
        launchNet(
            api.materialGoodsAsync(page = currentPage, keyword = keyword, category_id = cid),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    if (refresh) {
                        // The list is cleared only when the new page has arrived, so a failed
                        // refresh leaves the old rows showing.
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun setListener() {
        mAdapter.setOnItemChildClickListener { _, _, position ->
            addGoods(mAdapter.data[position])
        }
        val etSearch: XEditText = setSearchToolbar("搜索商品")
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            var ret = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Surrounding spaces are trimmed, so "  bolt " searches for "bolt".
                keyword = etSearch.text.toString().trim()
                loadData(true)
                KeyboardUtils.hideSoftInput(etSearch)
                // Only the search action is consumed; any other action returns false and keeps its
                // default handling.
                ret = true
            }
            ret
        }
        etSearch.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                keyword = ""
                loadData(true)
                // Hiding the keyboard waits 100 ms rather than running at once.
                uiThread(100L) {
                    KeyboardUtils.hideSoftInput(etSearch)
                }
            }
        })
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
