/*
 * Deletes one notification on the server for the attached view. deleteNotification shows loading,
 * then sends the stored access token and the id on the io scheduler. The result goes to the
 * success and error consumers on the ui scheduler, and the error consumer is also given the id.
 * onRetry runs the delete again only for the API_DELETE_NOTIFICATION key, reading the id from the
 * bundle under PARAM_NOTIFICATION_ID.
 */
package app.ui.notifications.delete

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DeleteNotificationPresenter<V: DeleteView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DeletePresenter<V> {

    override fun onRetry(bundle: Bundle?, apiKey: String?) {
        // Any other key matches no branch, so the retry does nothing.
        when(apiKey) {
            API_DELETE_NOTIFICATION -> deleteNotification(bundle!!.getInt(
                PARAM_NOTIFICATION_ID))
        }
    }

    override fun deleteNotification(id: Int) {
        mvpView.showLoading()
        // The subscription is kept in the shared composite alongside the presenter's other
        // requests.
        compositeDisposable.add(
            dataManager.deleteNotification(dataManager.accessToken, id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    DeleteSuccessConsumer(this),
                    DeleteErrorConsumer(this, id)
                )
        )
    }

    companion object {
        private const val API_DELETE_NOTIFICATION = "API_DELETE_NOTIFICATION"
        private const val PARAM_NOTIFICATION_ID = "PARAM_NOTIFICATION_ID"
    }

}
