/*
 * Routing uses the dialog's context and the user type from the application component, then closes
 * the dialog.
 */
package app.ui.imagedialog

import android.view.View
import app.deeplink.DeeplinkRouter
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel

/**
 * A tap on the banner routes its link (as the signed-in user's role) and closes the dialog.
 */
class DeeplinkClickListener(private val dialog: ImageDialog, private val deeplinkModel: DeeplinkModel) : View.OnClickListener {

    override fun onClick(view: View) {
        // If the application is not a ClassplusApplication, or any link in the chain is null,
        // roleType is null and is still passed to the router.
        val roleType = (dialog.context.applicationContext as? ClassplusApplication)?.component?.dataManager?.userType
        DeeplinkRouter.handleDeeplink(dialog.context, deeplinkModel, roleType)
        // Dismissed only after routing, so dialog.context is read while the dialog is still
        // showing.
        dialog.dismiss()
    }
}
