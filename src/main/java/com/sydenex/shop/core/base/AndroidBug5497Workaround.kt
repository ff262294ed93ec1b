package com.sydenex.shop.core.base

import android.app.Activity
import android.graphics.Rect
import android.widget.FrameLayout

/**
 * Android bug 5497: with the content laid out under the status bar, the window does not shrink
 * for the soft keyboard. This makes the content as tall as the part of the window left visible.
 */
object AndroidBug5497Workaround {

    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val child = content.getChildAt(0) ?: return
        var previous = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect().also { child.getWindowVisibleDisplayFrame(it) }.bottom
            if (visible > 0 && visible != previous) {
                val full = child.rootView.height
                val keyboard = full - visible
                child.layoutParams.height = if (keyboard > full / 4) visible else FrameLayout.LayoutParams.MATCH_PARENT
                child.requestLayout()
                previous = visible
            }
        }
    }
}
