package app.ui.imagedialog

import android.app.Dialog
import android.view.View
import app.deeplink.DeeplinkRouter
import co.classplus.app.data.model.common.deeplink.DeeplinkModel

/**
 * A tap on the banner closes the dialog and opens where its deep link leads.
 */
class DeeplinkClickListener(private val dialog: Dialog, private val deeplink: DeeplinkModel) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
        DeeplinkRouter.handleDeeplink(dialog.context, deeplink, null)
    }
}
