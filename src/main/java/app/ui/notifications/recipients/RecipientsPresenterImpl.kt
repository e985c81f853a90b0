/*
 * Loads recipients of one type for the stored access token. It records the type, shows loading,
 * fetches on the io scheduler and hands the results to the success and error consumers on the ui
 * scheduler. The success consumer is also given the type. onRetry ignores its bundle and tag and
 * reloads the recorded type.
 */
package app.ui.notifications.recipients

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RecipientsPresenterImpl<V: RecipientsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RecipientsPresenter<V> {

    /** The type last asked for, which a retry loads again. */
    private var type = ""

    override fun loadRecipients(type: String) {
        // The type is stored before the request starts, so a retry after a failure reloads this
        // same type.
        this.type = type
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getRecipients(dataManager.accessToken, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    RecipientsSuccessConsumer(this, type),
                    RecipientsErrorConsumer(this)
                )
        )
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        loadRecipients(type)
    }
}
