/*
 * Handles the "mark all as read" tap in the received view. It asks the presenter to mark
 * everything read and shows the refresh spinner. It does nothing when the panel's last known
 * unread count is zero.
 */
package app.notifications.mvp

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds

class MarkAsReadClickListener(private val panel: NotificationPanelFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if(panel.unreadCount > 0 ){
            panel.presenter.markAllAsRead()
            // The spinner stays on until something turns it off, such as the panel's hideLoading.
            panel.requireView().findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout).isRefreshing = true
        }
    }
}
