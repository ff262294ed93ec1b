/*
 * The clear mark is the end compound drawable, refreshed by a TextWatcher after each change. The
 * touch handler treats an ACTION_UP over that drawable's area as a clear. The start, top and
 * bottom drawables set by layouts are kept.
 */
package com.sydenex.shop.core.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ConvertUtils
import com.sydenex.shop.core.R

/**
 * An EditText that shows a clear mark at its end while it holds text; a tap on the mark empties
 * it and tells the OnClearListener.
 */
class XEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnClearListener {
        fun onClear()
    }

    /**
     * At most one listener; a later setOnClearListener replaces the earlier one.
     */
    private var onClearListener: OnClearListener? = null

    /**
     * This must be declared before init, because showClearMark reads it there. The bounds are
     * fixed at 32×16 dp, since setCompoundDrawablesRelative uses them as they are.
     */
    private val clearMark = ContextCompat.getDrawable(context, R.mipmap.ic_clear)!!.apply {
        setBounds(0, 0, ConvertUtils.dp2px(32f), ConvertUtils.dp2px(16f))
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = showClearMark()
        })
        // The watcher is added after the super constructor has set any XML text, so this call
        // shows the mark for that first text.
        showClearMark()
    }

    fun setOnClearListener(listener: OnClearListener) {
        onClearListener = listener
    }

    private fun showClearMark() {
        // Order is start, top, end, bottom; only the end slot is replaced.
        val drawables = compoundDrawablesRelative
        val mark = if (text.isNullOrEmpty()) null else clearMark
        setCompoundDrawablesRelative(drawables[0], drawables[1], mark, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Counts only when the finger lifts inside the end area between the text area and the end
        // padding, where the mark is drawn, and only while there is text to clear.
        if (event.action == MotionEvent.ACTION_UP && !text.isNullOrEmpty() &&
            event.x >= width - totalPaddingEnd && event.x <= width - paddingEnd
        ) {
            // setText("") also fires the watcher, which removes the mark.
            setText("")
            onClearListener?.onClear()
            // The lift is consumed, so the EditText does not handle it as an ordinary tap.
            return true
        }
        return super.onTouchEvent(event)
    }
}
