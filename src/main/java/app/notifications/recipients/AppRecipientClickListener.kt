package app.notifications.recipients

import co.classplus.app.data.model.notifications.RecipientModel
import co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity

/**
 * Logs the event, then passes the recipient on; the selectAll argument is ignored.
 */
class AppRecipientClickListener(
    private val activity: NotificationRecipientsActivity
) : RecipientsAdapter.RecipentClickedListnar {
    override fun onRecipientClicked(recipient: RecipientModel, selectAll: Boolean) {
        activity.logEvent("Notification app downloads")
        activity.onAppRecipientClicked(recipient)
    }
}
