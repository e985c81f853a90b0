/*
 * Reacts to the attachment upload on the broadcast screen. On success it starts step two: it sends
 * the broadcast with the uploaded file's URL and format. On failure it hides the progress and asks
 * the user to try again.
 */
package app.chat.broadcast

import app.upload.UploadCallback
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.base.Selectable
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity

class BroadcastAttachmentCallback(private val activity: CreateBroadcastActivity) : UploadCallback {
    override fun onAttachmentUploaded(attachment: Attachment) {
        activity.showProgressDialog("Step 2 of 2", "Sending Broadcast message...")
        activity.presenter.sendBroadcast(activity.selectedItems as ArrayList<Selectable>, activity.buildMessage(attachment.url), attachment.format)
    }

    override fun onUploadFailed(e: Exception) {
        activity.hideProgress()
        activity.showMessage("Error uploading attachments !!\nTry again..")
    }
}
