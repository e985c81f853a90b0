/*
 * Handles a successful mark-all-read call: if the view is still attached, it hides the loader and
 * reloads the received notifications from the first page.
 */
package app.notifications.mvp

import app.notifications.mvp.NotificationPresenter.Companion.RECEIVED
import co.classplus.app.data.model.base.BaseResponseModel
import io.reactivex.functions.Consumer

class MarkAllReadConsumer(private val presenter: NotificationPresenter<*>) : Consumer<BaseResponseModel> {
    override fun accept(baseData: BaseResponseModel) {
        if (presenter.isViewAttached) {
            presenter.mvpView.hideLoading()
            presenter.loadNotifications(true, RECEIVED)
        }
    }
}
