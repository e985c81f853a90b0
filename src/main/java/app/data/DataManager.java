package app.data;

import co.classplus.app.data.model.splash.OrgSettingsResponse;

import app.network.ApiService;
import app.prefs.PreferenceStore;

import io.reactivex.Single;

/**
 * The one entry to the app's data: stored settings (PreferenceStore) and the API (ApiService).
 */
public class DataManager {

    private final PreferenceStore preferenceStore;
    private final ApiService apiService;

    public DataManager(PreferenceStore preferenceStore, ApiService apiService) {
        this.preferenceStore = preferenceStore;
        this.apiService = apiService;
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

    public io.reactivex.Observable<co.classplus.app.data.model.notifications.landing.LandingScreenModel.Response> getLandingScreens(String token) {
        return apiService.getApi().getLandingScreens(token);
    }

    /**
     * Every kind of recipient (type null), as the recipient picker shows them.
     */
    public io.reactivex.Observable<co.classplus.app.data.model.notifications.NotificationRecipientsModel> getNotificationRecipients(String token, String type) {
        return apiService.getApi().getNotificationRecipients(token, type);
    }

    /**
     * The full list of one kind: batch or course.
     */
    public io.reactivex.Observable<co.classplus.app.data.model.notifications.NotificationRecipientsModel> getRecipients(String token, String type) {
        return apiService.getApi().getNotificationRecipients(token, type);
    }

    public io.reactivex.Observable<co.classplus.app.data.model.base.BaseResponseModel> createNotification(String token, com.google.gson.JsonObject notification) {
        return apiService.getApi().createNotification(token, notification);
    }

    // ---- chat window (issue 6)

    // ---- chat recipients, groups, broadcast (issue 7)

    // ---- sign-ups (issue 8)

    // ---- leaderboard (issue 9)
}
