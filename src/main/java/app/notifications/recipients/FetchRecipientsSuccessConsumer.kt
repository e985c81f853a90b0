/*
 * Handles success on the recipients fetch. If the view is still attached, it hides the loader and
 * passes on the loaded recipients. A detached view gets nothing.
 */
package app.notifications.recipients

import co.classplus.app.data.model.notifications.NotificationRecipientsModel
import io.reactivex.functions.Consumer

class FetchRecipientsSuccessConsumer(private val presenter: RecipientsPresenterImpl<*>) : Consumer<NotificationRecipientsModel> {
    override fun accept(recipients: NotificationRecipientsModel) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        presenter.mvpView.showRecipients(recipients)
    }
}
