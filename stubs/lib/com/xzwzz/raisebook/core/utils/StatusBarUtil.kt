/*
 * Stand-in for StatusBarUtil of the private "raisebook" core library (served by no registry): a
 * see-through status bar over the content, dark status-bar icons, and top padding that keeps a
 * view (a toolbar, a page header) clear of the status bar.
 */
package com.xzwzz.raisebook.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import java.util.Collections
import java.util.WeakHashMap

object StatusBarUtil {
    /** The status bar's colour where dark icons can't be had (before Android 6). */
    private var color = Color.BLACK

    fun init(color: Int) {
        this.color = color
    }

    /** Lays the content out under a transparent status bar. */
    fun immersive(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Dark status-bar icons, for light pages. */
    fun darkMode(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.statusBarColor = color
        }
    }

    /** Adds the status bar's height to the view's top padding, and to its height when fixed; once. */
    fun setPaddingSmart(context: Context, view: View) {
        if (!padded.add(view)) return
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        view.layoutParams?.let { if (it.height > 0) it.height += height }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    private val padded = Collections.newSetFromMap(WeakHashMap<View, Boolean>())
}
