/*
 * Links the upload step and the send step of a chat message. The uploader reports through
 * UploadCallback, and this class passes the result on together with the message and the
 * ResultReceiver it was given. Success goes back through the task's listener, and failure goes
 * straight to the receiver.
 */
package app.chat.send;

import android.os.ResultReceiver;

import co.classplus.app.data.model.chatV2.MessageV2;
import co.classplus.app.data.model.notices.history.Attachment;
import co.classplus.app.ui.common.chat.SendChatMessageService;

import app.client.core.utils.ExceptionLogger;
import app.upload.UploadCallback;

/**
 * Once a message's attachment is uploaded, has the service send the message with the uploaded
 * URL; a failed upload tells the window the message failed (code 7).
 */
public class AttachmentUploadCallback implements UploadCallback {

    /**
     * The task is read only for its listener, which must be the sending service.
     */
    public final SendChatMessageTask task;
    public final MessageV2 message;
    public final ResultReceiver resultReceiver;

    public AttachmentUploadCallback(SendChatMessageTask task, MessageV2 message, ResultReceiver resultReceiver) {
        this.task = task;
        this.message = message;
        this.resultReceiver = resultReceiver;
    }

    /**
     * task.listener must be a SendChatMessageService, or the cast throws ClassCastException. Only
     * the attachment's URL is passed on.
     */
    @Override
    public void onAttachmentUploaded(Attachment attachment) {
        ((SendChatMessageService) task.listener).send(message, attachment.getUrl(), resultReceiver);
    }

    @Override
    public void onUploadFailed(Exception e) {
        ExceptionLogger.log(e);
        // The code is sent with a null Bundle, so the receiver learns only that the send failed.
        // The exception itself goes only to the log.
        resultReceiver.send(7, null);
    }
}
