package com.sydenex.shop.core.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.CoroutineScope

/**
 * describe : 基类fragment. Shows the layout of getLayoutId(), then runs initView, initData and
 * setListener, in that order, as BaseActivity does.
 */
abstract class BaseFragment : Fragment() {

    lateinit var mContext: Context

    val scope: CoroutineScope
        get() = lifecycleScope

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Bus.unregister(this)
        initView()
        initData()
        setListener()
    }

    /** A page's bus subscriptions live as long as the page, as BaseActivity's do; a new view drops them before it registers them again. */
    override fun onDestroy() {
        Bus.unregister(this)
        super.onDestroy()
    }

    open fun initView() {}

    open fun initData() {}

    open fun setListener() {}

    /** Shows a loading dialog with [tips] and gives it back. */
    fun dialog(tips: String = "加载中"): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(mContext)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        dialog.show()
        return dialog
    }

    /** Asks to confirm [msg]; runs [method] on confirm. */
    fun showDialog(msg: String, method: () -> Unit) {
        QMUIDialog.MessageDialogBuilder(mContext).apply {
            setTitle("温馨提示")
            setMessage(msg)
            addAction("取消") { dialog, _ -> dialog.dismiss() }
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                method()
            }
        }.create().show()
    }
}
