/*
 * Declares the app's persisted session and settings: user identity and tokens, tutor, parent and
 * student ids, notification and contact flags, subscriber and store settings, UTM attribution,
 * help videos and survey display gates. Each setter is paired with a getter. SharedPreferenceStore
 * backs both with one key, so a getter returns whatever its setter last stored.
 */
package app.prefs;

import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.utm.UtmModel;

import app.deeplink.ApiStatus;

import java.util.ArrayList;

public interface PreferenceStore {

    int getNewNotificationCount();

    void setCurrentUserMobile(String currentUserMobile);

    void setOrgDrawerData(String orgDrawerData);

    int getCurrentUserId();

    void setAccessToken(String accessToken);

    void setCurrentUserName(String currentUserName);

    boolean isVibrateEnabled();

    float getTutorTaxAmount();

    int getSmsSetting();

    /**
     * Not a pure query: in SharedPreferenceStore a true result also records the hash, the time and
     * a show count, so each call can change the next answer; the same holds for the course and
     * home gates.
     */
    boolean shouldShowBatchSurvey(String surveyHash);

    String getUserDob();

    String getStudentParents();

    int getCaretakerTutorId();

    boolean isSubscriber();

    String getUserBio();

    String getFcmDeviceId();

    String getRefreshToken();

    String getUtmString();

    boolean isFcmDeviceIdSent();

    int getCurrentStudentId();

    /**
     * Returns the int type of a LoggedInMode, while setLoggedInMode takes the enum itself.
     */
    int getLoggedInMode();

    int getNotificationFlag();

    /**
     * Wipes every stored value, survey throttle state included.
     */
    void clearAll();

    String getSubscriberData();

    boolean isContactsUploadDone();

    int getCurrentParentId();

    String getCurrentUserName();

    String getCurrentUserMobile();

    void setTutorTaxAmount(float tutorTaxAmount);

    void setCurrentParentId(int currentParentId);

    /**
     * Stores the model and the referrer string in one edit; they are read back through getUtmData
     * and getUtmString.
     */
    void saveUtm(UtmModel utmModel, String referrer);

    void setLoggedInMode(ApiStatus.LoggedInMode loggedInMode);

    /**
     * A null or empty list is ignored, and the list stored before stays.
     */
    void setHelpVideos(ArrayList<HelpVideoData> helpVideoData);

    void setPipEnabled(boolean isPipEnabled);

    int getEmailSetting();

    String getCurrentUserEmail();

    /**
     * subscriberData must not be null; an empty string removes both the data and the flag instead
     * of storing them.
     */
    void setSubscriberData(String subscriberData, boolean isSubscriber);

    /**
     * Accepts tab positions 1 to 3; any other position yields an empty string.
     */
    String getSurveyHashCp(int tabPosition);

    String getOrgDrawerData();

    boolean isPipEnabled();

    boolean shouldShowCourseSurvey(String surveyHash);

    void setSmsSetting(int status);

    String getTutorPremiumExpiry();

    int getStoreEnabled();

    void setPermissionAccepted(boolean isPermissionAccepted);

    void setVoiceNoteFlag(int flag);

    int getContentStoreSetting();

    void setRefreshToken(String refreshToken);

    void setVibrateEnabled(boolean isVibrateEnabled);

    void setEnquiryCaretakerTutorId(int caretakerTutorId);

    int getTutorPremiumStatus();

    void setCurrentUserEmail(String currentUserEmail);

    /**
     * type selects the survey gate: HOME, BATCH or COURSE; any other value stores nothing.
     */
    void setCompletedSurveyHash(String surveyHash, String type);

    void setNotificationSoundEnabled(boolean isNotificationSoundEnabled);

    int getCurrentTutorId();

    void setCaretakerTutorId(int caretakerTutorId);

    void setFcmDeviceId(String deviceId);

    void setContactsUploadDone(boolean contactsUploadDone);

    String getUserImageUrl();

    void setViewingStudentId(int viewingStudentId);

    void setFcmDeviceIdSent(boolean fcmDeviceIdSent);

    /**
     * Null when no UTM data has been saved.
     */
    UtmModel getUtmData();

    void setCurrentStudentId(int currentStudentId);

    void setSubscriber(boolean isSubscriber);

    /**
     * Null until a non-empty list has been saved.
     */
    ArrayList<HelpVideoData> getHelpVideos();

    void setNewNotificationCount(int count);

    void setTokenExpiryTime(String tokenExpiryTime);

    void setTopicsSubscribed(boolean isTopicSubscribed);

    String getParentChildren();

    void setUserType(int currentUserType);

    boolean isTopicsSubscribed();

    void setTutorPremiumStatus(int tutorPremiumStatus);

    int getVoiceNoteFlag();

    void setContentStoreSetting(int contentStoreSetting);

    int getEnquiryCaretakerTutorId();

    void setCurrentUserId(int currentUserId);

    int getViewingStudentId();

    void setCurrentTutorId(int currentTutorId);

    void setStoreEnabled(int isStoreEnabled);

    void setUserImageUrl(String userImageUrl);

    /**
     * Positions outside 1 to 3 store nothing.
     */
    void setSurveyHashCp(String surveyHash, int tabPosition);

    void setNotificationsSetting(int notificationSettings);

    void setUserDob(String userDob);

    void setNotificationFlag(int flag);

    void setStudentParents(String studentParents);

    void setEmailSetting(int emailSettings);

    void setParentChildren(String parentChildren);

    void setUserBio(String userBio);

    int getUserType();

    void setTutorPremiumExpiry(String premiumExpiry);

    boolean shouldShowSurvey(String surveyHash);

    boolean isPermissionAccepted();

    String getAccessToken();

    boolean isNotificationSoundEnabled();
}
