/*
 * Handles a failed landing-screen load. If the view is still attached, the failure goes to
 * handleError with an empty bundle. A non-Retrofit error is passed as null.
 */
package app.ui.notifications.landing

import android.os.Bundle
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.functions.Consumer

/**
 * Shows the failure with a retry, which LandingPresenterImpl.onRetry answers by loading again.
 */
class LandingErrorConsumer(private val presenter: LandingPresenterImpl<*>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!presenter.isViewAttached) return
        presenter.handleError(throwable as? RetrofitException, Bundle(), "API_GET_LANDING_SCREENS")
    }
}
