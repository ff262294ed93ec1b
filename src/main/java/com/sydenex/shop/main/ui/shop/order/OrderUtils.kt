/*
 * Wraps the seller's order and refund actions in confirm or input dialogs. A confirmed action
 * sends its request through launchNet on the activity's scope, with a progress dialog made by
 * act.dialog. On success it shows a toast, posts an event on Bus so other listeners can refresh,
 * and passes the server's string result to the caller's callback. Two bottom-sheet menus pick a
 * screen to open from the tapped label. The last dialog only shows a refusal reason.
 */
package com.sydenex.shop.main.ui.shop.order

import android.app.Activity
import android.text.InputType
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.chat.ChatUtils
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.EventOrderManage
import com.sydenex.shop.main.bean.EventRefundBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.utils.BaseUtils

/**
 * Being a Kotlin object, one instance and its api are shared by every caller.
 */
object OrderUtils {
    /**
     * Created from RetrofitClient.instance on first access and reused by every request below.
     */
    private val api by lazy { RetrofitClient.instance.create(OrderApi::class.java) }

    /**
     * 改价格
     */
    fun changePrice(act: BaseActivity, order_id: Int, callback: (String) -> Unit) {
        // The builder is kept in its own variable because the confirm action reads
        // builder.editText after the dialog is built.
        val builder = QMUIDialog.EditTextDialogBuilder(act).setTitle("改价")
        // The input type lets the user type digits with one decimal point, for example 12.50. The
        // text is sent as a string without being parsed, so its range is not checked here.
        val dialog = builder.setPlaceholder("请输入价格")
            .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
                // The dialog was dismissed one line earlier, so a null or empty field only shows
                // the prompt toast. The user must open the dialog again to retry.
                val text = builder.editText?.text
                if (text != null && text.isNotEmpty()) {
                    launchNet(
                        api.changeMoneyAsync(order_id = order_id, pay_money = text.toString()),
                        object : NetCallBack<String>(
                            dialog = act.dialog("修改中"),
                        ) {
                            override fun onSuccess(result: String) {
                                ToastUtils.showShort("修改成功")
                                // The event is sent before callback, so Bus listeners learn of the
                                // new price whether or not the caller reacts to it.
                                Bus.send(EventOrderManage())
                                callback(result)
                            }
                        }, scope = act.scope
                    )
                } else {
                    ToastUtils.showShort("请输入价格")
                }
            }
        dialog.create().show()
    }

    /**
     * 同意退款
     */
    fun agreeRefund(act: BaseActivity, refund_id: Int, callback: (String) -> Unit) {
        // The dialog has no input; confirming sends status 1 for this refund_id with no reason.
        QMUIDialog.MessageDialogBuilder(act).setTitle("温馨提示")
            .setMessage("确认要同意退款吗？")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                // The confirm dialog is dismissed before the request starts, so the progress
                // dialog from act.dialog is the only feedback while it runs.
                launchNet(
                    api.setRefundStatusAsync(refund_id = refund_id, status = 1),
                    object : NetCallBack<String>(
                        dialog = act.dialog("同意中"),
                    ) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("同意退款")
                            Bus.send(EventRefundBean())
                            callback(result)
                        }
                    }, scope = act.scope
                )
            }
            .create()
            .show()
    }

    /**
     * 拒绝退款
     */
    fun refuseRefund(act: BaseActivity, refund_id: Int, callback: (String) -> Unit) {
        // The title is an empty string; only the placeholder tells the user what to type.
        val builder = QMUIDialog.EditTextDialogBuilder(act).setTitle("")
        val dialog = builder.setPlaceholder("请输入拒绝原因")
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction("确定") { dialog, _ ->
                val text = builder.editText?.text
                // A reason made only of spaces passes this check and is sent unchanged as
                // reason.
                if (text != null && text.isNotEmpty()) {
                    // Status 2 together with the typed text as reason is the refusal request,
                    // while agreeRefund and confirmRefund send status 1 without a reason.
                    launchNet(
                        api.setRefundStatusAsync(
                            refund_id = refund_id,
                            status = 2,
                            reason = text.toString(),
                        ),
                        object : NetCallBack<String>(
                            dialog = act.dialog("拒绝中"),
                        ) {
                            override fun onSuccess(result: String) {
                                ToastUtils.showShort("拒绝成功")
                                Bus.send(EventRefundBean())
                                callback(result)
                            }
                        }, scope = act.scope
                    )
                    // Dismissal happens only in this branch. An empty reason therefore leaves the
                    // dialog open beside the toast, unlike changePrice, which closes its dialog
                    // before checking.
                    dialog.dismiss()
                } else {
                    ToastUtils.showShort("请输入拒绝原因")
                }
            }
        dialog.create().show()
    }

    /**
     * 确认收货
     */
    fun confirmRefund(act: BaseActivity, refund_id: Int, callback: (String) -> Unit) {
        // The same status 1 request as agreeRefund is sent here; only the prompt, progress text
        // and toast differ.
        QMUIDialog.MessageDialogBuilder(act).setTitle("温馨提示")
            .setMessage("确认要确认收货吗？")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                launchNet(
                    api.setRefundStatusAsync(refund_id = refund_id, status = 1),
                    object : NetCallBack<String>(
                        dialog = act.dialog("确认中"),
                    ) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("确认收货成功")
                            Bus.send(EventRefundBean())
                            callback(result)
                        }
                    }, scope = act.scope
                )
            }
            .create()
            .show()
    }

    /**
     * 显示更多操作
     */
    fun showMoreOperation(act: BaseActivity, id: Int) {
        // The when below compares tag with the same literals placed in values, so renaming a menu
        // label means changing the matching branch too.
        BaseUtils.showBottomSheet(
            act,
            title = "",
            values = arrayListOf("订单记录", "订单备注"),
            listener = { dialog, itemView, position, tag ->
                dialog.dismiss()
                when (tag) {
                    "订单备注" -> {
                        OrderNoteActivity.start(act, id)
                    }
                    "订单记录" -> {
                        OrderRecordsActivity.start(act, id)
                    }
                }
            }
        ).show()
    }

    /**
     * 显示更多操作
     */
    fun showRefundMoreOperation(act: BaseActivity, order: OrderBean) {
        // Same dispatch pattern as showMoreOperation, but the second entry opens a chat instead of
        // notes.
        BaseUtils.showBottomSheet(
            act,
            title = "",
            values = arrayListOf("订单记录", "联系买家"),
            listener = { dialog, itemView, position, tag ->
                dialog.dismiss()
                when (tag) {
                    "联系买家" -> {
                        // The chat helper gets the whole OrderBean, while the records screen below
                        // gets only order.id.
                        ChatUtils.chatRefund(act, order)
                    }
                    "订单记录" -> {
                        OrderRecordsActivity.start(act, order.id)
                    }
                }
            }
        ).show()
    }

    /**
     * 显示拒绝原因
     */
    fun showRefuseReason(act: Activity, reason: String) {
        // Takes a plain Activity, since no scope or progress dialog is needed. The reason is shown
        // unchanged as the message, with no title and a single button that only dismisses.
        QMUIDialog.MessageDialogBuilder(act).setMessage(reason).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
            dialog.dismiss()
        }.create().show()
    }
}
