/*
 * Shows the user's past withdrawals as a paged list on top of BaseListActivity. loadData fetches
 * the page given by currentPage and adds its records to the adapter. When refresh is true, old
 * rows are cleared first. last_page goes to loadFinished. Tapping a child view in a row opens a
 * dialog with that record's reason.
 */
package com.sydenex.shop.main.ui.mine.wallet

import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.WithdrawalHistoryAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.WithdrawalRecordsBean

class WithdrawalHistoryActivity : BaseListActivity() {
    override val mAdapter = WithdrawalHistoryAdapter()
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("提现记录")
    }

    /**
     * Clearing only when refresh is true keeps rows already loaded when a later page is appended.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.instance.create(ShopApi::class.java)
                .withdrawRecordsAsync(page = currentPage),
            object : NetCallBack<Page<WithdrawalRecordsBean>>() {
                override fun onSuccess(result: Page<WithdrawalRecordsBean>) {
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // Called after the rows are added, handing the server's last_page to the base
                    // class.
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun setListener() {
        // Any child-view click in a row, whatever the view, opens the reason for the row at that
        // position.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            showRefuseReason(bean.reason)
        }
    }

    private fun showRefuseReason(reason: String?) {
        val builder: QMUIDialog.MessageDialogBuilder = QMUIDialog.MessageDialogBuilder(activity)
        // reason may be null and is passed on unchanged.
        builder.setMessage(reason)
        // The dialog's only action just dismisses it.
        builder.addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog: QMUIDialog, _: Int ->
            dialog.dismiss()
        })
        builder.create().show()
    }
}
