/*
 * View contract that receives the fetched recipients together with the type they were loaded for.
 */
package app.ui.notifications.recipients

import app.ui.base.MvpView
import co.classplus.app.data.model.notifications.NotificationRecipientsModel

interface RecipientsView: MvpView {
    fun showRecipients(recipients: NotificationRecipientsModel, type: String)
}
