/*
 * Logs the event, then moves a clicked batch recipient into the activity's selected or unselected
 * map and out of the other, and tells the activity the recipients changed.
 */
package app.notifications.recipients

import co.classplus.app.data.model.notifications.RecipientModel
import co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity

class BatchRecipientClickListener(
    private val activity: NotificationRecipientsActivity
) : RecipientsAdapter.RecipentClickedListnar {
    override fun onRecipientClicked(recipient: RecipientModel, selectAll: Boolean) {
        activity.logEvent("Notification batches")
        // Branches on the model's own isSelected flag, already set by the click, not the selectAll
        // argument.
        if (recipient.isSelected) {
            // Both maps are keyed by getValue, so a repeated click overwrites the entry instead of
            // adding a second one.
            activity.getUnselectedBatches().remove(recipient.getValue())
            activity.getSelectedBatches()[recipient.getValue()] = recipient
            NotificationRecipientsActivity.onRecipientsChanged(activity)
        } else {
            activity.getSelectedBatches().remove(recipient.getValue())
            activity.getUnselectedBatches()[recipient.getValue()] = recipient
            NotificationRecipientsActivity.onRecipientsChanged(activity)
        }
    }
}
