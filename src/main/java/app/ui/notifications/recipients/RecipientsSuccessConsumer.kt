/*
 * Handles loaded recipients. If the view is still attached, it hides the loader and shows the
 * recipients together with the type this consumer was built for.
 */
package app.ui.notifications.recipients

import co.classplus.app.data.model.notifications.NotificationRecipientsModel
import io.reactivex.functions.Consumer

class RecipientsSuccessConsumer(private val presenter: RecipientsPresenterImpl<*>, private val type: String) : Consumer<NotificationRecipientsModel> {
    override fun accept(recipients: NotificationRecipientsModel) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        presenter.mvpView.showRecipients(recipients, type)
    }
}
