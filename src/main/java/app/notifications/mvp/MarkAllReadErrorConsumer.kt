/*
 * Handles a failed mark-all-read call: if the view is attached, it hides the loader and, for any
 * status except 406, passes the error to the presenter under the mark-all retry tag.
 */
package app.notifications.mvp

import android.os.Bundle
import app.notifications.mvp.NotificationPresenter.Companion.API_MARK_ALL_AS_READ
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.functions.Consumer

class MarkAllReadErrorConsumer(private val presenter: NotificationPresenter<*>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        val e = throwable as? RetrofitException
        if (e?.getStatusCode() != 406) {
            val bundle = Bundle()
            presenter.handleError(e, bundle, API_MARK_ALL_AS_READ)
        }
    }
}
