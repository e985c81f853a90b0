/*
 * Reloads the panel's list from the start when the user pulls down. It turns the spinner off right
 * away instead of waiting for the response.
 */
package app.notifications.mvp

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds

class PullRefreshListener(private val panel: NotificationPanelFragment) : SwipeRefreshLayout.OnRefreshListener{

    override fun onRefresh() {
        // Passing true makes showNotifications clear the adapter before adding the new page.
        panel.presenter.loadNotifications(true, panel.viewType)
        panel.requireView().findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout).isRefreshing = false
    }
}
