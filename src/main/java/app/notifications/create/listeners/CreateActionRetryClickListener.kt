/*
 * Retry click handler that acts exactly like the create click, calling createNotification on the
 * activity with no other steps.
 */
package app.notifications.create.listeners

import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

class CreateActionRetryClickListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.createNotification()
    }
}
