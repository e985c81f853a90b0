/*
 * Declares the view contract that the notification presenter drives: showing a page, either
 * replacing or adding to the list, or showing an error state.
 */
package app.notifications.mvp

import co.classplus.app.data.model.notifications.NotificationResponseModel
import app.ui.base.MvpView

interface NotificationMvpView : MvpView {

    fun showNotifications(clearExisting: Boolean, notificationResponse : NotificationResponseModel.NotificationResponse?)

    fun showErrorState()

}
