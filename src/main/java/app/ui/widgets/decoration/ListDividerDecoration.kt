/*
 * getItemOffsets reserves the divider's height under each row except the last. onDraw then paints
 * the divider into that gap, below the content of the rows.
 */
package app.ui.widgets.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws divider under every row but the last, across the list's width less its padding.
 */
class ListDividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Uses the adapter position against the item count, so the last item gets no gap even
        // while rows are added or removed.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = divider.intrinsicHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            // Starts below the child's bottom margin, which is where the reserved offset begins.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
