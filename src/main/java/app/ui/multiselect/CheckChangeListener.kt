/*
 * Every check change goes to the listener with the bound item, including changes made in code
 * through setChecked or toggle.
 */
package app.ui.multiselect

import android.widget.CompoundButton
import co.classplus.app.ui.base.Selectable

/**
 * Reports a row's checkbox change as a selection change of its item.
 */
class CheckChangeListener(private val listener: ItemSelectionListener, private val selectable: Selectable) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        listener.onSelectionChanged(selectable, isChecked)
    }
}
