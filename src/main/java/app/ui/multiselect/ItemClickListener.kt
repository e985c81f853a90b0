/*
 * Lets the whole row act as the checkbox.
 */
package app.ui.multiselect

import android.view.View

/**
 * A tap anywhere on the row toggles its checkbox.
 */
class ItemClickListener(private val holder: SelectableViewHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        // With no checkbox the tap does nothing. Otherwise the toggle fires the checkbox's own
        // change listener.
        holder.checkBox?.toggle()
    }
}
