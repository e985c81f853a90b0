/*
 * Callback for an attachment transfer: a success call with the file path, or a failure call that
 * says whether the connection failed.
 */
package app.chat.attachment;

/**
 * Hears how an attachment transfer ended: the local path of the file, or whether the server could
 * not be reached.
 */
public interface AttachmentDownloadListener {

    void onComplete(String path);

    void onError(boolean connectionError);
}
