/*
 * Shows one page of seckill activities filtered by a status code and lets the user act on each
 * entry. getInstance stores the status and a selection flag in the arguments, and lazy properties
 * read them back. The status goes to the adapter and to every seckillAsync page request, whose
 * results are appended or, on refresh, replace the list. Tapping an item either returns it to the
 * hosting SeckillActivity or opens its goods detail. Child buttons delete, take down or edit the
 * item, or list its orders, and delete and take-down are confirmed through a dialog first.
 */
package com.sydenex.shop.main.ui.shop.seckill

import android.app.Activity
import android.content.Intent

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ActivityApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.SeckillManageAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity

/**
 * 秒杀活动列表
 */
class SeckillManageFragment : BaseListFragment() {
    /**
     * Selection flag from getInstance; when true, item taps return the tapped bean to the host
     * activity instead of opening its details.
     */
    private val set_result by lazy {
        arguments?.getBoolean("set_result", false) as Boolean
    }

    /**
     * Falls back to the on-sale code only when there are no arguments at all, because getInt
     * returns 0 for a missing key in a bundle that exists.
     */
    private val type by lazy {
        arguments?.getInt("type") ?: AppConfig.ACTIVITY_CSZ
    }
    private val api by lazy {
        RetrofitClient.instance.create(ActivityApi::class.java)
    }

    companion object {
        /**
         * setResult defaults to false, so callers that pass only a status get browse mode.
         */
        fun getInstance(type: Int, setResult: Boolean = false): SeckillManageFragment {
            val fragment = SeckillManageFragment()
            fragment.arguments = bundleOf("type" to type, "set_result" to setResult)
            return fragment
        }
    }

    override val mAdapter = SeckillManageAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        // The adapter receives the same status code that filters the requests in loadData.
        mAdapter.type = type
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            api.seckillAsync(
                page = currentPage,
                status = type
            ),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    // On refresh the old rows are dropped first, so the fetched page replaces the
                    // list; otherwise it is appended after the existing rows.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, view, position ->
            if (set_result) {
                val intent = Intent()
                intent.putExtra("data", mAdapter.data[position])
                (mContext as SeckillActivity).setResult(Activity.RESULT_OK, intent)
                (mContext as SeckillActivity).finish()
            } else {
                // Browse mode opens the goods detail for this entry, passing the SECKILL kind and
                // the item's id.
                GoodsDetailActivity.start(
                    mContext,
                    AppConfig.SECKILL,
                    mAdapter.data[position].id
                )
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_del -> {
                    del(position)
                }
                R.id.tv_down -> {
                    down(position)
                }
                R.id.tv_edit -> {
                    AddSeckillActivity.start(mContext, mAdapter.data[position].id)
                }
                R.id.tv_look_order -> {
                    OrderActivity.start(
                        mContext,
                        order_type = AppConfig.SECKILL,
                        type_id = mAdapter.data[position].id
                    )
                }
            }
        }
    }

    private fun del(position: Int) {
        // 标题、提示内容、取消与确定按钮
        QMUIDialog.MessageDialogBuilder(activity).run {
            setTitle("温馨提示")
            setMessage("是否确认删除？")
            addAction("取消") { dialog, _ -> dialog.dismiss() }
            // Only the confirm action sends the request; it dismisses the prompt first and hands
            // the callback a dialog built by dialog(...) for the duration of delActivityAsync.
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { qmuiDialog, _ ->
                qmuiDialog.dismiss()
                launchNet(
                    api.delActivityAsync(kill_id = mAdapter.data[position].id),
                    object : NetCallBack<String>(dialog = dialog("删除中")) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("删除成功")
                            // On success the row is removed locally, without reloading the page
                            // from the server.
                            mAdapter.remove(mAdapter.data[position])
                        }
                    },
                    scope
                )
            }
        }.create().show()
    }

    /**
     * Follows the same confirm-then-request flow as del but calls endActivityAsync, and on success
     * the taken-down entry also leaves this list.
     */
    private fun down(position: Int) {
        // 标题、提示内容、取消与确定按钮
        QMUIDialog.MessageDialogBuilder(activity).run {
            setTitle("温馨提示")
            setMessage("是否确认下架？")
            addAction("取消") { dialog, _ -> dialog.dismiss() }
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { qmuiDialog, _ ->
                qmuiDialog.dismiss()
                launchNet(
                    api.endActivityAsync(kill_id = mAdapter.data[position].id),
                    object : NetCallBack<String>(dialog = dialog("下架中")) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("下架成功")
                            mAdapter.remove(mAdapter.data[position])
                        }
                    },
                    scope
                )
            }
        }.create().show()
    }


    /**
     * The default LinearLayoutManager orientation gives a single vertical list of entries.
     */
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
