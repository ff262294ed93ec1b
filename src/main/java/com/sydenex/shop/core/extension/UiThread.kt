package com.sydenex.shop.core.extension

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [block] on the main thread after [delay] ms. */
fun Any.uiThread(delay: Long = 0L, block: () -> Unit) {
    mainHandler.postDelayed(block, delay)
}

/** The same, for callers that name the object it runs for. */
@JvmName("uiThreadFor")
fun uiThread(owner: Any?, delay: Long, block: () -> Unit) {
    mainHandler.postDelayed(block, delay)
}
