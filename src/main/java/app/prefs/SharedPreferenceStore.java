/*
 * Persists the PreferenceStore values in one private SharedPreferences file whose name is
 * injected. Each getter reads one key with a fixed default, such as -1 for ids and null for most
 * strings. Each setter writes that same key through apply, which updates the in-memory values at
 * once and saves to disk in the background. Lists and objects are stored as Gson JSON strings. The
 * home, batch and course survey gates share one throttle: a completed hash is not shown, a pending
 * one is shown again after a day up to a show limit, and a new one restarts the count.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.utm.UtmModel;

import app.deeplink.ApiStatus;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per injector scope, so all callers share the same preferences handle and see each
 * other's writes.
 */
@Singleton
public class SharedPreferenceStore implements PreferenceStore {

    /**
     * Every method goes through this handle; the key strings in each getter and setter pair must
     * match exactly, or reads fall back to their defaults.
     */
    public final SharedPreferences preferences;

    /**
     * The file name comes from injection, so different injected names would give separate,
     * independent stores.
     */
    @Inject
    public SharedPreferenceStore(Context context, String preferenceName) {
        // MODE_PRIVATE keeps the file readable only by this app; Android hands back the same
        // SharedPreferences object for the same name within a process.
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    @Override
    public int getNewNotificationCount() {
        // Zero when no count has been stored.
        return this.preferences.getInt("PREF_KEY_NEW_NOTI_COUNT", 0);
    }

    @Override
    public void setCurrentUserMobile(String currentUserMobile) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_USER_MOBILE", currentUserMobile).apply();
    }

    @Override
    public void setOrgDrawerData(String orgDrawerData) {
        this.preferences.edit().putString("PREF_KEY_ORG_DRAWER_DATA", orgDrawerData).apply();
    }

    @Override
    public int getCurrentUserId() {
        // -1 stands for no stored user; the other id getters here use the same -1 default.
        return this.preferences.getInt("PREF_KEY_CURRENT_USER_ID", -1);
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.preferences.edit().putString("PREF_KEY_ACCESS_TOKEN", accessToken).apply();
    }

    @Override
    public void setCurrentUserName(String currentUserName) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_USER_NAME", currentUserName).apply();
    }

    @Override
    public boolean isVibrateEnabled() {
        // Vibration, and notification sound below, read as enabled until false is written.
        return this.preferences.getBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE", true);
    }

    @Override
    public float getTutorTaxAmount() {
        // -1f is returned when no tax amount has been saved.
        return this.preferences.getFloat("PREF_KEY_TUTOR_TAX_AMOUNT", -1f);
    }

    @Override
    public int getSmsSetting() {
        return this.preferences.getInt("PREF_KEY_USER_SETTINGS_SMS", -1);
    }

    @Override
    public String getUserDob() {
        // Profile string getters return null when their key is absent, so callers must handle
        // null.
        return this.preferences.getString("PREF_KEY_CURRENT_USER_DOB", null);
    }

    @Override
    public String getStudentParents() {
        return this.preferences.getString("PREF_KEY_CURRENT_STUDENT_PARENTS", null);
    }

    @Override
    public int getCaretakerTutorId() {
        // CARETAKER_TUTOR_ID has no PREF_KEY_ prefix; setCaretakerTutorId uses the identical
        // string, so both must change together.
        return this.preferences.getInt("CARETAKER_TUTOR_ID", -1);
    }

    @Override
    public boolean isSubscriber() {
        // Defaults to true when the flag is absent, which includes after setSubscriberData clears
        // it with an empty string.
        return this.preferences.getBoolean("PREF_KEY_IS_SUBSCRIBER_DATA", true);
    }

    @Override
    public String getUserBio() {
        return this.preferences.getString("PREF_KEY_CURRENT_USER_BIO", null);
    }

    @Override
    public String getFcmDeviceId() {
        return this.preferences.getString("PREF_KEY_FCM_DEVICE_ID", null);
    }

    @Override
    public String getRefreshToken() {
        return this.preferences.getString("PREF_KEY_REFRESH_TOKEN", null);
    }

    @Override
    public String getUtmString() {
        // Returns an empty string rather than null when absent, unlike most string getters here.
        return this.preferences.getString("PREF_KEY_UTM_STR", "");
    }

    @Override
    public boolean isFcmDeviceIdSent() {
        return this.preferences.getBoolean("PREF_KEY_FCM_DEVICE_ID_SENT", false);
    }

    @Override
    public int getCurrentStudentId() {
        return this.preferences.getInt("PREF_KEY_CURRENT_STUDENT_ID", -1);
    }

    @Override
    public int getLoggedInMode() {
        // With nothing stored, the int type of the logged-out mode is returned.
        return this.preferences.getInt("PREF_KEY_USER_LOGGED_IN_MODE", ApiStatus.LoggedInMode.MODE_LOGGED_OUT.getType());
    }

    @Override
    public int getNotificationFlag() {
        // Notification, store-enabled and voice-note flags default to the NO status value from
        // ApiStatus.
        return this.preferences.getInt("PREF_KEY_NOTIFICATION_FLAG", ApiStatus.STATUS.NO.getValue());
    }

    @Override
    public void clearAll() {
        // Removes every key in this file at once, tokens and ids as well as survey state, so
        // afterwards each survey hash is treated as new.
        this.preferences.edit().clear().apply();
    }

    @Override
    public String getSubscriberData() {
        // Empty string, not null, when no subscriber data is stored.
        return this.preferences.getString("PREF_KEY_SUBSCRIBER_DATA", "");
    }

    @Override
    public boolean isContactsUploadDone() {
        return this.preferences.getBoolean("PREF_KEY_CONTACTS_UPLOAD_DONE", false);
    }

    @Override
    public int getCurrentParentId() {
        return this.preferences.getInt("PREF_KEY_CURRENT_PARENT_ID", -1);
    }

    @Override
    public String getCurrentUserName() {
        return this.preferences.getString("PREF_KEY_CURRENT_USER_NAME", null);
    }

    @Override
    public String getCurrentUserMobile() {
        return this.preferences.getString("PREF_KEY_CURRENT_USER_MOBILE", null);
    }

    @Override
    public int getEmailSetting() {
        return this.preferences.getInt("PREF_KEY_USER_SETTINGS_EMAIL", -1);
    }

    @Override
    public String getCurrentUserEmail() {
        return this.preferences.getString("PREF_KEY_CURRENT_USER_EMAIL", null);
    }

    @Override
    public String getOrgDrawerData() {
        return this.preferences.getString("PREF_KEY_ORG_DRAWER_DATA", null);
    }

    @Override
    public void setSmsSetting(int status) {
        this.preferences.edit().putInt("PREF_KEY_USER_SETTINGS_SMS", status).apply();
    }

    @Override
    public String getTutorPremiumExpiry() {
        return this.preferences.getString("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY", null);
    }

    @Override
    public int getStoreEnabled() {
        return this.preferences.getInt("PREF_KEY_IS_STORE_ENABLED", ApiStatus.STATUS.NO.getValue());
    }

    @Override
    public int getContentStoreSetting() {
        // The content store setting defaults to 0, while the SMS and email settings default to -1.
        return this.preferences.getInt("PREF_KEY_USER_SETTINGS_CONTENT_STORE", 0);
    }

    @Override
    public void setVibrateEnabled(boolean isVibrateEnabled) {
        this.preferences.edit().putBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE", isVibrateEnabled).apply();
    }

    @Override
    public int getTutorPremiumStatus() {
        return this.preferences.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1);
    }

    @Override
    public void setCurrentUserEmail(String currentUserEmail) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_USER_EMAIL", currentUserEmail).apply();
    }

    @Override
    public int getCurrentTutorId() {
        return this.preferences.getInt("PREF_KEY_CURRENT_TUTOR_ID", -1);
    }

    @Override
    public void setFcmDeviceId(String deviceId) {
        this.preferences.edit().putString("PREF_KEY_FCM_DEVICE_ID", deviceId).apply();
    }

    @Override
    public String getUserImageUrl() {
        return this.preferences.getString("PREF_KEY_CURRENT_USER_IMG_URL", null);
    }

    @Override
    public void setViewingStudentId(int viewingStudentId) {
        // The viewing-student id has its own key, separate from the current student id.
        this.preferences.edit().putInt("PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID", viewingStudentId).apply();
    }

    @Override
    public UtmModel getUtmData() {
        // Gson returns null for the empty default, so this is null until saveUtm has run.
        return new Gson().fromJson(this.preferences.getString("PREF_KEY_UTM_DATA", ""), UtmModel.class);
    }

    @Override
    public void setCurrentStudentId(int currentStudentId) {
        this.preferences.edit().putInt("PREF_KEY_CURRENT_STUDENT_ID", currentStudentId).apply();
    }

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        // The subclass is needed so the full generic list type, not just ArrayList, reaches Gson.fromJson.
        Type listType = new HelpVideoListType(this).getType();
        Gson gson = new Gson();
        // Null when nothing was stored, since setHelpVideos never writes an empty list.
        return gson.fromJson(this.preferences.getString("PREF_KEY_HELP_VIDEOS", ""), listType);
    }

    @Override
    public void setTokenExpiryTime(String tokenExpiryTime) {
        this.preferences.edit().putString("PREF_KEY_TOKEN_EXPIRY_TIME", tokenExpiryTime).apply();
    }

    @Override
    public String getParentChildren() {
        return this.preferences.getString("PREF_KEY_CURRENT_PARENT_CHILDREN", null);
    }

    @Override
    public void setUserType(int currentUserType) {
        this.preferences.edit().putInt("PREF_KEY_CURRENT_USER_TYPE", currentUserType).apply();
    }

    @Override
    public boolean isTopicsSubscribed() {
        // The getter reads exactly this key string; renaming it here and in setTopicsSubscribed
        // leaves stored values unreachable and the getter returns false.
        return this.preferences.getBoolean("PREF_FCM_SUBSCRIBE_TOPICS_CHECK_V35", false);
    }

    @Override
    public void setTutorPremiumStatus(int tutorPremiumStatus) {
        this.preferences.edit().putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", tutorPremiumStatus).apply();
    }

    @Override
    public int getVoiceNoteFlag() {
        return this.preferences.getInt("PREF_KEY_VOICE_NOTE_FLAG", ApiStatus.STATUS.NO.getValue());
    }

    @Override
    public void setContentStoreSetting(int contentStoreSetting) {
        this.preferences.edit().putInt("PREF_KEY_USER_SETTINGS_CONTENT_STORE", contentStoreSetting).apply();
    }

    @Override
    public int getEnquiryCaretakerTutorId() {
        return this.preferences.getInt("ENQUIRY_CARETAKER_TUTOR_ID", -1);
    }

    @Override
    public void setCurrentUserId(int currentUserId) {
        this.preferences.edit().putInt("PREF_KEY_CURRENT_USER_ID", currentUserId).apply();
    }

    @Override
    public int getViewingStudentId() {
        return this.preferences.getInt("PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID", -1);
    }

    @Override
    public void setCurrentTutorId(int currentTutorId) {
        this.preferences.edit().putInt("PREF_KEY_CURRENT_TUTOR_ID", currentTutorId).apply();
    }

    @Override
    public void setUserImageUrl(String userImageUrl) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_USER_IMG_URL", userImageUrl).apply();
    }

    @Override
    public void setUserDob(String userDob) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_USER_DOB", userDob).apply();
    }

    @Override
    public void setStudentParents(String studentParents) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_STUDENT_PARENTS", studentParents).apply();
    }

    @Override
    public void setEmailSetting(int emailSettings) {
        this.preferences.edit().putInt("PREF_KEY_USER_SETTINGS_EMAIL", emailSettings).apply();
    }

    @Override
    public void setParentChildren(String parentChildren) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_PARENT_CHILDREN", parentChildren).apply();
    }

    @Override
    public void setUserBio(String userBio) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_USER_BIO", userBio).apply();
    }

    @Override
    public int getUserType() {
        return this.preferences.getInt("PREF_KEY_CURRENT_USER_TYPE", -1);
    }

    @Override
    public boolean shouldShowSurvey(String surveyHash) {
        // Home gate; its keys carry no suffix, unlike the _BATCH and _COURSE copies below.
        boolean shouldShow;

        // A hash marked completed through setCompletedSurveyHash(..., "HOME") is not shown again. Only the
        // latest completed hash is remembered, so completing a different one makes this one
        // eligible again.
        if (this.preferences.getString("PREF_KEY_SM_COMPLETED_SURVEY_HASH", "").equals(surveyHash)) {
            // already completed
            shouldShow = false;
        } else {
            // Worked trace: a new hash resets the count to 0 and is shown, leaving count 1. Each
            // later call must come at least 86,400,000 ms (24 hours) after the last show, and it
            // is then shown while the count is at most 3, raising it to 2, 3 and then 4. At count
            // 4 the test fails, so one hash is shown at most four times, a day or more apart.
            if (this.preferences.getString("PREF_KEY_SM_SURVEY_HASH", "").equals(surveyHash)) {
                // same survey: show again after a day while the count is within the limit
                if (System.currentTimeMillis() - this.preferences.getLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP", 0) >= 86400000 && this.preferences.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", 0) <= 3) {
                    shouldShow = true;
                } else {
                    shouldShow = false;
                }
            } else {
                // new survey: restart the count
                this.preferences.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", 0).apply();

                shouldShow = true;
            }
        }

        // update timestamp and count
        if (shouldShow) {
            // Timestamp, hash and count are written in three separate edits, so they are not saved
            // as one atomic change.
            this.preferences.edit().putLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP", System.currentTimeMillis()).apply();
            this.preferences.edit().putString("PREF_KEY_SM_SURVEY_HASH", surveyHash).apply();
            // Read, increment and write of the show count; it returns to 0 only when a different
            // hash arrives or the file is cleared.
            this.preferences.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", this.preferences.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", 0) + 1).apply();
        }

        return shouldShow;
    }

    @Override
    public boolean isPermissionAccepted() {
        return this.preferences.getBoolean("PREF_KEY_USER_PERMISSION_ACCEPTED", false);
    }

    @Override
    public String getAccessToken() {
        return this.preferences.getString("PREF_KEY_ACCESS_TOKEN", null);
    }

    @Override
    public boolean isNotificationSoundEnabled() {
        return this.preferences.getBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND", true);
    }

    /**
     * Same rules as shouldShowSurvey, but on separate _BATCH keys, so batch surveys are throttled
     * independently of home and course. Completion is recorded through setCompletedSurveyHash(...,
     * "BATCH").
     */
    @Override
    public boolean shouldShowBatchSurvey(String surveyHash) {
        boolean shouldShow;

        // Only setCompletedSurveyHash with BATCH writes this key, so a home or course completion
        // does not hide a batch survey.
        if (this.preferences.getString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_BATCH", "").equals(surveyHash)) {
            // already completed
            shouldShow = false;
        } else {
            // Matching pending hash: the same one-day wait and limit of four shows as the home
            // gate, counted on the batch keys.
            if (this.preferences.getString("PREF_KEY_SM_SURVEY_HASH_BATCH", "").equals(surveyHash)) {
                // same survey: show again after a day while the count is within the limit
                if (System.currentTimeMillis() - this.preferences.getLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_BATCH", 0) >= 86400000 && this.preferences.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", 0) <= 3) {
                    shouldShow = true;
                } else {
                    shouldShow = false;
                }
            } else {
                // new survey: restart the count
                this.preferences.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", 0).apply();

                shouldShow = true;
            }
        }

        // update timestamp and count
        if (shouldShow) {
            // Only the _BATCH keys change here; home and course state is left as it was.
            this.preferences.edit().putLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_BATCH", System.currentTimeMillis()).apply();
            this.preferences.edit().putString("PREF_KEY_SM_SURVEY_HASH_BATCH", surveyHash).apply();
            // After the reset above, this read returns 0 from memory and the count becomes 1.
            this.preferences.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", this.preferences.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", 0) + 1).apply();
        }

        return shouldShow;
    }

    @Override
    public void setLoggedInMode(ApiStatus.LoggedInMode loggedInMode) {
        // loggedInMode must not be null; only its int type is stored, and getLoggedInMode returns
        // that int.
        this.preferences.edit().putInt("PREF_KEY_USER_LOGGED_IN_MODE", loggedInMode.getType()).apply();

    }

    @Override
    public void setSubscriberData(String subscriberData, boolean isSubscriber) {
        // subscriberData must not be null. A non-empty value stores both the data and the flag; an
        // empty one removes both, so getSubscriberData falls back to an empty string and
        // isSubscriber to true.
        if (!subscriberData.isEmpty()) {
            this.preferences.edit().putString("PREF_KEY_SUBSCRIBER_DATA", subscriberData).apply();
            this.preferences.edit().putBoolean("PREF_KEY_IS_SUBSCRIBER_DATA", isSubscriber).apply();
        } else {
            this.preferences.edit().remove("PREF_KEY_SUBSCRIBER_DATA").apply();
            this.preferences.edit().remove("PREF_KEY_IS_SUBSCRIBER_DATA").apply();
        }
    }

    /**
     * Same rules as shouldShowSurvey, on separate _COURSE keys. Completion is recorded through
     * setCompletedSurveyHash(..., "COURSE").
     */
    @Override
    public boolean shouldShowCourseSurvey(String surveyHash) {
        boolean shouldShow;

        // Written only by setCompletedSurveyHash with COURSE.
        if (this.preferences.getString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COURSE", "").equals(surveyHash)) {
            // already completed
            shouldShow = false;
        } else {
            // Matching pending hash: shown again only after a full day and while the course count
            // is at most 3.
            if (this.preferences.getString("PREF_KEY_SM_SURVEY_HASH_COURSE", "").equals(surveyHash)) {
                // same survey: show again after a day while the count is within the limit
                if (System.currentTimeMillis() - this.preferences.getLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_COURSE", 0) >= 86400000 && this.preferences.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", 0) <= 3) {
                    shouldShow = true;
                } else {
                    shouldShow = false;
                }
            } else {
                // new survey: restart the count
                this.preferences.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", 0).apply();

                shouldShow = true;
            }
        }

        // update timestamp and count
        if (shouldShow) {
            // Updates only the _COURSE keys, leaving the home and batch gates untouched.
            this.preferences.edit().putLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_COURSE", System.currentTimeMillis()).apply();
            this.preferences.edit().putString("PREF_KEY_SM_SURVEY_HASH_COURSE", surveyHash).apply();
            this.preferences.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", this.preferences.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", 0) + 1).apply();
        }

        return shouldShow;
    }

    @Override
    public void setPermissionAccepted(boolean isPermissionAccepted) {
        this.preferences.edit().putBoolean("PREF_KEY_USER_PERMISSION_ACCEPTED", isPermissionAccepted).apply();
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        this.preferences.edit().putString("PREF_KEY_REFRESH_TOKEN", refreshToken).apply();
    }

    @Override
    public void setNotificationSoundEnabled(boolean isNotificationSoundEnabled) {
        this.preferences.edit().putBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND", isNotificationSoundEnabled).apply();
    }

    @Override
    public void setContactsUploadDone(boolean contactsUploadDone) {
        this.preferences.edit().putBoolean("PREF_KEY_CONTACTS_UPLOAD_DONE", contactsUploadDone).apply();
    }

    @Override
    public void setFcmDeviceIdSent(boolean fcmDeviceIdSent) {
        this.preferences.edit().putBoolean("PREF_KEY_FCM_DEVICE_ID_SENT", fcmDeviceIdSent).apply();
    }

    @Override
    public void setSubscriber(boolean isSubscriber) {
        // Writes the same flag key as setSubscriberData, without touching the stored data.
        this.preferences.edit().putBoolean("PREF_KEY_IS_SUBSCRIBER_DATA", isSubscriber).apply();
    }

    @Override
    public void setTopicsSubscribed(boolean isTopicSubscribed) {
        this.preferences.edit().putBoolean("PREF_FCM_SUBSCRIBE_TOPICS_CHECK_V35", isTopicSubscribed).apply();
    }

    @Override
    public void setStoreEnabled(int isStoreEnabled) {
        this.preferences.edit().putInt("PREF_KEY_IS_STORE_ENABLED", isStoreEnabled).apply();
    }

    @Override
    public void setNotificationsSetting(int notificationSettings) {
        this.preferences.edit().putInt("PREF_KEY_USER_SETTINGS_NOTIFICATIONS", notificationSettings).apply();
    }

    @Override
    public void setNotificationFlag(int notificationFlag) {
        this.preferences.edit().putInt("PREF_KEY_NOTIFICATION_FLAG", notificationFlag).apply();
    }

    @Override
    public void setTutorPremiumExpiry(String premiumExpiry) {
        this.preferences.edit().putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY", premiumExpiry).apply();
    }


    @Override
    public void setCurrentParentId(int currentParentId) {
        this.preferences.edit().putInt("PREF_KEY_CURRENT_PARENT_ID", currentParentId).apply();
    }

    @Override
    public void setVoiceNoteFlag(int flag) {
        this.preferences.edit().putInt("PREF_KEY_VOICE_NOTE_FLAG", flag).apply();
    }

    @Override
    public void setEnquiryCaretakerTutorId(int caretakerTutorId) {
        // ENQUIRY_CARETAKER_TUTOR_ID is also read by getEnquiryCaretakerTutorId under the
        // identical string.
        this.preferences.edit().putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId).apply();
    }


    @Override
    public void setCompletedSurveyHash(String surveyHash, String part) {
        // A null part throws NullPointerException from the String switch; any value other than the
        // three cases stores nothing.
        switch (part) {
            case "HOME":
                // The home gate in shouldShowSurvey compares against this key.
                this.preferences.edit().putString("PREF_KEY_SM_COMPLETED_SURVEY_HASH", surveyHash).apply();
                break;
            case "BATCH":
                this.preferences.edit().putString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_BATCH", surveyHash).apply();
                break;
            case "COURSE":
                this.preferences.edit().putString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COURSE", surveyHash).apply();
                break;
        }
    }

    @Override
    public void setCaretakerTutorId(int caretakerTutorId) {
        this.preferences.edit().putInt("CARETAKER_TUTOR_ID", caretakerTutorId).apply();
    }

    @Override
    public void setNewNotificationCount(int count) {
        this.preferences.edit().putInt("PREF_KEY_NEW_NOTI_COUNT", count).apply();
    }


    @Override
    public void setSurveyHashCp(String surveyHash, int tabPosition) {
        // Position 1 is home, 2 batch and 3 store; any other position is ignored.
        switch (tabPosition) {
            case 1://home
                this.preferences.edit().putString("PREF_KEY_SM_SURVEY_HASH_HOME_CP", surveyHash).apply();
                break;
            case 2://batch
                this.preferences.edit().putString("PREF_KEY_SM_SURVEY_HASH_BATCH_CP", surveyHash).apply();
                break;
            case 3://store
                this.preferences.edit().putString("PREF_KEY_SM_SURVEY_HASH_STORE_CP", surveyHash).apply();
                break;

        }
    }

    @Override
    public void setTutorTaxAmount(float tutorTaxAmount) {
        this.preferences.edit().putFloat("PREF_KEY_TUTOR_TAX_AMOUNT", tutorTaxAmount).apply();
    }

    @Override
    public void setPipEnabled(boolean isPipEnabled) {
        this.preferences.edit().putBoolean("PREF_KEY_PIP", isPipEnabled).apply();
    }

    @Override
    public void saveUtm(UtmModel utmModel, String referrer) {
        // getUtmData parses this JSON back into a UtmModel.
        String json = new Gson().toJson(utmModel);

        // Both keys go through one editor, so the model JSON and the referrer are applied
        // together.
        this.preferences.edit().putString("PREF_KEY_UTM_DATA", json)
                .putString("PREF_KEY_UTM_STR", referrer)
                .apply();
    }

    @Override
    public String getSurveyHashCp(int tabPosition) {
        // Stays empty for positions outside 1 to 3 and when the chosen key is absent.
        String value = "";
        switch (tabPosition) {
            case 1://home
                value = this.preferences.getString("PREF_KEY_SM_SURVEY_HASH_HOME_CP", "");
                break;
            case 2://batch
                value = this.preferences.getString("PREF_KEY_SM_SURVEY_HASH_BATCH_CP", "");
                break;
            case 3://store
                value = this.preferences.getString("PREF_KEY_SM_SURVEY_HASH_STORE_CP", "");
                break;

        }
        return value;
    }

    @Override
    public boolean isPipEnabled() {
        // Picture-in-picture reads as off until true is written.
        return this.preferences.getBoolean("PREF_KEY_PIP", false);
    }

    @Override
    public void setHelpVideos(ArrayList<HelpVideoData> helpVideos) {
        // A null or empty list leaves the list stored before in place; only clearAll removes it.
        if (helpVideos != null && !helpVideos.isEmpty()) {
            String json = new Gson().toJson(helpVideos);
            this.preferences.edit().putString("PREF_KEY_HELP_VIDEOS", json).apply();
        }
    }

}
