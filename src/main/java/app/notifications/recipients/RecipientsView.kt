/*
 * View contract for showing fetched recipients; the model passed in may be null.
 */
package app.notifications.recipients

import co.classplus.app.data.model.notifications.NotificationRecipientsModel
import app.ui.base.MvpView

interface RecipientsView : MvpView {
    fun showRecipients(notificationRecipients: NotificationRecipientsModel?)
}
