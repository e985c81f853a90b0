package app.chat.conversation;

import co.classplus.app.data.model.chat.DbMessage;
import co.classplus.app.data.model.chat.DbParticipant;
import co.classplus.app.data.model.chatV2.Conversation;
import co.classplus.app.data.model.chatV2.MessageV2;

import app.ui.base.MvpPresenter;
import app.ui.base.MvpView;
import app.chat.attachment.AttachmentUploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter contract for a chat window bound to view type V. It works with both DbMessage and
 * MessageV2 and covers sending, attachments, downloads and conversation state.
 */
public interface ChatWindowView<V extends MvpView> extends MvpPresenter<V> {

    void addMessage(DbMessage dbMessage);

    void setConversation(Conversation conversation);

    void addParticipant(DbParticipant dbParticipant);

    /**
     * Takes the list size before the removal together with the positions that were removed.
     */
    void removeMessages(int prevSize, List<Integer> deletedIndexes);

    void onMessageDeleted(int adapterPosition);

    void uploadAttachment(String filePath, AttachmentUploadListener attachmentUploadListener);

    void showToast(String s);

    boolean isTyping();

    boolean isEmpty();

    String getSenderName(DbMessage message);

    String getDisplayName(String name);

    void showMessages(ArrayList<DbMessage> messages);

    void scrollToPosition(int locationInAdapter);

    void updateMessage(String messageId);

    void updateProgress(int progress, int downloadSize, int messageIndex);

    void showDownloadedFile(File file, int reason, String messageId);

    String formatTime(String time);

    /**
     * One call carries the text, attachment path, message, progress and list index together.
     */
    void updateMessageView(String msg, String attachmentPath, MessageV2 messageV2, int progress, int index);

    void updateItemPosition(int currentPosition, int newPosition);

    void showAttachment(MessageV2 message);

    String getLocalPath(String attachmentUrl);

    String getAttachmentName(MessageV2 message);

    String getMessageTime(DbMessage message);

    int getUnreadCount();

    boolean canDownload(MessageV2 message);

    boolean canReply(MessageV2 message);

    Conversation getConversation();

    String getConversationId2();

    boolean isGroupConversation();

    DbParticipant getCurrentParticipant();

    String getMimeType(String url);

    void showMessageText(int lastMessageId, String messageId);

    boolean isOwnMessage(DbMessage message);

    void updateConversationState(boolean b, int status, int conversationId);

    boolean isDelivered(DbMessage message);

    String getParticipantName(int id);

    String getFileName(String urlPath);

}
