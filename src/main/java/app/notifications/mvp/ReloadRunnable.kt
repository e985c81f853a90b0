/*
 * Reloads the panel from the start when run, one second after a received item is marked read.
 */
package app.notifications.mvp

class ReloadRunnable(private val panel: NotificationPanelFragment) : Runnable {

    override fun run() {
        panel.presenter.loadNotifications(true, panel.viewType)
    }
}
