/*
 * Declares the presenter contract for the notification screen: paged loads by type, single and
 * bulk mark-as-read, and the loading and has-more flags that control paging.
 */
package app.notifications.mvp

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface NotificationMvpPresenter<V : MvpView> : MvpPresenter<V> {

    fun loadNotifications(clearExisting: Boolean, type : String?)

    fun markAsRead(notificationId : Int?)

    fun markAllAsRead()

    fun setLoading(isLoading : Boolean)

    fun isLoading() : Boolean

    fun isHasMore() : Boolean

    fun getUserType() : Int

}
