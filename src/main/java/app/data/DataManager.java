/*
 * Gives screens and presenters one object for all their data. Account values and cached settings
 * come synchronously from PreferenceStore, and server calls come back as RxJava streams from
 * ApiService, split between the general API (getApi) and the chat API (getChatApi). Chat rows go
 * to ChatStore and attachment paths go to ItemStore. Most methods pass their arguments through
 * unchanged. The token is given by the caller, usually taken from getAccessToken, and is not read
 * here. Network methods only build the stream, so nothing is sent until a caller subscribes.
 */
package app.data;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.base.NameId;
import co.classplus.app.data.model.chat.CreateConversationResponse;
import co.classplus.app.data.model.chat.DbMessage;
import co.classplus.app.data.model.chat.SendMessageResponse;
import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.leaderboard.LeaderboardResponse;
import co.classplus.app.data.model.notifications.NotificationRecipientsModel;
import co.classplus.app.data.model.notifications.NotificationResponseModel;
import co.classplus.app.data.model.notifications.landing.LandingScreenModel;
import co.classplus.app.data.model.signups.AddStudentModel;
import co.classplus.app.data.model.signups.SignUpsModel;
import co.classplus.app.data.model.signups.TutorBatchesModel;
import co.classplus.app.data.model.splash.OrgSettingsResponse;

import app.chat.ChatStore;
import app.chat.attachment.ItemStore;
import app.network.ApiService;
import app.prefs.PreferenceStore;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;

/**
 * The one entry to the app's data: stored settings (PreferenceStore), the API (ApiService), the
 * chat messages (ChatStore) and the local files of message attachments (ItemStore).
 */
public class DataManager {

    /**
     * All four stores are set once in the constructor, and this class keeps no cache of its own.
     */
    private final PreferenceStore preferenceStore;
    private final ApiService apiService;
    private final ChatStore chatStore;
    private final ItemStore itemStore;

    public DataManager(PreferenceStore preferenceStore, ApiService apiService, ChatStore chatStore,
                       ItemStore itemStore) {
        this.preferenceStore = preferenceStore;
        this.apiService = apiService;
        this.chatStore = chatStore;
        this.itemStore = itemStore;
    }

    /**
     * The token is read from the store on every call, so a token saved after this object was made
     * is still seen.
     */
    public String getAccessToken() {
        return preferenceStore.getAccessToken();
    }

    /**
     * The user's id, name, picture URL and type are each read fresh from PreferenceStore on every
     * call.
     */
    public int getUserId() {
        return preferenceStore.getCurrentUserId();
    }

    public String getUserName() {
        return preferenceStore.getCurrentUserName();
    }

    public String getUserImageUrl() {
        return preferenceStore.getUserImageUrl();
    }

    public int getUserType() {
        return preferenceStore.getUserType();
    }

    public int getLoggedInMode() {
        return preferenceStore.getLoggedInMode();
    }

    /**
     * This flag is written by saveOrgSettings from the org settings response.
     */
    public int getVoiceNoteFlag() {
        return preferenceStore.getVoiceNoteFlag();
    }

    public Single<OrgSettingsResponse> getOrgSettings(String orgCode, String orgName, int orgId, String headerOrgCode) {
        // singleOrError turns the API's Observable into a Single: an empty stream or more than one
        // item ends in an error instead of a value.
        return apiService.getApi().getOrgSettings(orgCode, orgName, orgId, headerOrgCode).singleOrError();
    }

    /**
     * Keeps what later screens read of the org settings: the help videos and the voice-note flag.
     */
    public void saveOrgSettings(OrgSettingsResponse.OrgSettings orgSettings) {
        // Nothing else from OrgSettings is kept, and a later call overwrites both values.
        preferenceStore.setHelpVideos(orgSettings.getHelpVideos());
        preferenceStore.setVoiceNoteFlag(orgSettings.getVoiceNoteFlag());
    }

    // ---- notifications

    public Observable<NotificationResponseModel> getNotifications(String token, int limit, int offset, String type) {
        // Here limit comes before offset, while the chat page calls below take offset first and
        // then limit.
        return apiService.getApi().getNotifications(token, limit, offset, type);
    }

    public Observable<BaseResponseModel> markNotificationRead(String token, int id) {
        return apiService.getApi().markNotificationRead(token, id);
    }

    public Observable<BaseResponseModel> markAllNotificationsRead(String token) {
        return apiService.getApi().markAllNotificationsRead(token);
    }

    public Observable<BaseResponseModel> deleteNotification(String token, int id) {
        return apiService.getApi().deleteNotification(token, id);
    }

    /**
     * This is synchronous: it returns the list saved by saveOrgSettings and makes no network call.
     */
    public ArrayList<HelpVideoData> getHelpVideos() {
        return preferenceStore.getHelpVideos();
    }

    // ---- create notification, recipients, landing

    public Observable<LandingScreenModel.Response> getLandingScreens(String token) {
        return apiService.getApi().getLandingScreens(token);
    }

    /**
     * Every kind of recipient (type null), as the recipient picker shows them.
     */
    public Observable<NotificationRecipientsModel> getNotificationRecipients(String token, String type) {
        return apiService.getApi().getNotificationRecipients(token, type);
    }

    /**
     * The full list of one kind: batch or course.
     */
    public Observable<NotificationRecipientsModel> getRecipients(String token, String type) {
        // Calls the same API method as getNotificationRecipients. The two differ only in the type
        // that callers pass.
        return apiService.getApi().getNotificationRecipients(token, type);
    }

    public Observable<BaseResponseModel> createNotification(String token, JsonObject notification) {
        // The notification object is sent unchanged as the request body.
        return apiService.getApi().createNotification(token, notification);
    }

    // ---- chat window

    public Observable<CreateConversationResponse> getConversationWithParticipant(
            String token, int participantId) {
        // Chat calls from here on go through getChatApi, not getApi.
        return apiService.getChatApi().getConversationWithParticipant(token, participantId);
    }

    public Observable<CreateConversationResponse> startConversation(
            String token, JsonObject params) {
        return apiService.getChatApi().startConversation(token, params);
    }

    public Observable<co.classplus.app.data.model.chatV2.ConversationDetailsResponse> getConversationDetails(
            String token, int conversationId) {
        return apiService.getChatApi().getConversationDetails(token, conversationId);
    }

    public Observable<co.classplus.app.data.model.chatV2.MessagesResponse> getConversationMessages(
            String token, int conversationId, Integer lastMessageId) {
        // lastMessageId is a boxed Integer, so a caller can pass null.
        return apiService.getChatApi().getConversationMessages(token, conversationId, lastMessageId);
    }

    public Observable<SendMessageResponse> sendMessage(
            String token, String conversationId, JsonObject params) {
        // Here the conversation id is a String, while the other chat calls take an int.
        return apiService.getChatApi().sendMessage(token, conversationId, params);
    }

    public Observable<JsonObject> deleteMessages(String token, JsonObject params) {
        return apiService.getChatApi().deleteMessages(token, params);
    }

    public Observable<JsonObject> updateConversation(String token, JsonObject params) {
        return apiService.getChatApi().updateConversation(token, params);
    }

    public Observable<JsonObject> updatePermission(String token, JsonObject params) {
        return apiService.getChatApi().updatePermission(token, params);
    }

    /** The local file of a message's attachment, or null. */
    public String getMessageLocalPath(int messageId) {
        // Keyed by the int message id, and read back with the same id that saveMessageLocalPath
        // stored.
        return itemStore.getValue(messageId);
    }

    public void saveMessageLocalPath(int messageId, String localPath) {
        itemStore.setValue(messageId, localPath);
    }

    public void insertMessage(DbMessage message, String conversationId) {
        // The message row is stored in ChatStore under the given conversation id.
        chatStore.saveMessage(message, conversationId);
    }

    public void deleteMessage(Long id) {
        // These calls take the Long id of the local row, not the int id used for attachment paths.
        chatStore.deleteMessage(id);
    }

    public void updateMessageStatus(Long id, String status) {
        chatStore.updateMessageStatus(id, status);
    }

    /** Messages left SENDING by an earlier run become NOT_DELIVERED. */
    public void markPendingAsNotDelivered() {
        chatStore.markPendingAsNotDelivered();
    }

    // ---- chat recipients, groups, broadcast

    /** A page of the users the current user may pick: groupId's members and excludedIds ("4,5") left out. */
    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.PageResponse<co.classplus.app.data.model.chatV2.ChatUser>> getChatUsers(
            String token, Integer groupId, String search, String excludedIds, int offset, int limit) {
        // offset counts items, not pages: the list presenters add each page's size to it.
        return apiService.getChatApi().getChatUsers(token, groupId, search, excludedIds, offset, limit);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.ParticipantsResponseModel> getParticipants(
            String token, int conversationId, String search, int offset, int limit) {
        // Uses the same offset and limit scheme as getChatUsers, and GroupPresenter asks for 20
        // per page.
        return apiService.getChatApi().getParticipants(token, conversationId, search, offset, limit);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> addParticipants(String token, int conversationId,
                                                                         com.google.gson.JsonObject params) {
        // params carries participantList, the user ids to add, as RecipientPresenter builds it.
        return apiService.getChatApi().addParticipants(token, conversationId, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> removeParticipant(String token, int conversationId, int userId) {
        return apiService.getChatApi().removeParticipant(token, conversationId, userId);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> updateReplyPermission(String token, int conversationId, int userId,
                                                                               com.google.gson.JsonObject params) {
        // params holds canReply, and the user and conversation ids go as call arguments.
        return apiService.getChatApi().updateReplyPermission(token, conversationId, userId, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> updateGroupName(String token, int conversationId,
                                                                         com.google.gson.JsonObject params) {
        // params holds only conversationName.
        return apiService.getChatApi().updateGroupName(token, conversationId, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> sendBroadcast(String token, com.google.gson.JsonObject params) {
        return apiService.getChatApi().sendBroadcast(token, params);
    }

    /** A page of the user-type filters; selected: the chosen types as a JSON array. */
    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.PageResponse<co.classplus.app.data.model.base.NameId>> getChatFilters(
            String token, String selected, String search, int offset, int limit) {
        // FiltersPresenter adds each page's size to offset and stops when offset reaches
        // totalCount.
        return apiService.getChatApi().getChatFilters(token, selected, search, offset, limit);
    }

    // ---- sign-ups

    public Observable<TutorBatchesModel> fetchTutorBatches(
            String token, int canManageStudents, String batchType) {
        return apiService.getApi().fetchTutorBatches(token, canManageStudents, batchType);
    }

    public Observable<SignUpsModel> fetchSignUps(
            String token, Integer page, Integer limit, Integer skip, String search, int newStudents) {
        // page, limit and skip are boxed, so callers may pass null for any of them.
        return apiService.getApi().fetchSignUps(token, page, limit, skip, search, newStudents);
    }

    public Observable<AddStudentModel> postStudentsToBatches(
            String token, JsonObject payload) {
        return apiService.getApi().postStudentsToBatches(token, payload);
    }

    public Observable<AddStudentModel> postNewStudent(
            String token, JsonObject payload) {
        return apiService.getApi().postNewStudent(token, payload);
    }

    public Observable<AddStudentModel> postStudentContacts(
            String token, String batchCode, JsonObject payload) {
        // batchCode goes with the call, and payload is sent as the body unchanged.
        return apiService.getApi().postStudentContacts(token, batchCode, payload);
    }

    // ---- leaderboard
    public Observable<LeaderboardResponse> getLeaderboard(
            String token, int testId, int limit, int offset, String batchTestId, String batchIds) {
        // Here too limit comes before offset, as in getNotifications.
        return apiService.getApi().getLeaderboard(token, testId, limit, offset, batchTestId, batchIds);
    }

    public Observable<ArrayList<NameId>> getLeaderboardBatches(
            String token) {
        // Returns a plain list of NameId rather than a wrapping response model.
        return apiService.getApi().getLeaderboardBatches(token);
    }
}
