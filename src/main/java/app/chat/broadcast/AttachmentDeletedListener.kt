/*
 * Removes a deleted attachment from the broadcast screen's attachment list, then redraws the whole
 * adapter so that the list and the rows on screen stay in step.
 */
package app.chat.broadcast

import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.classplus.app.ui.tutor.composemessage.AttachmentsAdapter

class AttachmentDeletedListener(private val activity: CreateBroadcastActivity) : AttachmentsAdapter.OnAttachmentDeletedListener {
    override fun onAttachmentDeleted(attachment: Attachment) {
        activity.attachments.remove(attachment)
        activity.adapter?.notifyDataSetChanged()
    }
}
