package com.sydenex.shop.core.extension

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [block] on the main thread after [delay] ms. */
fun Any.uiThread(delay: Long = 0L, block: () -> Unit) {
    mainHandler.postDelayed(block, delay)
}
