/*
 * Draws a typed/limit counter in the bottom-right corner once setMaxNum has been called. setMaxNum
 * sets the limit, installs a LengthFilter and enlarges the bottom padding so the text does not run
 * under the counter.
 */
package com.sydenex.shop.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An EditText that takes at most a given number of characters and shows "count/most" in its corner. */
class CountEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * 0 means no limit has been set, and onDraw then draws no counter.
     */
    private var maxNum = 0
    private val countPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#9A9CA0")
        textAlign = Paint.Align.RIGHT
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setTextHint(hint: String) {
        this.hint = hint
    }

    fun setMaxNum(maxNum: String) {
        // toInt throws NumberFormatException for a non-numeric string; for example, "200" limits
        // input to 200 characters.
        this.maxNum = maxNum.toInt()
        filters = arrayOf(InputFilter.LengthFilter(this.maxNum))
        // Adds 1.5 text heights of bottom space, for example 18 px where the text size is 12 px.
        // Each call adds the padding again.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + (countPaint.textSize * 1.5f).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (maxNum > 0) {
            // scrollX and scrollY are added because the canvas arrives translated by the scroll;
            // this keeps the counter in the visible corner.
            val x = scrollX + width - paddingRight.toFloat()
            val y = scrollY + height - countPaint.textSize / 2
            canvas.drawText("${text?.length ?: 0}/$maxNum", x, y, countPaint)
        }
    }
}
