/*
 * Row holder that shows an item's name and a checkbox whose changes go to a listener bound per
 * item.
 */
package app.ui.multiselect

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.base.Selectable
import co.nedstark.ede.R

class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var nameView: TextView? = null
    var checkBox: CheckBox? = null

    init {
        nameView = itemView.findViewById(R.id.tv_selectable_name)
        checkBox = itemView.findViewById(R.id.cb_selectable)
        itemView.setOnClickListener(ItemClickListener(this))
    }

    fun bind(selectable: Selectable, checked: Boolean, listener: ItemSelectionListener) {
        nameView?.text = selectable.itemName

        // Detaching first stops setting isChecked on a recycled row from reporting a change for
        // the item previously bound to it.
        checkBox?.setOnCheckedChangeListener(null)
        checkBox?.isChecked = checked
        checkBox?.setOnCheckedChangeListener(CheckChangeListener(listener, selectable))
    }
}
