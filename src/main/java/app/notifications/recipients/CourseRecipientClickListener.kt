/*
 * Logs the event, then moves a clicked course recipient into the activity's selected or unselected
 * course map and out of the other, and tells the activity the recipients changed.
 */
package app.notifications.recipients

import co.classplus.app.data.model.notifications.RecipientModel
import co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity

class CourseRecipientClickListener(
    private val activity: NotificationRecipientsActivity
) : RecipientsAdapter.RecipentClickedListnar {
    override fun onRecipientClicked(recipient: RecipientModel, selectAll: Boolean) {
        activity.logEvent("Notification courses")
        // Branches on the model's isSelected flag; the selectAll argument is ignored.
        if (recipient.isSelected) {
            // Both maps are keyed by getValue, so removing from one and putting into the other
            // keeps each value in exactly one map.
            activity.getUnselectedCourses().remove(recipient.getValue())
            activity.getSelectedCourses()[recipient.getValue()] = recipient
            NotificationRecipientsActivity.onRecipientsChanged(activity)
        } else {
            activity.getSelectedCourses().remove(recipient.getValue())
            activity.getUnselectedCourses()[recipient.getValue()] = recipient
            NotificationRecipientsActivity.onRecipientsChanged(activity)
        }
    }
}
