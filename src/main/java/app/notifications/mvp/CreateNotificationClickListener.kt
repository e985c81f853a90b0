/*
 * Handles a tap on the create-notification control. When
 * NotificationPanelActivity.canCreateNotification returns false, it shows an ImageDialog built
 * from a help-chat DeeplinkModel and stops. Otherwise it records the click with the analytics
 * tracker and ApiStatus, then opens CreateNotificationsActivity.
 */
package app.notifications.mvp

import android.content.Intent
import android.view.View

import app.deeplink.ApiStatus
import app.deeplink.AppInstanceProvider
import app.ui.imagedialog.ImageDialog
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity
import co.classplus.app.ui.common.notifications.recieve.NotificationPanelActivity

class CreateNotificationClickListener(val activity: NotificationPanelActivity) : View.OnClickListener {


    override fun onClick(view: View) {

        if (!NotificationPanelActivity.canCreateNotification(activity)) {
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "SCREEN_HELP_CHAT"
            // paramOne holds the banner image address that the dialog receives.
            deeplinkModel.paramOne = "https://cdn.example/image/upload/" +
                    "help_chat_banner.jpg"
            deeplinkModel.paramTwo = ""

            ImageDialog(activity, deeplinkModel).show()
            // Returning here means a blocked tap logs no analytics event and opens no screen.
            return
        }

        // The tracker is used only when getAnalytics returns a non-null object for this activity.
        if (AppInstanceProvider.getInstance().getAnalytics(activity) != null)
            AppInstanceProvider.getInstance().getAnalytics(activity).tracker.track("Create Notification click")

        ApiStatus.logEvent("Create Notification click")

        activity.startActivity(Intent(activity, CreateNotificationsActivity::class.java))
    }
}
