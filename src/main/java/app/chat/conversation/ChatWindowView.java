/*
 * Declares what a chat-window presenter must offer, typed by the view V it attaches to through
 * MvpPresenter. Its methods cover loading and paging messages for a conversation, holding the
 * current conversation and participant, finding and downloading attachments, and turning server
 * time strings into display text. Several lookups come in pairs, one for the DbMessage model and
 * one for the MessageV2 model, so a caller picks the overload that matches the message it holds.
 */
package app.chat.conversation;

import co.classplus.app.data.model.chat.DbMessage;
import co.classplus.app.data.model.chat.DbParticipant;
import co.classplus.app.data.model.chatV2.Conversation;
import co.classplus.app.data.model.chatV2.MessageV2;

import app.ui.base.MvpPresenter;
import app.ui.base.MvpView;
import app.chat.attachment.AttachmentDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The type extends MvpPresenter rather than MvpView, so an implementation acts as a presenter that
 * is attached to a view of type V.
 */
public interface ChatWindowView<V extends MvpView> extends MvpPresenter<V> {

    void showAttachment(DbMessage dbMessage);

    void setConversation(Conversation conversation);

    void setCurrentParticipant(DbParticipant dbParticipant);

    /**
     * Deletes the messages with these ids from the conversation.
     */
    void removeMessages(int conversationId, List<Integer> messageIds);

    void loadConversationWithParticipant(int participantId);

    void downloadAttachment(String url, AttachmentDownloadListener attachmentDownloadListener);

    void showToast(String message);

    boolean hasMoreMessages();

    boolean isLoading();

    String getLocalAttachmentExtension(DbMessage message);

    String getThumbnailUrl(String fileUrl);

    void setMessages(ArrayList<DbMessage> messages);

    void loadConversationDetails(int conversationId);

    void updateMessage(String messageId);

    void updateConversation(int conversationId, int actionType, int deleteOption);

    void addNewMessage(File file, int requestCode, String messageText);

    String formatTime(String time);

    /**
     * Starts a conversation with the current participant; a pending message is sent once it exists.
     */
    void startConversation(String messageText, String messageUrl, MessageV2 messageV2, int entityType, int entityId);

    void updatePermission(int conversationId, int permissionType);

    /**
     * Same operation as the DbMessage overload above, but for the MessageV2 model.
     */
    void showAttachment(MessageV2 message);

    String getFileExtension(String url);

    String getAttachmentExtension(MessageV2 message);

    String getAttachmentExtension(DbMessage message);

    int getUnreadCount();

    boolean canDownload(MessageV2 message);

    boolean hasLocalAttachment(MessageV2 message);

    Conversation getConversation();

    String getAccessToken();

    boolean isGroupConversation();

    DbParticipant getCurrentParticipant();

    String formatMessageDate(String date);

    void saveMessageLocalPath(int messageId, String localPath);

    boolean hasAttachmentUrl(DbMessage message);

    void loadMessages(boolean clearOldItems, int conversationId, int lastMessageId);

    boolean hasLocalAttachment(DbMessage message);

    String getMessageLocalPath(int messageId);

    String formatMessageTime(String time);

}
