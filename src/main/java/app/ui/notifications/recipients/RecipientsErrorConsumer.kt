/*
 * Handles a failed recipients load. If the view is still attached, the failure goes to handleError
 * under API_GET_RECIPIENTS with an empty bundle. A non-Retrofit error is passed as null.
 */
package app.ui.notifications.recipients

import android.os.Bundle
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.functions.Consumer

/**
 * Shows the failure with a retry, which RecipientsPresenterImpl.onRetry answers by loading the same
 * type again.
 */
class RecipientsErrorConsumer(private val presenter: RecipientsPresenterImpl<*>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!presenter.isViewAttached) return
        presenter.handleError(throwable as? RetrofitException, Bundle(), "API_GET_RECIPIENTS")
    }
}
