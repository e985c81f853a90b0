/*
 * Opens the panel's help video through DeeplinkRouter on click, and does nothing when
 * NotificationPanelActivity.getHelpVideoData returns null.
 */
package app.notifications.mvp

import android.view.View

import app.deeplink.DeeplinkRouter
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.ui.common.notifications.recieve.NotificationPanelActivity

class HelpVideoClickListener(val activity: NotificationPanelActivity) : View.OnClickListener {


    override fun onClick(view: View) {
        val helpVideoData: HelpVideoData? = NotificationPanelActivity.getHelpVideoData(activity)
        if (helpVideoData != null) {
            DeeplinkRouter.openHelpVideo(activity, helpVideoData)
        }
    }

}
