/*
 * Presents one chat conversation. It loads conversation details and pages of messages; it starts,
 * updates, mutes and deletes conversations; and it opens or downloads attachments, reporting each
 * result to the attached ConversationView. Each network call follows the same path: showLoading, a
 * DataManager request subscribed on the io scheduler and observed on the ui scheduler, then
 * hideLoading and a view callback, with the subscription added to the shared CompositeDisposable.
 * Most calls also check connectivity first. A failure stores the call's arguments in a Bundle
 * under an API name and passes them to handleError, and onRetry maps that name back to the method
 * that failed. Paging state (hasMoreMessages, isLoading) and the current conversation and
 * participant sit in public fields that these methods share.
 */
package app.chat.conversation;

import android.os.Bundle;
import android.text.TextUtils;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.model.chat.DbMessage;
import co.classplus.app.data.model.chat.DbParticipant;
import co.classplus.app.data.model.chatV2.Conversation;
import co.classplus.app.data.model.chatV2.MessageStatus;
import co.classplus.app.data.model.chatV2.MessageV2;
import co.classplus.app.data.model.notices.history.Attachment;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.ui.base.BasePresenter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.nedstark.ede.R;

import app.data.DataManager;
import app.deeplink.ApiStatus;
import app.deeplink.rx.SchedulerProvider;
import app.deeplink.ClipboardUtils;
import app.deeplink.FileUtils;
import app.deeplink.FileOpener;
import app.deeplink.StringUtils;
import app.chat.attachment.AttachmentDownloadListener;

import com.downloader.PRDownloader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ConversationPresenter<V extends ConversationView> extends BasePresenter<V> implements ChatWindowView<V> {

    /**
     * Holds the list passed to setMessages as the same reference, without copying it.
     */
    public ArrayList<DbMessage> messages;
    public DbParticipant participant;
    public Conversation conversation;
    public int pageSize = 100;
    public int messageOffset = 0;
    /**
     * Starts true. It becomes false when a page comes back with zero messages, and loadMessages
     * sets it to true again whenever clearOldItems is passed.
     */
    public boolean hasMoreMessages = true;
    /**
     * Set to true before a message request and back to false when that request succeeds or fails,
     * so loadMessages skips any call made while one is in flight.
     */
    public boolean isLoading = false;
    public boolean isPending = false;

    /**
     * Receives its three dependencies through injection and passes them unchanged to
     * BasePresenter.
     */
    @Inject
    public ConversationPresenter(DataManager mDataManager, SchedulerProvider mSchedulerProvider, CompositeDisposable mCompositeDisposable) {
        super(mDataManager, mSchedulerProvider, mCompositeDisposable);
    }

    @Override
    public void setMessages(ArrayList<DbMessage> messages) {
        this.messages = messages;
    }


    /**
     * Returns the remote URL's tail from its last dot, dot included: ".../notes.v2.pdf" gives
     * ".pdf". The URL must be non-null and contain a dot, because lastIndexOf returns -1 and
     * substring(-1) throws StringIndexOutOfBoundsException.
     */
    @Override
    public String getAttachmentExtension(MessageV2 message) {
        String attachmentUrl = message.getMessageAttachmentUrl();
        return attachmentUrl.substring(attachmentUrl.lastIndexOf("."));
    }

    @Override
    public boolean hasLocalAttachment(MessageV2 messageV2) {
        // This is true only when the attachment file exists on disk, either at the message's
        // own local path or at the path stored for its message id.
        if (!TextUtils.isEmpty(messageV2.getMessageAttachmentLocalPath()))
            return new File(messageV2.getMessageAttachmentLocalPath()).exists();
        else {
            // This is the path the DataManager keeps for this message id, the same store that
            // saveMessageLocalPath writes to.
            String url = getMessageLocalPath(messageV2.getMessageId());
            if (url == null || TextUtils.isEmpty(url))
                return false;
            File file = new File(url);
            return file.exists();
        }
    }

    /**
     * True for any non-empty attachment URL. It does not look at whether the file is already on
     * disk.
     */
    @Override
    public boolean canDownload(MessageV2 messageV2) {
        String url = messageV2.getMessageAttachmentUrl();
        if (url == null || TextUtils.isEmpty(url))
            return false;
        return true;
    }

    /**
     * Chooses the file to open in this order: the message's own local path, then the path stored
     * for its message id, then the location FileUtils derives from the remote URL through an
     * Attachment wrapper. The last branch opens the derived path without checking that a file
     * exists there.
     */
    @Override
    public void showAttachment(MessageV2 message) {
        if (message.getMessageAttachmentLocalPath() != null && !TextUtils.isEmpty(message.getMessageAttachmentLocalPath())) {
            String fileName = message.getMessageAttachmentLocalPath();
            File file = new File(fileName);
            FileOpener.openFile(getMvpView().getActivity(), file);
        } else if (!TextUtils.isEmpty(getMessageLocalPath(message.getMessageId()))) {
            String fileName = getMessageLocalPath(message.getMessageId());
            File file = new File(fileName);
            FileOpener.openFile(getMvpView().getActivity(), file);
        } else {
            String fileNamePath = message.getMessageAttachmentUrl();
            Attachment attachment = new Attachment();
            attachment.setUrl(fileNamePath);
            File file = FileUtils.getAttachmentFile(getMvpView().getActivity(), attachment);
            FileOpener.openFile(getMvpView().getActivity(), file);
        }
    }

    /**
     * Unlike the other requests, this one runs with no connectivity check. Success goes to
     * CreateConversationConsumer, which is given this presenter. Errors go to
     * ConversationMessageErrorConsumer, which is given this presenter and participantId.
     */
    @Override
    public void loadConversationWithParticipant(int participantId) {
        if (isViewAttached())
            getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getConversationWithParticipant(getDataManager().getAccessToken(), participantId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new CreateConversationConsumer(this), new ConversationMessageErrorConsumer(this, participantId)));
    }

    /**
     * Same dot-inclusive suffix rule as getAttachmentExtension: "a/b.jpg" gives ".jpg", and a
     * string without a dot throws.
     */
    @Override
    public String getFileExtension(String url) {
        return url.substring(url.lastIndexOf("."));
    }

    /**
     * An empty or null date returns "" without touching the view. Otherwise the date is parsed
     * with the app's date_format_Z_gmt pattern and rendered as day, short month and year, with two
     * spaces between the fields.
     */
    @Override
    public String formatMessageDate(String date) {
        if (TextUtils.isEmpty(date))
            return "";
        return StringUtils.formatDate(date, getMvpView().getActivity().getString(R.string.date_format_Z_gmt), "dd  MMM  yyyy");
    }

    /**
     * Applies the same suffix rule to the DbMessage's remote attachment URL.
     */
    @Override
    public String getAttachmentExtension(DbMessage dbMessage) {
        String attachmentUrl = dbMessage.getAttachmentUrl();
        return attachmentUrl.substring(attachmentUrl.lastIndexOf("."));
    }

    /**
     * Reads the downloaded local path instead of the remote URL, so it needs a local path that
     * contains a dot.
     */
    @Override
    public String getLocalAttachmentExtension(DbMessage dbMessage) {
        String downloadedPath = dbMessage.getLocalAttachmentUrl();
        return downloadedPath.substring(downloadedPath.lastIndexOf("."));
    }

    /**
     * String.valueOf returns a non-null String unchanged, so this is a plain emptiness check. The
     * result is false for a null path, an empty path, or a path with no file behind it.
     */
    @Override
    public boolean hasLocalAttachment(DbMessage dbMessage) {
        String localUrl = dbMessage.getLocalAttachmentUrl();
        if (localUrl == null || TextUtils.isEmpty(String.valueOf(localUrl)))
            return false;
        File file = new File(localUrl);
        return file.exists();
    }

    @Override
    public void showAttachment(DbMessage dbMessage) {
        // Without a local path, the file location is derived from the remote URL in the same way
        // as in showAttachment(MessageV2).
        String localUrl = dbMessage.getLocalAttachmentUrl();
        if (localUrl == null || TextUtils.isEmpty(String.valueOf(localUrl))) {
            String fileNamePath = dbMessage.getAttachmentUrl();
            Attachment attachment = new Attachment();
            attachment.setUrl(fileNamePath);
            File file = FileUtils.getAttachmentFile(getMvpView().getActivity(), attachment);
            FileOpener.openFile(getMvpView().getActivity(), file);
        } else {
            File file = new File(localUrl);
            FileOpener.openFile(getMvpView().getActivity(), file);
        }
    }

    /**
     * Deletes the given messages from the conversation on the server. With no network it stops
     * refreshing, shows an error and sends nothing. On success it reports update type 2 with the
     * YES status and then reloads the conversation details.
     */
    @Override
    public void removeMessages(int conversationId, List<Integer> messageIds) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("Internet Connection Error !!");
            return;
        }
        if (isViewAttached())
            getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().deleteMessages(getDataManager().getAccessToken(), buildDeleteParams(conversationId, messageIds))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(message -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().onConversationUpdated(2, ApiStatus.STATUS.YES.getValue());
                    loadConversationDetails(conversationId);
                }, throwable -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().showEmptyState();
                    Bundle params = new Bundle();
                    params.putInt("PARAM_CONVERSATION_ID", conversationId);
                    // This cast requires messageIds to be an ArrayList at runtime; any other List
                    // type throws ClassCastException here. onRetry has no case for
                    // Delete_Conversation_API, so a retry under that name does nothing.
                    params.putIntegerArrayList("PARAM_LIST", (ArrayList<Integer>) messageIds);
                    // Any error other than a RetrofitException is passed on as null.
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, params, "Delete_Conversation_API");
                }));
    }


    /**
     * For conversationId 7 and ids [11, 12] this builds
     * {"conversationId":7,"messageIdList":[11,12]}, keeping list order. An empty list yields an
     * empty array.
     */
    public final JsonObject buildDeleteParams(int conversationId, List<Integer> messageIds) {
        JsonObject params = new JsonObject();
        params.addProperty("conversationId", conversationId);
        JsonArray messageIdList = new JsonArray();
        for (int i = 0; i < messageIds.size(); i++) {
            messageIdList.add(messageIds.get(i));
        }
        params.add("messageIdList", messageIdList);
        return params;
    }

    /**
     * Fetches one conversation's details and passes them to onConversationLoaded. With no network
     * it stops refreshing and shows an error instead of sending a request.
     */
    @Override
    public void loadConversationDetails(int conversationId) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("No internet connection!");
            return;
        }
        if (isViewAttached())
            getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getConversationDetails(getDataManager().getAccessToken(), conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    // Only the first conversation in the list is used. A null response, a missing
                    // conversationResponse, a missing list or an empty list all lead to the empty
                    // state instead.
                    if (response != null && response.getConversationResponse() != null &&
                            response.getConversationResponse().getConversationList() != null
                            && response.getConversationResponse().getConversationList().size() > 0) {
                        getMvpView().onConversationLoaded(response.getConversationResponse().getConversationList().get(0));

                    } else {
                        getMvpView().showEmptyState();
                    }
                }, throwable -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().showEmptyState();
                    Bundle params = new Bundle();
                    params.putInt("PARAM_CONVERSATION_ID", conversationId);
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, params, "Get_Conversation_API");
                }));
    }


    @Override
    public String getMessageLocalPath(int messageId) {
        return getDataManager().getMessageLocalPath(messageId);
    }

    /**
     * Only trims surrounding whitespace and does not parse the string. A null argument throws
     * NullPointerException.
     */
    @Override
    public String formatTime(String date) {
        return date.trim();
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * False while no conversation is set, so it can be asked before a conversation has loaded.
     */
    @Override
    public boolean isGroupConversation() {
        return conversation != null && conversation.getConversationType() == ApiStatus.CONVERSATION_TYPE.GROUP.getValue();
    }

    @Override
    public boolean hasAttachmentUrl(DbMessage message) {
        String attachmentUrl = message.getAttachmentUrl();
        return attachmentUrl != null && !TextUtils.isEmpty(String.valueOf(attachmentUrl));
    }

    @Override
    public void setCurrentParticipant(DbParticipant participant) {
        this.participant = participant;
    }

    @Override
    public void showToast(String msg) {
        getMvpView().showToast(msg);
    }

    @Override
    public int getCurrentUserId() {
        return getDataManager().getUserId();
    }

    @Override
    public void saveMessageLocalPath(int messageId, String localPath) {
        getDataManager().saveMessageLocalPath(messageId, localPath);
    }

    @Override
    public DbParticipant getCurrentParticipant() {
        return participant;
    }

    /**
     * Parses from the same source pattern as formatMessageDate and formats into chat_date_format.
     * Unlike formatMessageDate, it has no early return for an empty string.
     */
    @Override
    public String formatMessageTime(String time) {
        return StringUtils.formatDate(time, getMvpView().getActivity().getString(R.string.date_format_Z_gmt), getMvpView().getActivity().getString(R.string.chat_date_format));
    }

    @Override
    public void copyToClipboard(String text) {
        ClipboardUtils.copyToClipboard(getMvpView().getActivity(), text);
    }

    /**
     * Reads only the last path segment through File.getName, so a dot in a directory name is
     * ignored: "/data/v1.0/photo" gives "" and "/data/photo.jpg" gives ".jpg". The local path must
     * be non-null, because new File(null) throws.
     */
    public String getMessageLocalExtension(MessageV2 message) {
        String fileName = new File(message.getMessageAttachmentLocalPath()).getName();
        return fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
    }

    @Override
    public String getAccessToken() {
        return getDataManager().getAccessToken();
    }


    @Override
    public void onRetry(Bundle params, String api) {
        // The case labels must match the api names passed to handleError by the error handlers
        // here, and an unknown name does nothing. Missing ints default to -1, which
        // loadMessages treats as no conversation.
        switch (api) {
            case "Get_Conversation_Message_API":
                // PARAM_TO_CLEAR defaults to true, so a Bundle without the flag reloads the
                // conversation from its first page.
                loadMessages(params.getBoolean("PARAM_TO_CLEAR", true), params.getInt("PARAM_CONVERSATION_ID", -1),
                        params.getInt("PARAM_LAST_MSG", -1));
                break;
            case "Start_Conversation_API":
                // Bundle returns null for absent string and parcelable keys; startConversation
                // accepts a null messageV2 and then skips sending a pending message.
                startConversation(params.getString("PARAM_MESSAGE"), params.getString("PARAM_MESSAGE_URL"),
                        params.getParcelable("PARAM_MESSAGEV2"),
                        params.getInt("PARAM_CONVERSATION_SOURCE", -1), params.getInt("PARAM_CONVERSATION_SOURCE_ID", -1));
                break;
            case "Update_Conversation_API":
                updateConversation(params.getInt("PARAM_CONVERSATION_ID", -1), params.getInt("PARAM_ACTION", -1), params.getInt("PARAM_TYPE", -1));
                break;
            case "Update_Permission_API":
                updatePermission(params.getInt("PARAM_CONVERSATION_ID", -1), params.getInt("PARAM_ACTION", -1));
                break;
            case "Get_Conversation_API":
                loadConversationDetails(params.getInt("PARAM_CONVERSATION_ID", -1));
                break;
            case "Get_Check_Conversation_API":
                // This getInt call has no default, so an absent key yields 0 rather than -1.
                loadConversationWithParticipant(params.getInt("PARAM_PARTICIPANT_ID"));
                break;
            default:
                break;
        }
    }

    @Override
    public String getThumbnailUrl(String fileUrl) {
        String key = "upload/";
        StringBuilder url = new StringBuilder(fileUrl);
        int indexForKey = url.indexOf(key);
        // inserts a blur transformation right after the "upload/" segment
        return StringUtils.insertAt(url.toString(), "w_300,h_300,e_blur:500/", indexForKey + key.length());
    }

    @Override
    public boolean hasMoreMessages() {
        return hasMoreMessages;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    /**
     * deleteOption chooses which field buildUpdateConversationParams sets, and actionType is that
     * field's value. The same pair is passed back to onConversationUpdated, and all three
     * arguments are kept in the Bundle for Update_Conversation_API retries.
     */
    @Override
    public void updateConversation(int conversationId, int actionType, int deleteOption) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("Internet Connection Error !!");
            return;
        }
        if (isViewAttached())
            getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateConversation(getDataManager().getAccessToken(), buildUpdateConversationParams(conversationId, actionType, deleteOption))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(resendResponse -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().onConversationUpdated(deleteOption, actionType);
                    // a deleted conversation is not reloaded
                    if (deleteOption != 1)
                        loadConversationDetails(conversationId);
                }, throwable -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().showEmptyState();
                    Bundle params = new Bundle();
                    params.putInt("PARAM_CONVERSATION_ID", conversationId);
                    params.putInt("PARAM_ACTION", actionType);
                    params.putInt("PARAM_TYPE", deleteOption);
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, params, "Update_Conversation_API");
                }));
    }

    /**
     * Reuses the update-conversation body with option 4, so permissionType is sent as "isMute". On
     * success the view is told type 4 with that value, and then the details reload.
     */
    @Override
    public void updatePermission(int conversationId, int permissionType) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("Internet Connection Error !!");
            return;
        }
        if (isViewAttached())
            getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updatePermission(getDataManager().getAccessToken(), buildUpdateConversationParams(conversationId, permissionType, 4))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().onConversationUpdated(4, permissionType);
                    loadConversationDetails(conversationId);
                }, throwable -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().showEmptyState();
                    Bundle params = new Bundle();
                    params.putInt("PARAM_CONVERSATION_ID", conversationId);
                    params.putInt("PARAM_ACTION", permissionType);
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, params, "Update_Permission_API");
                }));
    }

    /**
     * With no network it reports onConversationNotStarted as well as the error, and sends nothing.
     * On success it reads the new conversation id and, when a pending message exists, stamps that
     * id on it and hands it to the view to send. It then records the id as the application's
     * current conversation id and loads the newest page of messages, clearing old items.
     */
    @Override
    public void startConversation(String messageText, String messageUrl, MessageV2 messageV2, int entityType, int entityId) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().onConversationNotStarted();
            getMvpView().showError("Internet connection error!");
            return;
        }
        if (isViewAttached())
            getMvpView().showLoading();
        // getCurrentParticipant() must already be set through setCurrentParticipant. Otherwise
        // getUserId() throws a NullPointerException before any request is made.
        getCompositeDisposable().add(getDataManager().startConversation(getDataManager().getAccessToken(), buildStartConversationParams(getCurrentParticipant().getUserId(), messageText, messageUrl, entityType, entityId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(success -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    getMvpView().onSuccess();
                    int conversationId = success.getConversationDetail().getConversationId();
                    if (messageV2 != null) {
                        messageV2.setConversationId(conversationId);
                        getMvpView().sendPendingMessage(messageV2);
                    }
                    ClassplusApplication.currentConversationId = conversationId;
                    loadMessages(true, conversationId, -1);
                }, throwable -> {
                    if (!isViewAttached())
                        return;
                    getMvpView().hideLoading();
                    getMvpView().onStartConversationFailed();
                    // The text, URL, pending message and source fields are stored for a retry.
                    Bundle params = new Bundle();
                    params.putString("PARAM_MESSAGE", messageText);
                    params.putString("PARAM_MESSAGE_URL", messageUrl);
                    params.putParcelable("PARAM_MESSAGEV2", messageV2);
                    params.putInt("PARAM_CONVERSATION_SOURCE", entityType);
                    params.putInt("PARAM_CONVERSATION_SOURCE_ID", entityId);
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, params, "Start_Conversation_API");
                }));
    }

    /**
     * A conversationId of -1 ends the call before any state changes. A lastMessageId of -1 is sent
     * as null; any other id is passed through as the paging position.
     */
    @Override
    public void loadMessages(boolean clearOldItems, int conversationId, int lastMessageId) {
        if (conversationId == -1)
            return;

        // A fresh load resets the end-of-list flag, so a conversation that earlier reached its end
        // can be fetched again.
        if (clearOldItems)
            hasMoreMessages = true;

        // A request is skipped while one is loading or once no further page is expected.
        if (!isLoading && hasMoreMessages) {
            setLoading(true);
            if (isViewAttached())
                getMvpView().showLoading();
            getCompositeDisposable().add(getDataManager().getConversationMessages(getDataManager().getAccessToken(), conversationId, lastMessageId == -1 ? null : lastMessageId)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(messagesResponse -> {
                        if (!isViewAttached())
                            return;
                        // Only an empty page ends paging. After that, calls without clearOldItems
                        // are skipped until a clearing reload.
                        if (messagesResponse.getData().getMessages().size() == 0) {
                            hasMoreMessages = false;
                        } else {
                            hasMoreMessages = true;
                        }
                        // The conversation object from the response is pushed to the view on every
                        // page, not only the first one.
                        getMvpView().onConversationLoaded(messagesResponse.getData().getConversation());
                        setLoading(false);
                        getMvpView().hideLoading();
                        // Reverses the page in place before showing it, so messages that arrive as
                        // C, B, A are shown as A, B, C.
                        Collections.reverse(messagesResponse.getData().getMessages());
                        getMvpView().showMessages(clearOldItems, messagesResponse.getData().getMessages());
                    }, throwable -> {
                        if (!isViewAttached())
                            return;
                        // The flag is also cleared on failure; otherwise no later loadMessages
                        // call could ever start a request.
                        setLoading(false);
                        getMvpView().hideLoading();
                        Bundle params = new Bundle();

                        params.putBoolean("PARAM_TO_CLEAR", clearOldItems);
                        params.putInt("PARAM_CONVERSATION_ID", conversationId);
                        params.putInt("PARAM_LAST_MSG", lastMessageId);
                        handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, params, "Get_Conversation_Message_API");
                    }));
        }
    }

    /**
     * Saves into the app's download folder under the URL's last path segment, so
     * ".../files/report.pdf" is stored as "report.pdf". A URL without "/" gives lastIndexOf -1, so
     * the whole URL becomes the file name. ConversationSendCallback receives the listener, folder
     * and file name to report the outcome.
     */
    @Override
    public void downloadAttachment(String url, AttachmentDownloadListener listener) {
        Attachment attachment = new Attachment();
        attachment.setUrl(url);

        String localPath = FileUtils.getDownloadFolderPath(getMvpView().getActivity());
        String fileName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf("/") + 1);

        PRDownloader.download(url, localPath, fileName).build().start(new ConversationSendCallback(this, listener, localPath, fileName));
    }

    /**
     * Builds a local message that has not been sent yet and hands it to the view; no request is
     * made here. The conversation id is set only when a conversation is known and its id is not
     * -1. A file makes the message type 2, and for REQUEST_ATTACH_FILE its text is replaced by the
     * file name; without a file the message is type 1.
     */
    @Override
    public void addNewMessage(File file, int requestCode, String messageText) {
        // Returns before anything is built, since the time, identifier key and delivery all come
        // from the view.
        if (!isViewAttached())
            return;
        MessageV2 message = new MessageV2();
        if (getConversation() != null && getConversation().getConversationId() != -1)
            message.setConversationId(getConversation().getConversationId());
        message.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        message.setMessageText(messageText);
        message.setMessageTime(getMvpView().getCurrentTime());
        if (file != null) {
            if (requestCode == ChatWindowActivity.REQUEST_ATTACH_FILE) {
                message.setMessageText(file.getName());
            }
            message.setMessageAttachmentLocalPath(file.getAbsoluteFile().toString());
            // The file name's extension with its dot, or "" for a name without one.
            message.setMessageAttachmentType(getMessageLocalExtension(message));
            message.setMessageType(2);
        } else {
            message.setMessageType(1);
        }

        // The sender's id, name and image are taken from the stored current user, not from the
        // participant.
        message.setUserId(getDataManager().getUserId());
        message.setUserName(getDataManager().getUserName());
        message.setUserImageUrl(getDataManager().getUserImageUrl());

        message.setMessageIdentifierKey(getMvpView().getMessageIdentifierKey());
        getMvpView().addNewMessage(message);
    }

    /**
     * conversationType is always 1, and the participant list holds only the given id. Source and
     * source id are added together and only when entityType is not -1, so an entityId passed alone
     * has no effect. For participant 5, no source, text "hi" and URL ".../a.png" the result is
     * {"conversationType":1,"participantList":[5],"messageDetails":{"attachmentUrl":".../a.png","attachmentType":".png","type":2,"message":"hi"}}.
     */
    public final JsonObject buildStartConversationParams(int participantId, String messageText, String messageUrl, int entityType, int entityId) {
        JsonObject params = new JsonObject();
        params.addProperty("conversationType", 1);

        JsonArray participantList = new JsonArray();
        participantList.add(participantId);
        params.add("participantList", participantList);

        if (entityType != -1) {
            params.addProperty("conversationSource", entityType);
        }
        if (entityType != -1) {
            params.addProperty("conversationSourceId", entityId);
        }

        JsonObject messageObject = new JsonObject();

        // type 2 is an attachment message, type 1 a text message
        if (!TextUtils.isEmpty(messageUrl)) {
            messageObject.addProperty("attachmentUrl", messageUrl);
            messageObject.addProperty("attachmentType", messageUrl.substring(messageUrl.lastIndexOf(".")));
            messageObject.addProperty("type", 2);
        } else {
            messageObject.addProperty("type", 1);
        }
        messageObject.addProperty("message", messageText);
        params.add("messageDetails", messageObject);
        return params;
    }

    /**
     * deleteOption picks one key for actionType: 1 deleteConversation, 2 messageId, 3
     * clearConversation, 4 isMute, 5 replyStatus. Any other option sends only conversationId. For
     * example, (9, 1, 4) gives {"conversationId":9,"isMute":1}.
     */
    public final JsonObject buildUpdateConversationParams(int conversationId, int actionType, int deleteOption) {
        JsonObject params = new JsonObject();
        params.addProperty("conversationId", conversationId);

        switch (deleteOption) {
            case 1:
                params.addProperty("deleteConversation", actionType);
                break;
            case 2:
                params.addProperty("messageId", actionType);
                break;
            case 3:
                params.addProperty("clearConversation", actionType);
                break;
            case 4:
                params.addProperty("isMute", actionType);
                break;
            case 5:
                params.addProperty("replyStatus", actionType);
                break;
            default:
                break;
        }

        return params;
    }
}
