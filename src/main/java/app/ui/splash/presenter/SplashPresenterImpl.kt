/*
 * Drives the splash screen: reports whether the stored login mode is logged in, and fetches org
 * settings while holding the result back until the timer has also fired. A successful result goes
 * to OrgSettingsSuccessHandler, and any failure goes to SplashErrorHandler, which opens login.
 */
package app.ui.splash.presenter

import app.data.DataManager
import app.deeplink.ApiStatus
import app.deeplink.rx.SchedulerProvider
import app.ui.splash.SplashPresenter
import app.ui.splash.SplashView
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SplashPresenterImpl<V : SplashView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    SplashPresenter<V> {

    override val isUserLoggedIn: Boolean
        get() {
            // Any mode other than the MODE_LOGGED_IN type, including unknown values, counts as
            // logged out.
            return when (dataManager.getLoggedInMode()) {
                ApiStatus.LoggedInMode.MODE_LOGGED_IN.type -> true
                else -> false
            }
        }

    override fun loadOrgSettings(orgId: Int, orgCode: String) {
        // With no view attached, nothing is requested, because the request reads the org code and
        // name from the view.
        mvpView ?: return

        // emits the org settings no earlier than 1.5 seconds after subscribing
        compositeDisposable.add(
            Single.zip(
                Single.timer(1500, TimeUnit.MILLISECONDS),
                dataManager.getOrgSettings(mvpView.getOrgCode(), mvpView.getOrgName(), orgId, orgCode),
                OrgSettingsZipper
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(OrgSettingsSuccessHandler(this), SplashErrorHandler(this))
        )

    }

    companion object

}
