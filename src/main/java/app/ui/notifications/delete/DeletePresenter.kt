/*
 * Presenter contract that adds one call to delete a notification by id.
 */
package app.ui.notifications.delete

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface DeletePresenter<V: MvpView>: MvpPresenter<V> {
    fun deleteNotification(id: Int)
}
