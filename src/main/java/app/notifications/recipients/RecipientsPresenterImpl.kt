/*
 * Loads notification recipients off the UI thread and hands the result or error to consumer
 * objects that hold this presenter. A retry runs the same fetch again.
 */
package app.notifications.recipients

import android.os.Bundle
import co.classplus.app.ui.base.BasePresenter
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class RecipientsPresenterImpl<V : RecipientsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RecipientsPresenter<V> {
    override fun fetchRecipients() {
        // Loading is shown before the request, so the consumers must hide it on both success and
        // error.
        getMvpView().showLoading()
        // The subscription is held in the shared CompositeDisposable, which allows it to be
        // disposed together with the presenter's other work.
        getCompositeDisposable().add(getDataManager().getNotificationRecipients(getDataManager().getAccessToken(), null)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe(FetchRecipientsSuccessConsumer(this), FetchRecipientsErrorConsumer(this)))
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        // The bundle and tag are ignored; every retry repeats the same request.
        fetchRecipients()
    }
}
