/*
 * Handles a failed single mark-as-read call: if the view is attached, it hides the loader and, for
 * any status except 406, gives the error to the presenter along with the notification id.
 */
package app.notifications.mvp

import android.os.Bundle
import app.notifications.mvp.NotificationPresenter.Companion.API_MARK_AS_READ
import app.notifications.mvp.NotificationPresenter.Companion.PARAM_NOTIFICATION_ID
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.functions.Consumer

class MarkReadErrorConsumer(private val presenter: NotificationPresenter<*>, private val notificationId : Int?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        val e = throwable as? RetrofitException
        if (e?.getStatusCode() != 406) {
            val bundle = Bundle()
            // The id is stored so that onRetry can resend the same call; markAsRead already fails
            // on a null id before it builds this consumer.
            bundle.putInt(PARAM_NOTIFICATION_ID, notificationId!!)
            presenter.handleError(e, bundle, API_MARK_AS_READ)
        }
    }
}
