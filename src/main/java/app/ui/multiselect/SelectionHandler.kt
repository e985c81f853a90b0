/*
 * Mirrors a row's checked state into the adapter's selectedItems, adding or removing by itemId.
 */
package app.ui.multiselect

import co.classplus.app.ui.base.Selectable

class SelectionHandler(private val adapter: SelectableAdapter) : ItemSelectionListener {

    override fun onSelectionChanged(selectable: Selectable, selected: Boolean) {
        if (selected) {
            adapter.selectedItems[selectable.itemId] = selectable
        } else {
            adapter.selectedItems.remove(selectable.itemId)
        }
    }
}
