/*
 * Loads the landing screens for the stored access token. The fetch runs on the io pool, and the
 * results go to the success and error consumers on the Android main thread. onRetry ignores its
 * bundle and tag and simply loads again.
 */
package app.ui.notifications.landing

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LandingPresenterImpl<V: LandingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), LandingPresenter<V> {

    override fun loadLandingScreens() {
        // Loading is shown only when a view is attached, but the request runs either way.
        if (isViewAttached()) {
            mvpView.showLoading()
        }
        compositeDisposable.add(
            dataManager.getLandingScreens(dataManager.accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    LandingSuccessConsumer(this),
                    LandingErrorConsumer(this)
                )

        )
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        loadLandingScreens()
    }
}
