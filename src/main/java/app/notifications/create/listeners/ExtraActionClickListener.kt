/*
 * Click handler that only asks the activity to show its extra actions; the clicked view is
 * ignored.
 */
package app.notifications.create.listeners

import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

class ExtraActionClickListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.showExtraActions()
    }
}
