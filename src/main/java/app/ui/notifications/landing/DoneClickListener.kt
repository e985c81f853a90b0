/*
 * Closes the landing activity with RESULT_OK. It passes the activity's selected model back to the
 * caller in the param_landing_model extra.
 */
package app.ui.notifications.landing

import android.app.Activity
import android.content.Intent
import android.view.View
import co.classplus.app.ui.common.notifications.landing.LandingActivity

class DoneClickListener(val activity: LandingActivity): View.OnClickListener {

    override fun onClick(view: View?) {
        val data = Intent()
        data.putExtra("param_landing_model", LandingActivity.getSelectedModel(activity))
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

}
