/*
 * Handles a click on one row of the params bottom sheet. It passes the row's index and the param
 * at that index to the listener, then dismisses the dialog. The index must lie within params.
 */
package app.ui.notifications.landing

import android.view.View
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.common.notifications.landing.LandingActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class ParamDialogClickListener(val index: Int, val params: ArrayList<NameId>, val dialog: BottomSheetDialog,
                               val activity: LandingActivity, val listener: LandingActivity.OnParamSelectedListener): View.OnClickListener {

    override fun onClick(view: View?) {
        listener.onParamSelected(index, params[index])
        dialog.dismiss()
    }

}
