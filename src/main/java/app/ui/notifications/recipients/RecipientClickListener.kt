/*
 * Keeps the activity's selected and unselected recipient maps in step as a recipient is toggled.
 * Both maps are keyed by the recipient's value, and the recipient is moved from one map to the
 * other. When selectAll is false, the click also updates the select-all control.
 */
package app.ui.notifications.recipients

import app.notifications.recipients.RecipientsAdapter
import co.classplus.app.data.model.notifications.RecipientModel
import co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity

class RecipientClickListener(val activity: RecipientDetailsActivity): RecipientsAdapter.RecipentClickedListnar {

    override fun onRecipientClicked(recipient: RecipientModel, selectAll: Boolean) {
        if (recipient.isSelected) {
            activity.unselectedRecipients.remove(recipient.value)
            activity.selectedRecipients[recipient.value] = recipient
            // A single click sets select-all on only when the adapter then reports every row
            // selected.
            if (activity.adapter.areAllSelected() && !selectAll) {
                // 1 = every recipient selected
                activity.setSelectionMode(1)
                RecipientDetailsActivity.updateSelectAll(activity, true)
            }
        } else {
            activity.selectedRecipients.remove(recipient.value)
            activity.unselectedRecipients[recipient.value] = recipient
            // Any single deselect turns select-all off, but while selectAll is true the control is
            // left untouched.
            if (!selectAll) {
                RecipientDetailsActivity.updateSelectAll(activity, false)
            }
        }
    }

}
