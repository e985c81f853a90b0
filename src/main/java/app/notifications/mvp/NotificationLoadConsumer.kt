/*
 * Applies one fetched page: if the view is attached, it updates the presenter's paging state, then
 * hides the loader and passes the page to the view.
 */
package app.notifications.mvp

import co.classplus.app.data.model.notifications.NotificationResponseModel
import io.reactivex.functions.Consumer

class NotificationLoadConsumer(private val presenter: NotificationPresenter<*>, private val clearExisting : Boolean) : Consumer<NotificationResponseModel> {
    override fun accept(response: NotificationResponseModel) {
        if (!presenter.isViewAttached) return
        val data = response.notificationResponse!!
        // A short page ends paging, while a full page moves the offset forward; for example, with
        // a pageSize of 20, a page of 20 items moves the offset from 0 to 20.
        if (data.notificationResponseList!!.size < presenter.pageSize) {
            presenter.setHasMore(false)
        } else {
            presenter.setHasMore(true)
            presenter.offset += presenter.pageSize
        }
        presenter.mvpView.hideLoading()
        presenter.mvpView.showNotifications(clearExisting, response.notificationResponse)
    }
}
