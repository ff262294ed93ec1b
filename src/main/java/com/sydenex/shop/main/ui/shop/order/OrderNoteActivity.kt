/*
 * Shows the notes attached to one order as a list and lets the user add or delete them. The order
 * id arrives as the "id" extra set by start. It is read lazily once, then passed both to the list
 * request in loadData and to AddOrderNoteActivity from the toolbar button. loadData fetches the
 * whole note list in one request and either replaces or appends the adapter's rows. onRestart
 * calls it with refresh, so the list is rebuilt whenever the screen returns to the front, such as
 * after adding a note. Tapping a row's child view asks for confirmation and then deletes that note
 * on the server before removing it locally.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.OrderNoteAdapter
import com.sydenex.shop.main.bean.OrderNoteBean

class OrderNoteActivity : BaseListActivity() {

    /**
     * Falls back to -1 when the extra is absent, and that value is sent unchanged to the list
     * request and to AddOrderNoteActivity.
     */
    private val order_id by lazy { intent.getIntExtra("id", -1) }
    override val mAdapter = OrderNoteAdapter()

    override fun layoutManager(): LinearLayoutManager =
        LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()

        setToolbar("订单备注")
        setGrayBackground()

        set12ItemDecoration()

        toolbarRight.run {
            text = "添加"
            setOnClickListener {
                AddOrderNoteActivity.start(activity, order_id)
            }
        }
    }

    /**
     * The request carries only the order id, so every call returns the full list; with refresh
     * false the result is appended after the rows already shown instead of replacing them.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            this@OrderNoteActivity,
            RetrofitClient.instance.create(OrderApi::class.java).orderRemarksAsync(
                order_id = order_id
            ),
            object : NetCallBack<List<OrderNoteBean>>(false) {
                override fun onSuccess(result: List<OrderNoteBean>) {
                    if (refresh) {
                        this@OrderNoteActivity.mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    loadFinished(1)
                }

                // On a failed request the parent's error handling runs first, then showEmpty is
                // called even if earlier rows are still in the adapter.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }
            },
            scope
        )
    }

    /**
     * onRestart runs when the activity comes back from the stopped state, so returning from
     * AddOrderNoteActivity reloads with refresh true and the new note appears.
     */
    override fun onRestart() {
        super.onRestart()
        loadData(true)
    }

    override fun setListener() {
        mAdapter.setOnItemChildClickListener { _, view, position ->
            QMUIDialog.MessageDialogBuilder(activity).run {
                // title
                setTitle("温馨提示")

                // message
                setMessage("是否确认删除？")

                addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }

                // icon 0, negative action style 2
                addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                    dialog.dismiss()

                    // The note is read from the tapped row only once the user confirms, not when
                    // the dialog opens.
                    val note = mAdapter.data[position]
                    // Local removal happens only in onSuccess, so a failed delete leaves the row
                    // in place.
                    launchNet(
                        this@OrderNoteActivity,
                        RetrofitClient.instance.create(OrderApi::class.java).delOrderRemarksAsync(
                            id = note.id
                        ),
                        object : NetCallBack<String>(dialog = this@OrderNoteActivity.dialog("删除中")) {
                            override fun onSuccess(result: String) {
                                ToastUtils.showShort("删除成功")
                                // Removes the object captured at confirm time rather than an
                                // index, so the row taken out is the one whose id was sent.
                                mAdapter.remove(note)
                            }
                        },
                        scope
                    )
                }

                // create the dialog and show it
                create().show()
            }
        }
    }

    companion object {
        fun start(
            context: Context,
            id: Int
        ) {
            // Builds an explicit intent whose "id" extra is the key order_id reads back.
            context.startActivity(Intent(
                context,
                OrderNoteActivity::class.java
            ).apply {
                putExtra(
                    "id",
                    id
                )
            })
        }
    }
}
