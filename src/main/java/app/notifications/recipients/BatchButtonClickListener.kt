/*
 * Opens the batch recipient selection when its view is clicked, by passing the activity and the
 * "batch" key to the activity's static opener.
 */
package app.notifications.recipients

import android.view.View
import co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity

class BatchButtonClickListener(
    private val activity: NotificationRecipientsActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        NotificationRecipientsActivity.openRecipientSelection(activity, "batch")
    }
}
