/*
 * Any click on the attached view dismisses the dialog.
 */
package app.ui.imagedialog

import android.view.View

/**
 * The banner's close button.
 */
class CloseClickListener(private val dialog: ImageDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
