/*
 * Logs the send click, then sends at once when targeting everyone. Otherwise it sends only if at
 * least one recipient is selected, and shows a toast instead when none is.
 */
package app.notifications.create.listeners

import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

class SendNotificationClickListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.trackEvent("Notification send click")
        if (!activity.isSendToAll) {

            // Requires selectedRecipients to be non-null whenever isSendToAll is false; the !!
            // throws otherwise.
            if (activity.selectedRecipients!!.size > 0) {
                activity.sendNotification()
            } else {
                activity.showToast("Select at least one recipient !!")
            }
        } else
            activity.sendNotification()
    }
}
