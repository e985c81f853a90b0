/*
 * An upload's outcome is reported on one of these two methods: success with the attachment, or
 * failure with the exception.
 */
package app.upload

import co.classplus.app.data.model.notices.history.Attachment

/**
 * Hears how an AttachmentUploader upload ended: the uploaded attachment (its URL and format), or
 * the failure.
 */
interface UploadCallback {
    fun onAttachmentUploaded(attachment: Attachment)
    fun onUploadFailed(e: Exception)
}
