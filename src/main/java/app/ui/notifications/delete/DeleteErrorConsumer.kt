/*
 * Handles a failed delete. If the view is still attached, it hides the loader and shows the delete
 * error. It then stores the notification id in a bundle and hands that to handleError, so a retry
 * can delete the same id again.
 */
package app.ui.notifications.delete

import android.os.Bundle
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.functions.Consumer

/**
 * Shows the failure and offers a retry with the bundle DeleteNotificationPresenter.onRetry reads.
 */
class DeleteErrorConsumer(private val presenter: DeleteNotificationPresenter<*>, private val id: Int) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        presenter.mvpView.showDeleteError()
        val bundle = Bundle()
        bundle.putInt(PARAM_NOTIFICATION_ID, id)
        // An error that is not a RetrofitException reaches handleError as null, and the retry
        // bundle is sent either way.
        presenter.handleError(throwable as? RetrofitException, bundle, API_DELETE_NOTIFICATION)
    }

    companion object {
        // The keys of DeleteNotificationPresenter's (private) companion.
        private const val API_DELETE_NOTIFICATION = "API_DELETE_NOTIFICATION"
        private const val PARAM_NOTIFICATION_ID = "PARAM_NOTIFICATION_ID"
    }
}
