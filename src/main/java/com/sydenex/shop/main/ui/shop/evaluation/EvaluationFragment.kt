/*
 * Pages through evaluations filtered by rating type, goods id and order id read from the fragment
 * arguments. loadData appends each fetched page and hands last_page to loadFinished. On a refresh
 * it restarts at page 1 and clears the old rows only when the new page arrives. When an
 * EventEvaBean arrives on the bus, rows with the same id are re-fetched and replaced in place.
 * Tapping a row's child view opens a reply dialog, and a successful reply reloads the list from
 * page one.
 */
package com.sydenex.shop.main.ui.shop.evaluation

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.EvaluationAdapter
import com.sydenex.shop.main.bean.EvaluateBean
import com.sydenex.shop.main.bean.EventEvaBean
import com.sydenex.shop.main.bean.Page

import android.text.InputType

/**
 * @function 评价列表
 */
class EvaluationFragment : BaseListFragment() {

    companion object {
        /**
         * These bundle keys must match the ones the lazy fields below read back.
         */
        fun getInstance(type: Int, goodsId: Int, orderId: Int): EvaluationFragment {
            val fragment = EvaluationFragment()
            val bundle = bundleOf("type" to type, "goods_id" to goodsId, "order_id" to orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val api: GoodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }
    /**
     * The -1 fallback applies only when there are no arguments. A bundle without the key gives
     * getInt's default of 0.
     */
    private val type: Int by lazy { arguments?.getInt("type") ?: -1 }
    private val goodsId: Int by lazy { arguments?.getInt("goods_id") ?: -1 }
    private val orderId: Int by lazy { arguments?.getInt("order_id") ?: -1 }
    override val mAdapter = EvaluationAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        // A fragment opened for a goods item switches the adapter to type 1.
        if (goodsId != -1) {
            mAdapter.type = 1
        }
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }
        // The tab's rating type is sent as goods_score, and currentPage selects which page is
        // requested.
        launchNet(this, api.getCommentListAsync(page = currentPage, goods_id = goodsId, order_id = orderId, goods_score = type), object : NetCallBack<Page<EvaluateBean>>() {

            override fun onSuccess(result: Page<EvaluateBean>) {
                if (refresh) {
                    // Clearing happens inside the callback, so old rows stay visible until the
                    // refreshed page has loaded.
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }

        }, scope)
    }

    override fun setListener() {
        // Any child view click in a row opens the reply dialog for that row's position.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            showReplyDialog(position)
        }
        // Refresh the matching item when an evaluation changes elsewhere
        Bus.bus.ofType(EventEvaBean::class.java).subscribe {
            // Each row whose id matches is re-fetched on its own.
            mAdapter.data.forEachIndexed { index, bean ->
                if (it.id == bean.id) {
                    // Each matching index gets its own detail request. If two rows share the id,
                    // two requests are made.
                    getData(index)
                }
            }
        }.registerInBus(this)
    }

    private fun getData(position: Int) {
        // The detail response overwrites the row at the same index, and notifyItemChanged redraws
        // only that row.
        launchNet(this, api.getCommentDetailAsync(id = mAdapter.data[position].id), object : NetCallBack<EvaluateBean>() {

            override fun onSuccess(result: EvaluateBean) {
                mAdapter.data[position] = result
                mAdapter.notifyItemChanged(position)
            }

        }, scope)
    }

    private fun replyComment(position: Int, comment: String) {
        launchNet(this, api.replyCommentAsync(id = mAdapter.data[position].id, comment = comment), object : NetCallBack<String>() {

            override fun onSuccess(result: String) {
                ToastUtils.showShort("回复成功")
                // The list reloads from page one so the new reply shows. Any further pages loaded
                // earlier are dropped until the user scrolls again.
                loadData(true)
            }

        }, scope)
    }

    private fun showReplyDialog(position: Int) {
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("")
        builder.setPlaceholder("请输入回复内容")
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.addAction("确定") { dialog, _ ->
            val text = builder.editText.text
            // Empty input keeps the dialog open and shows a toast. The dialog closes only after
            // the reply request has been started.
            if (!text.isNullOrEmpty()) {
                replyComment(position, text.toString())
                dialog.dismiss()
            } else {
                ToastUtils.showShort("请输入回复内容")
            }
        }
        val dialog: QMUIDialog = builder.create()
        dialog.show()
    }

    /**
     * The evaluations are laid out in a single vertical list.
     */
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

}
