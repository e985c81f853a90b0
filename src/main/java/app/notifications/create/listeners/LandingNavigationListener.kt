/*
 * Opens LandingActivity for a result under REQUEST_LANDING. When the activity already holds a
 * landing model, it is passed as the param_landing_model extra; with none set, the intent carries
 * no extra.
 */
package app.notifications.create.listeners

import android.content.Intent
import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity
import co.classplus.app.ui.common.notifications.landing.LandingActivity

class LandingNavigationListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(activity, LandingActivity::class.java)
        if (activity.landingModel != null) {
            intent.putExtra("param_landing_model", activity.landingModel)
        }
        // 101: request code for the landing screen
        activity.startActivityForResult(intent, CreateNotificationsActivity.REQUEST_LANDING)
    }
}
