package com.sydenex.shop.core.extension

import com.blankj.utilcode.util.ToastUtils

// Input checks: each gives back the value when it is filled in, or toasts msg and gives null.

private fun <T> T.orTip(valid: Boolean, msg: String): T? {
    if (valid) return this
    ToastUtils.showShort(msg)
    return null
}

fun String?.access(msg: String) = orTip(!isNullOrEmpty(), msg)

fun String?.checkInput(msg: String) = orTip(!isNullOrEmpty(), msg)

fun String?.checkNotEmpty(msg: String) = orTip(!isNullOrEmpty(), msg)

@JvmName("checkValueNotEmpty")
fun checkNotEmpty(value: String?, msg: String) = value.checkNotEmpty(msg)

fun String?.checkString(msg: String) = orTip(!isNullOrEmpty(), msg)

fun String?.matchOrNull(msg: String) = orTip(!isNullOrEmpty(), msg)

fun String?.notEmpty(msg: String) = orTip(!isNullOrEmpty(), msg)

fun String?.validateNotEmpty(msg: String) = orTip(!isNullOrEmpty(), msg)

/** An id is set when it is 0 or more; -1 stands for none. */
fun Int.accessId(msg: String) = orTip(this >= 0, msg)

@JvmName("accessIdOf")
fun accessId(id: Int, msg: String) = id.accessId(msg)
