/*
 * Shows a paged list of group-buy items for one status and handles actions on each row. loadData
 * asks ActivityApi for the page at currentPage, clears the adapter first on refresh, and passes
 * last_page back to the base list. A row tap either returns that item to GroupBuyActivity as its
 * result, in pick mode, or opens the item's detail page. Buttons inside a row delete, take down or
 * edit the item, or open its orders or members. Delete and take-down both ask for confirmation
 * first and remove the row only in onSuccess.
 */
package com.sydenex.shop.main.ui.shop.group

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
import com.sydenex.shop.main.adapter.shop.GroupManageAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity

/**
 * 拼团
 */
class GroupManageFragment : BaseListFragment() {
    companion object {
        /**
         * With setResult left false, you get the normal management list. Passing true makes a row
         * tap finish the host and hand back the tapped item.
         */
        fun getInstance(type: Int,setResult: Boolean=false): GroupManageFragment {
            val fragment = GroupManageFragment()
            fragment.arguments = bundleOf("type" to type,"set_result" to setResult)
            return fragment
        }

    }

    private val setResult by lazy { arguments?.getBoolean("set_result",false) as Boolean }
    /**
     * Falls back to the on-sale status when no arguments are present. The same value is the status
     * filter for groupAsync and is also passed to the adapter.
     */
    private val type by lazy { arguments?.getInt("type") ?: AppConfig.ACTIVITY_CSZ }
    internal val api by lazy { RetrofitClient.instance.create(ActivityApi::class.java) }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
    override val mAdapter = GroupManageAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        mAdapter.type = type
    }

    override fun loadData(refresh: Boolean) {
        launchNet(api.groupAsync(page = currentPage, status = type), object : NetCallBack<Page<GoodsDetailBean>>() {
            override fun onSuccess(result: Page<GoodsDetailBean>) {
                // The old rows are cleared only once the new page has arrived, so the list does
                // not go blank while a refresh is still loading.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }
        }, scope)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            if (setResult){
                // Pick mode: the tapped bean is put in the result Intent under "data". The
                // fragment then casts its context to GroupBuyActivity to set the result and
                // finish.
                val intent= Intent().apply { putExtra("data",mAdapter.data[position]) }
                (mContext as GroupBuyActivity).setResult(Activity.RESULT_OK,intent)
                (mContext as GroupBuyActivity).finish()
            }else{
                GoodsDetailActivity.start(mContext, AppConfig.GROUP, mAdapter.data[position].id)
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_del -> del(position)
                R.id.tv_down -> down(position)
                R.id.tv_edit -> AddGroupBuyActivity.start(mContext, mAdapter.data[position].id)
                R.id.tv_look_order -> OrderActivity.start(mContext, order_type = AppConfig.GROUP, type_id = mAdapter.data[position].id)
                R.id.tv_group_user -> GroupUserActivity.start(mContext, mAdapter.data[position].id)
            }
        }
    }

    private fun del(position: Int) {
        with(QMUIDialog.MessageDialogBuilder(activity)) {
            setTitle("温馨提示")
            setMessage("是否确认删除？")
            addAction("取消") { dialog, _ -> dialog.dismiss() }
            // The position is captured when the dialog is built and is read again when the request
            // succeeds. A progress dialog made by dialog("删除中") is passed to NetCallBack for the
            // duration of the call.
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                launchNet(api.delGroupAsync(group_id = mAdapter.data[position].id), object : NetCallBack<String>(dialog = this@GroupManageFragment.dialog("删除中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("删除成功")
                        // The row is removed locally instead of reloading the list from the
                        // server.
                        mAdapter.remove(mAdapter.data[position])
                    }
                }, scope)
            }
            create().show()
        }
    }

    private fun down(position: Int) {
        with(QMUIDialog.MessageDialogBuilder(activity)) {
            setTitle("温馨提示")
            setMessage("是否确认下架？")
            addAction("取消") { dialog, _ -> dialog.dismiss() }
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                // Works the same way as del: confirm, call the API with the row's id, and on
                // success show a toast and remove the row locally.
                launchNet(api.endGroupAsync(group_id = mAdapter.data[position].id), object : NetCallBack<String>(dialog = this@GroupManageFragment.dialog("下架中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("下架成功")
                        mAdapter.remove(mAdapter.data[position])
                    }
                }, scope)
            }
            create().show()
        }
    }

}
