package app.chat.conversation;

import app.chat.attachment.AttachmentUploadListener;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

/**
 * Passes an upload's outcome to the attachment listener.
 */
public class ConversationSendCallback implements OnDownloadListener {

    public final ConversationPresenter presenter;
    public final AttachmentUploadListener task;
    public final String baseUrl;
    public final String fileName;

    public ConversationSendCallback(ConversationPresenter presenter, AttachmentUploadListener task, String baseUrl, String fileName) {
        this.presenter = presenter;
        this.task = task;
        this.baseUrl = baseUrl;
        this.fileName = fileName;
    }


    @Override
    public void onDownloadComplete() {
        // The URL is the plain join of baseUrl and fileName with no separator. For example,
        // "files/" and "a.png" give "files/a.png".
        task.onComplete(baseUrl + fileName);

    }

    @Override
    public void onError(Error error) {
        task.onError(error.isConnectionError());
    }
}
