/*
 * Drives the notification screen: each request shows the loader, runs on the io scheduler,
 * delivers its result on the ui scheduler and is added to the composite disposable, while separate
 * consumer classes handle the results. Paging state (offset, page size, loading and has-more)
 * lives here, and the load consumer moves the offset after each full page. Error consumers pass
 * failures to handleError with a Bundle and an API tag, and onRetry reads them back to replay the
 * same call.
 */
package app.notifications.mvp

import android.os.Bundle
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ui.base.BasePresenter
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class NotificationPresenter<V : NotificationMvpView> @Inject constructor(dataManager: DataManager,
                                                                         schedulerProvider: SchedulerProvider,
                                                                         compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), NotificationMvpPresenter<V> {

    /**
     * Counts the items already fetched; it is sent as the request offset and grows by pageSize
     * after each full page.
     */
    var offset = 0
    /**
     * Set to true as each load starts; the load error consumer clears it.
     */
    private var loading = false
    /**
     * The number of items requested per page, and also the size below which a page counts as the
     * last one.
     */
    var pageSize = 20
    private var hasMore = true

    /**
     * Restarts paging from the first page but leaves the loading flag unchanged.
     */
    fun resetPagination() {
        offset = 0
        setHasMore(true)
    }


    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun isLoading() = loading


    override fun isHasMore() = hasMore

    override fun getUserType(): Int {
        return dataManager.getUserType()
    }

    /**
     * On success, the consumer reloads the received notifications starting at offset 0.
     */
    override fun markAllAsRead() {
        mvpView.showLoading()
        compositeDisposable.add(dataManager
                .markAllNotificationsRead(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(MarkAllReadConsumer(this), MarkAllReadErrorConsumer(this)
                ))
    }

    /**
     * clearExisting also means restart: pagination resets before the request reads offset, so the
     * page is fetched from 0. A null type is sent as the string "null".
     */
    override fun loadNotifications(clearExisting: Boolean, type: String?) {
        mvpView.showLoading()
        setLoading(true)
        if (clearExisting) {
            resetPagination()
        }
        // The offset is read here, after any reset; the type is lowercased, so "RECEIVED" is sent
        // as "received".
        compositeDisposable.add(dataManager
                .getNotifications(dataManager.accessToken, pageSize, offset, type.toString().toLowerCase())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(NotificationLoadConsumer(this, clearExisting),
                        NotificationLoadErrorConsumer(this, type, clearExisting)

                ))
    }

    override fun markAsRead(notificationId: Int?) {
        mvpView.showLoading()
        // A null id throws here, before anything is subscribed.
        compositeDisposable.add(dataManager
                .markNotificationRead(dataManager.accessToken, notificationId!!)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(MarkReadConsumer(this), MarkReadErrorConsumer(this, notificationId)
                ))

    }

    /**
     * Replays the call named by the tag using the values the error consumer stored in the bundle;
     * a null bundle throws for the load and mark-as-read cases, and an unknown tag does nothing.
     */
    override fun onRetry(bundle: Bundle?, tag: String?) {
        when (tag) {
            API_GET_NOTIFICATION_DATA -> {
                loadNotifications(bundle?.getBoolean(PARAM_TO_CLEAR)!!,bundle.getString(PARAM_TYPE))
            }

            API_MARK_ALL_AS_READ -> {
                markAllAsRead()
            }

            API_MARK_AS_READ -> {
                markAsRead(bundle?.getInt(PARAM_NOTIFICATION_ID)!!)
            }
        }
    }

    /**
     * Bundle keys and retry tags shared with the consumers; RECEIVED is the type used by the
     * reload after mark-all-read succeeds.
     */
    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_TO_CLEAR = "PARAM_TO_CLEAR"
        const val PARAM_NOTIFICATION_ID = "PARAM_NOTIFICATION_ID"
        const val API_GET_NOTIFICATION_DATA = "API_GET_NOTIFICATION_DATA"
        const val API_MARK_ALL_AS_READ = "API_MARK_ALL_AS_READ"
        const val API_MARK_AS_READ = "API_MARK_AS_READ"
        const val RECEIVED = "RECEIVED"
    }
}
