/*
 * Shows a paged, searchable list of the user's goods with status AppConfig.GOODS_YFB and returns
 * the one tapped to the caller. loadData fetches the current page with the current keyword, and
 * refresh decides whether earlier rows are dropped. The search field's search action and its clear
 * button change keyword and reload. The caller may pass ids already chosen, and those items are
 * refused with a toast. The pick comes back through setResult for request code 111.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.adapter.shop.ChooseGoodsAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.Page

class ChooseGoodsActivity : BaseListActivity() {
    /**
     * Sent with every page request; set only by the search action or the clear button before a
     * reload.
     */
    private var keyword = ""
    /**
     * Null when opened through the start overload without a list, which the click handler allows
     * for.
     */
    private val hasChoose by lazy {
        intent.getStringArrayListExtra("list")
    }

    override val mAdapter = ChooseGoodsAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()
        setSearchToolbar("请输入商品名字")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this,
            RetrofitClient.instance.create(GoodsApi::class.java)
                .getMyGoodsListAsync(page = currentPage, status = AppConfig.GOODS_YFB, keyword = keyword),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    // A refresh replaces the rows; otherwise the new page is appended after the
                    // loaded ones.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // Gives the list base the last page number so it can decide whether more pages
                    // exist.
                    loadFinished(result.last_page)
                }
            }, scope)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // Goods already chosen by the caller cannot be picked again
            if (!hasChoose.isNullOrEmpty()) {
                // Ids are compared as strings because the caller's list holds strings, so item id
                // 12 matches "12" and is refused.
                if (hasChoose!!.contains(mAdapter.data[position].id.toString())) {
                    ToastUtils.showShort("已添加过")
                    return@setOnItemClickListener
                }
            }
            // The result carries the id as a string under "id" and the whole bean under "data".
            val intent = Intent()
            intent.putExtra("id", mAdapter.data[position].id.toString())
            intent.putExtra("data", mAdapter.data[position])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val etSearch = setSearchToolbar("搜索商品")
        etSearch.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Surrounding spaces are trimmed, and the list is reloaded as a refresh so old
                // results are replaced.
                keyword = etSearch.text.toString().trim()
                loadData(true)
                KeyboardUtils.hideSoftInput(etSearch)
                true
            } else false
        }
        etSearch.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                keyword = ""
                loadData(true)
                // The keyboard is hidden through a delayed uiThread call rather than at once.
                uiThread(100) { KeyboardUtils.hideSoftInput(etSearch) }
            }
        })
    }

    companion object {
        /**
         * No exclusion list here, so every item can be picked; both overloads use request code
         * 111.
         */
        fun start(context: Context) {
            val intent = Intent(context, ChooseGoodsActivity::class.java)
            (context as Activity).startActivityForResult(intent, 111)
        }

        fun start(context: Context, list: ArrayList<String>) {
            val intent = Intent(context, ChooseGoodsActivity::class.java)
            intent.putExtra("list", list)
            (context as Activity).startActivityForResult(intent, 111)
        }
    }
}
