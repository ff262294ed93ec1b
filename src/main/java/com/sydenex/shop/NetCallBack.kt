package com.sydenex.shop

import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.shop.core.exception.RequestException

/**
 * The answer of one launchNet request. [dialog], a loading dialog already shown, is dismissed when
 * the request ends. A failure is toasted; with [showTip] the screen also shows its error page.
 */
abstract class NetCallBack<T>(val showTip: Boolean = true, val dialog: QMUITipDialog? = null) {

    abstract fun onSuccess(result: T)

    open fun onError(e: RequestException) {
        ToastUtils.showShort(e.message)
    }
}
