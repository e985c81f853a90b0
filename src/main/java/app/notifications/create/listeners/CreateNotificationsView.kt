/*
 * Marker view interface for notification creation; it adds nothing to MvpView.
 */
package app.notifications.create.listeners

import app.ui.base.MvpView

interface CreateNotificationsView : MvpView
