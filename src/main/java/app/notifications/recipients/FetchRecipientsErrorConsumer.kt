/*
 * Handles an error on the recipients fetch. If the view is still attached, the failure goes to the
 * presenter's handleError with an empty bundle under API_FETCH_RECIPIENTS. A non-Retrofit error is
 * passed as null.
 */
package app.notifications.recipients

import android.os.Bundle
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.functions.Consumer

/**
 * Shows the failure with a retry, which RecipientsPresenterImpl.onRetry answers by fetching again.
 */
class FetchRecipientsErrorConsumer(private val presenter: RecipientsPresenterImpl<*>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!presenter.isViewAttached) return
        presenter.handleError(throwable as? RetrofitException, Bundle(), "API_FETCH_RECIPIENTS")
    }
}
