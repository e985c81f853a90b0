/*
 * Background task that takes one android.os.Message and reads a MessageV2 and a ResultReceiver
 * from its data bundle. When the message has a local path, it uploads the message's attachment.
 * Any exception thrown while setting up or starting the upload is logged and swallowed. Afterwards
 * the listener's onTaskComplete is called with the message's arg1, whether or not anything was
 * uploaded.
 */
package app.chat.send;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import co.classplus.app.data.model.chatV2.MessageV2;

import app.deeplink.AttachmentUploader;
import app.client.core.utils.ExceptionLogger;

import java.io.File;

public class SendChatMessageTask extends AsyncTask<Message, Void, Void> {
    public static String TAG = "SendChatMessageAsyncTask";

    /**
     * Optional, and when it is null completion is not reported.
     */
    public OnServiceInteractionListener listener;

    public interface OnServiceInteractionListener {
        void onTaskComplete(int startId);
    }

    public void setListener(OnServiceInteractionListener serviceListener) {
        this.listener = serviceListener;

    }

    @Override
    public Void doInBackground(Message... messages) {
        // Only the first Message is read, and any extra arguments to execute are ignored.
        Message msg = messages[0];
        Bundle bundle = msg.getData();

        ResultReceiver resultReceiver = bundle.getParcelable("param_result_receiver");
        MessageV2 message = bundle.getParcelable("param_message");

        if (message != null) {
            try {
                // A message with no local attachment path is skipped, and this task sends nothing
                // for text alone.
                if (!TextUtils.isEmpty(message.getMessageAttachmentLocalPath())) {
                    uploadAttachment(message, resultReceiver);
                }
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }

        // This runs on the background thread, and msg.arg1 is handed over unchanged as the start
        // id.
        if (listener != null) listener.onTaskComplete(msg.arg1);

        return null;
    }

    public final void uploadAttachment(MessageV2 message, ResultReceiver resultReceiver) {
        File attachmentFile = new File(message.getMessageAttachmentLocalPath());

        AttachmentUploader uploader = new AttachmentUploader(attachmentFile, "n4hek8ug");
        // the callback reports the upload result to the receiver
        uploader.setCallback(new AttachmentUploadCallback(this, message, resultReceiver));
        uploader.upload();
    }
}
