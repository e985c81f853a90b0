/*
 * Receives the item and its new checked state each time a checkbox changes.
 */
package app.ui.multiselect

import co.classplus.app.ui.base.Selectable

interface ItemSelectionListener {
    fun onSelectionChanged(selectable: Selectable, selected: Boolean)
}
