/*
 * Spreads the gaps so every column gets the same width. Each item takes a share of the gap on each
 * side, worked out from its column alone (position % spanCount).
 */
package com.sydenex.shop.core.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * Equal gaps of [spacing] dp between the items of a grid of [spanCount] columns, and around it
 * too when [includeEdge].
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Converted from dp to px once, when the decoration is built.
     */
    private val spacing = ConvertUtils.dp2px(spacing.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that has no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        if (includeEdge) {
            // Example with 2 columns and gap s: column 0 gets left s and right s/2, column 1 gets
            // left s/2 and right s. The middle gap is then s, and so is each edge.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            // Only the first row gets a top gap; every row gets a bottom gap, so gaps between rows
            // stay single.
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // Without edges, 2 columns give column 0 left 0 and right s/2, and column 1 left s/2
            // and right 0.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // Every row but the first gets a top gap.
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
