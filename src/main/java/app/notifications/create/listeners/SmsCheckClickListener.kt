/*
 * Click handler for the SMS checkbox that only records a tracking event and changes no state.
 */
package app.notifications.create.listeners

import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

class SmsCheckClickListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.trackEvent("Notif SMS check click")
    }
}
