/*
 * Keeps the adapter's selection map in step with check changes and passes taps and the new count
 * to the adapter's Interaction, if one is set.
 */
package app.chat.recipient

import co.classplus.app.data.model.chatV2.ChatUser

class RecipientSelectionListener(private val adapter: RecipientAdapter) : RecipientAdapter.OnMultipleRecipientSelectionItemSelectListener {
    override fun onItemSelectionChanged(selectable: ChatUser, isSelected: Boolean) {
        if (isSelected) {
            adapter.getSelectedMap().put(selectable.userId, selectable)
        } else {
            adapter.getSelectedMap().remove(selectable.userId)
        }
        // If two users were selected and one is unchecked, the count sent is 1.
        adapter.getInteraction()?.onSelectionCountChanged(adapter.getSelectedMap().size)
    }

    override fun onItemClicked(selectable: ChatUser) {
        adapter.getInteraction()?.onUserClicked(selectable)
    }
}
