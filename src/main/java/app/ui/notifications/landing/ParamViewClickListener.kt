/*
 * Opens the params dialog over params for the primary param view. The chosen param is written by
 * ParamSelectionListener to the selected model's primaryParam and shown in the container's
 * tvParamName label.
 */
package app.ui.notifications.landing

import android.view.View
import android.widget.LinearLayout
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.common.notifications.landing.LandingActivity

class ParamViewClickListener(val params: ArrayList<NameId>, val paramViewContainer: LinearLayout,
                             val secondaryContainer: LinearLayout, val index: Int,
                             val activity: LandingActivity, val selectedParams: ArrayList<NameId>): View.OnClickListener {

    override fun onClick(view: View?) {
        LandingActivity.showParamsDialog(activity, params, ParamSelectionListener(this))
    }

}
