package com.sydenex.shop.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/** A LinearLayout whose children take no touches while it is set to no-click (a form under review). */
class NoClickLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var noClick = false

    fun setNoClick(noClick: Boolean) {
        this.noClick = noClick
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = noClick || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean = noClick || super.onTouchEvent(event)
}
