/*
 * Drives press-and-hold recording. Pressing the view starts a recording. Lifting the finger while
 * a recording runs closes the dialog if it is showing, tells the user, and stops the recording.
 * Every path returns false, so this listener never consumes the touch.
 */
package app.chat.broadcast

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity

class RecordTouchListener(private val activity: CreateBroadcastActivity, private val dialog: Dialog?) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.startRecording()
                return false
            }
            MotionEvent.ACTION_UP -> {
                if (activity.isRecording) {
                    dialog?.let {
                        if (it.isShowing) it.dismiss()
                    }
                    activity.showMessage("Recording finished.")
                    activity.stopRecording()
                    return false
                }
            }
        }
        return false
    }
}
