package app.ui.imagedialog

import android.app.Dialog
import android.view.View

class CloseClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
