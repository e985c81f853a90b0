/*
 * Click handler that passes every click straight to the activity's createNotification, with no
 * checks or tracking of its own.
 */
package app.notifications.create.listeners

import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

class CreateActionClickListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.createNotification()
    }
}
