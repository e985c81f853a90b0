package app.data;

import co.classplus.app.data.model.splash.OrgSettingsResponse;

import app.network.ApiService;
import app.prefs.PreferenceStore;

import io.reactivex.Single;

/**
 * The one entry to the app's data: stored settings (PreferenceStore), the API (ApiService), the
 * chat messages (ChatStore) and the local files of message attachments (ItemStore).
 */
public class DataManager {

    private final PreferenceStore preferenceStore;
    private final ApiService apiService;
    private final app.chat.ChatStore chatStore;
    private final app.chat.attachment.ItemStore itemStore;

    public DataManager(PreferenceStore preferenceStore, ApiService apiService, app.chat.ChatStore chatStore,
                       app.chat.attachment.ItemStore itemStore) {
        this.preferenceStore = preferenceStore;
        this.apiService = apiService;
        this.chatStore = chatStore;
        this.itemStore = itemStore;
    }

    public String getAccessToken() {
        return preferenceStore.getAccessToken();
    }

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

    public int getVoiceNoteFlag() {
        return preferenceStore.getVoiceNoteFlag();
    }

    public Single<OrgSettingsResponse> getOrgSettings(String orgCode, String orgName, int orgId, String headerOrgCode) {
        return apiService.getApi().getOrgSettings(orgCode, orgName, orgId, headerOrgCode).singleOrError();
    }

    /**
     * Keeps what later screens read of the org settings: the help videos and the voice-note flag.
     */
    public void saveOrgSettings(OrgSettingsResponse.OrgSettings orgSettings) {
        preferenceStore.setHelpVideos(orgSettings.getHelpVideos());
        preferenceStore.setVoiceNoteFlag(orgSettings.getVoiceNoteFlag());
    }

    // ---- notifications (issue 4)

    public io.reactivex.Observable<co.classplus.app.data.model.notifications.NotificationResponseModel> getNotifications(String token, int limit, int offset, String type) {
        return apiService.getApi().getNotifications(token, limit, offset, type);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.base.BaseResponseModel> markNotificationRead(String token, int id) {
        return apiService.getApi().markNotificationRead(token, id);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.base.BaseResponseModel> markAllNotificationsRead(String token) {
        return apiService.getApi().markAllNotificationsRead(token);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.base.BaseResponseModel> deleteNotification(String token, int id) {
        return apiService.getApi().deleteNotification(token, id);
    }

    public java.util.ArrayList<co.classplus.app.data.model.jwplayer.HelpVideoData> getHelpVideos() {
        return preferenceStore.getHelpVideos();
    }

    // ---- create notification, recipients, landing (issue 5)

    // ---- chat window (issue 6)

    public io.reactivex.Observable<co.classplus.app.data.model.chat.CreateConversationResponse> getConversationWithParticipant(
            String token, int participantId) {
        return apiService.getChatApi().getConversationWithParticipant(token, participantId);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.chat.CreateConversationResponse> startConversation(
            String token, com.google.gson.JsonObject params) {
        return apiService.getChatApi().startConversation(token, params);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.ConversationDetailsResponse> getConversationDetails(
            String token, int conversationId) {
        return apiService.getChatApi().getConversationDetails(token, conversationId);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.MessagesResponse> getConversationMessages(
            String token, int conversationId, Integer lastMessageId) {
        return apiService.getChatApi().getConversationMessages(token, conversationId, lastMessageId);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.chat.SendMessageResponse> sendMessage(
            String token, String conversationId, com.google.gson.JsonObject params) {
        return apiService.getChatApi().sendMessage(token, conversationId, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> deleteMessages(String token, com.google.gson.JsonObject params) {
        return apiService.getChatApi().deleteMessages(token, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> updateConversation(String token, com.google.gson.JsonObject params) {
        return apiService.getChatApi().updateConversation(token, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> updatePermission(String token, com.google.gson.JsonObject params) {
        return apiService.getChatApi().updatePermission(token, params);
    }

    /** The local file of a message's attachment, or null. */
    public String getMessageLocalPath(int messageId) {
        return itemStore.getValue(messageId);
    }

    public void saveMessage(int messageId, String localPath) {
        itemStore.setValue(messageId, localPath);
    }

    public void insertMessage(co.classplus.app.data.model.chat.DbMessage message, String conversationId) {
        chatStore.saveMessage(message, conversationId);
    }

    public void deleteMessage(Long id) {
        chatStore.deleteMessage(id);
    }

    public void updateMessageStatus(Long id, String status) {
        chatStore.updateMessageStatus(id, status);
    }

    /** Messages left SENDING by an earlier run become NOT_DELIVERED. */
    public void markPendingAsNotDelivered() {
        chatStore.markPendingAsNotDelivered();
    }

    // ---- chat recipients, groups, broadcast (issue 7)

    /** A page of the users the current user may pick: groupId's members and excludedIds ("4,5") left out. */
    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.PageResponse<co.classplus.app.data.model.chatV2.ChatUser>> getChatUsers(
            String token, Integer groupId, String search, String excludedIds, int offset, int limit) {
        return apiService.getChatApi().getChatUsers(token, groupId, search, excludedIds, offset, limit);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.ParticipantsResponseModel> getParticipants(
            String token, int conversationId, String search, int offset, int limit) {
        return apiService.getChatApi().getParticipants(token, conversationId, search, offset, limit);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> addParticipants(String token, int conversationId,
                                                                         com.google.gson.JsonObject params) {
        return apiService.getChatApi().addParticipants(token, conversationId, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> removeParticipant(String token, int conversationId, int userId) {
        return apiService.getChatApi().removeParticipant(token, conversationId, userId);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> updateReplyPermission(String token, int conversationId, int userId,
                                                                               com.google.gson.JsonObject params) {
        return apiService.getChatApi().updateReplyPermission(token, conversationId, userId, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> updateGroupName(String token, int conversationId,
                                                                         com.google.gson.JsonObject params) {
        return apiService.getChatApi().updateGroupName(token, conversationId, params);
    }

    public io.reactivex.Observable<com.google.gson.JsonObject> sendBroadcast(String token, com.google.gson.JsonObject params) {
        return apiService.getChatApi().sendBroadcast(token, params);
    }

    /** A page of the user-type filters; selected: the chosen types as a JSON array. */
    public io.reactivex.Observable<co.classplus.app.data.model.chatV2.PageResponse<co.classplus.app.data.model.base.NameId>> getChatFilters(
            String token, String selected, String search, int offset, int limit) {
        return apiService.getChatApi().getChatFilters(token, selected, search, offset, limit);
    }

    // ---- sign-ups (issue 8)

    public io.reactivex.Observable<co.classplus.app.data.model.signups.TutorBatchesModel> fetchTutorBatches(
            String token, int canManageStudents, String batchType) {
        return apiService.getApi().fetchTutorBatches(token, canManageStudents, batchType);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.signups.SignUpsModel> fetchSignUps(
            String token, Integer page, Integer limit, Integer skip, String search, int newStudents) {
        return apiService.getApi().fetchSignUps(token, page, limit, skip, search, newStudents);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.signups.AddStudentModel> postStudentsToBatches(
            String token, com.google.gson.JsonObject payload) {
        return apiService.getApi().postStudentsToBatches(token, payload);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.signups.AddStudentModel> postNewStudent(
            String token, com.google.gson.JsonObject payload) {
        return apiService.getApi().postNewStudent(token, payload);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.signups.AddStudentModel> postStudentContacts(
            String token, String batchCode, com.google.gson.JsonObject payload) {
        return apiService.getApi().postStudentContacts(token, batchCode, payload);
    }

    // ---- leaderboard (issue 9)
    public io.reactivex.Observable<co.classplus.app.data.model.leaderboard.LeaderboardResponse> getLeaderboard(
            String token, int testId, int limit, int offset, String batchTestId, String batchIds) {
        return apiService.getApi().getLeaderboard(token, testId, limit, offset, batchTestId, batchIds);
    }

    public io.reactivex.Observable<java.util.ArrayList<co.classplus.app.data.model.base.NameId>> getLeaderboardBatches(
            String token) {
        return apiService.getApi().getLeaderboardBatches(token);
    }
}
