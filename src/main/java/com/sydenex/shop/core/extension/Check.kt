package com.sydenex.shop.core.extension

import com.blankj.utilcode.util.ToastUtils

// Input checks: each gives back the value when it is filled in, or toasts msg and gives null.

private fun <T> T.orTip(valid: Boolean, msg: String): T? {
    if (valid) return this
    ToastUtils.showShort(msg)
    return null
}

fun String?.checkNotEmpty(msg: String) = orTip(!isNullOrEmpty(), msg)

/** An id is set when it is 0 or more; -1 stands for none. */
fun Int.accessId(msg: String) = orTip(this >= 0, msg)
