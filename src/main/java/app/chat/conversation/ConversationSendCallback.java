package app.chat.conversation;

import app.chat.attachment.AttachmentDownloadListener;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

/**
 * Passes a download's outcome to the attachment listener.
 */
public class ConversationSendCallback implements OnDownloadListener {

    public final ConversationPresenter presenter;
    public final AttachmentDownloadListener listener;
    public final String folderPath;
    public final String fileName;

    public ConversationSendCallback(ConversationPresenter presenter, AttachmentDownloadListener listener, String folderPath, String fileName) {
        this.presenter = presenter;
        this.listener = listener;
        this.folderPath = folderPath;
        this.fileName = fileName;
    }


    @Override
    public void onDownloadComplete() {
        // The path is the plain join of folderPath and fileName with no separator. For example,
        // "files/" and "a.png" give "files/a.png".
        listener.onComplete(folderPath + fileName);

    }

    @Override
    public void onError(Error error) {
        listener.onError(error.isConnectionError());
    }
}
