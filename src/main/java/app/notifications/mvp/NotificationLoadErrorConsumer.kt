/*
 * Handles a failed page fetch: it always clears the presenter's loading flag, then, if the view is
 * attached, it hides the loader, and for any status except 406 it shows the error state and
 * reports the error.
 */
package app.notifications.mvp

import android.os.Bundle
import app.notifications.mvp.NotificationPresenter.Companion.API_GET_NOTIFICATION_DATA
import app.notifications.mvp.NotificationPresenter.Companion.PARAM_TO_CLEAR
import app.notifications.mvp.NotificationPresenter.Companion.PARAM_TYPE
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.functions.Consumer

class NotificationLoadErrorConsumer(private val presenter: NotificationPresenter<*>, private val type : String?, private val clearExisting: Boolean) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Paging may go on after a failed page.
        presenter.setLoading(false)
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        // Any throwable other than RetrofitException becomes null and gets the error state.
        val e = throwable as? RetrofitException
        if (e?.getStatusCode() != 406) {
            presenter.mvpView.showErrorState()
            // The bundle records the type and clear flag of this request so that onRetry can
            // repeat the same load.
            val bundle = Bundle()
            bundle.putString(PARAM_TYPE, type)
            bundle.putBoolean(PARAM_TO_CLEAR, clearExisting)
            presenter.handleError(e, bundle, API_GET_NOTIFICATION_DATA)
        }
    }
}
