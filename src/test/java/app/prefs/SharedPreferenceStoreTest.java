/*
 * Checks the preference store's rules by reading and rewriting its SharedPreferences file
 * directly. It covers survey throttling per hash and per screen, the subscriber flag, stored help
 * videos and UTM data, and login state across clearAll. Both fields open the same "test_pref"
 * file, so ageing a timestamp through raw changes what the store sees on its next call.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.utm.UtmModel;

import app.deeplink.ApiStatus;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceStoreTest {

    private final SharedPreferenceStore store = new SharedPreferenceStore(RuntimeEnvironment.getApplication(), "test_pref");
    private final SharedPreferences raw = RuntimeEnvironment.getApplication().getSharedPreferences("test_pref", Context.MODE_PRIVATE);

    private void aDayPasses(String timestampKey) {
        // Moves a stored timestamp back by 86400000 ms, one day, so the next check sees the last
        // showing as a day old without waiting.
        raw.edit().putLong(timestampKey, raw.getLong(timestampKey, 0) - 86400000L).commit();
    }

    @Test
    public void surveyShowsAtMostFourTimesADayApartUntilCompleted() {
        // The first call shows the survey; a second call on the same day does not.
        assertTrue(store.shouldShowSurvey("h"));
        assertFalse(store.shouldShowSurvey("h"));
        // Showings two to four each follow a day's gap. A fifth is refused even after a day, so
        // each hash is shown at most four times.
        for (int showing = 2; showing <= 4; showing++) {
            aDayPasses("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP");
            assertTrue(store.shouldShowSurvey("h"));
        }
        aDayPasses("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP");
        assertFalse(store.shouldShowSurvey("h"));

        // A different hash starts its own count. Once marked completed, it stays hidden even after
        // a day.
        assertTrue(store.shouldShowSurvey("other"));
        store.setCompletedSurveyHash("other", "HOME");
        aDayPasses("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP");
        assertFalse(store.shouldShowSurvey("other"));
    }

    @Test
    public void batchAndCourseSurveysAreThrottledApartFromHome() {
        assertTrue(store.shouldShowSurvey("h"));
        // Batch and course surveys keep their own timestamps, so all three show for the same hash
        // on the same day.
        assertTrue(store.shouldShowBatchSurvey("h"));
        assertTrue(store.shouldShowCourseSurvey("h"));
        assertFalse(store.shouldShowBatchSurvey("h"));
        aDayPasses("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_BATCH");
        assertTrue(store.shouldShowBatchSurvey("h"));
        // Ageing only the batch timestamp leaves the course survey still throttled.
        assertFalse(store.shouldShowCourseSurvey("h"));
    }

    @Test
    public void emptySubscriberDataClearsDataAndFlag() {
        // With nothing stored, the store reports a subscriber; storing data with false turns the
        // flag off.
        assertTrue(store.isSubscriber());
        store.setSubscriberData("plan-a", false);
        assertEquals("plan-a", store.getSubscriberData());
        assertFalse(store.isSubscriber());

        // Storing an empty string sets the flag back to true, even though false is passed.
        store.setSubscriberData("", false);
        assertEquals("", store.getSubscriberData());
        assertTrue(store.isSubscriber());
    }

    @Test
    public void helpVideosAndUtmRoundTripAndAnEmptyListKeepsTheOld() {
        ArrayList<HelpVideoData> videos = new Gson().fromJson(
                "[{\"id\":\"v1\",\"type\":\"NOTIFICATION_CENTER\",\"buttonText\":\"Watch\",\"url\":\"http://v/1\"}]",
                new TypeToken<ArrayList<HelpVideoData>>() { }.getType());
        store.setHelpVideos(videos);
        // An empty list is ignored, so the earlier single video is still returned.
        store.setHelpVideos(new ArrayList<>());
        assertEquals("Watch", store.getHelpVideos().get(0).getButtonText());

        store.saveUtm(new UtmModel("mail", "email", "winter"), "utm_source=mail");
        assertEquals("winter", store.getUtmData().getUtmCampaign());
        assertEquals("utm_source=mail", store.getUtmString());
    }

    @Test
    public void loggedOutUntilLoggedInAndAfterClearAll() {
        assertEquals(ApiStatus.LoggedInMode.MODE_LOGGED_OUT.getType(), store.getLoggedInMode());
        store.setLoggedInMode(ApiStatus.LoggedInMode.MODE_LOGGED_IN);
        store.setAccessToken("t");
        assertEquals(ApiStatus.LoggedInMode.MODE_LOGGED_IN.getType(), store.getLoggedInMode());
        store.clearAll();
        assertEquals(ApiStatus.LoggedInMode.MODE_LOGGED_OUT.getType(), store.getLoggedInMode());
        // clearAll removes the access token as well as the login mode.
        assertEquals(null, store.getAccessToken());
    }
}
