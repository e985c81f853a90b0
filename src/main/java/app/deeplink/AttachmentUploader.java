/*
 * Sends one file and its upload preset as a multipart request through ChatApi.uploadAttachment,
 * blocking until the first Attachment is emitted. Exactly one callback method runs per upload()
 * call, so setCallback must come first.
 */
package app.deeplink;

import co.classplus.app.data.model.notices.history.Attachment;

import app.network.ApiService;
import app.upload.UploadCallback;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads one file to the chat server's attachment store under an upload preset. upload() blocks,
 * so callers run it off the main thread; the callback hears the uploaded attachment or the failure.
 */
public class AttachmentUploader {

    private final File file;
    private final String uploadPreset;
    private UploadCallback callback;

    public AttachmentUploader(File file, String uploadPreset) {
        this.file = file;
        this.uploadPreset = uploadPreset;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void upload() {
        Attachment attachment;
        try {
            // A name without a known extension gives null, which is replaced by
            // application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            RequestBody content = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
            attachment = new ApiService().getChatApi().uploadAttachment(
                    MultipartBody.Part.createFormData("file", file.getName(), content),
                    RequestBody.create(MediaType.parse("text/plain"), uploadPreset)).blockingFirst();
        } catch (Exception e) {
            // blockingFirst rethrows an error the Observable emits, so server failures land here
            // too, and the success call below is skipped.
            callback.onUploadFailed(e);
            return;
        }
        callback.onAttachmentUploaded(attachment);
    }
}
