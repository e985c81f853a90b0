/*
 * Launches the splash screen, which fetches the org settings once and holds the next screen until
 * a minimum wait has passed on the rule's controllable clock. After a successful load it saves the
 * help videos and voice-note flag to preferences, opens CheckUserActivity and finishes. A failed
 * load goes to the same screen with no wait and saves nothing. The presenter's logged-in check is
 * also shown to read the logged-in mode preference at call time.
 */
package co.classplus.app.ui.common.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import co.classplus.app.ServerRule;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.common.checkUser.CheckUserActivity;

import app.deeplink.ApiStatus;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KSplashActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private Intent nextStarted(KSplashActivity activity) {
        // Posted work runs only when the main looper idles, and null means no screen has been
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsSettingsWaitsTheMinimumSavesThemAndOpensTheNextScreen() throws Exception {
        rule.server.enqueue(new MockResponse().setBody("{\"data\":{\"voiceNoteFlag\":1,\"helpVideos\":"
                + "[{\"id\":\"v1\",\"type\":\"NOTIFICATION_CENTER\",\"buttonText\":\"Watch\",\"url\":\"http://v/1\"}]}}"));

        KSplashActivity activity = Robolectric.buildActivity(KSplashActivity.class).setup().get();

        RecordedRequest request = rule.server.takeRequest();
        // The org name and id go as query parameters, with the space in the name encoded as %20.
        assertEquals("/v1/orgs/learning/settings?orgName=Learning%20Academy&orgId=1", request.getPath());
        assertEquals("learning", request.getHeader("Org-Code"));

        // At 1499 ms nothing starts; the extra millisecond makes 1500 ms the minimum wait.
        rule.time.advanceTimeBy(1499, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(activity));
        rule.time.advanceTimeBy(1, TimeUnit.MILLISECONDS);

        Intent next = nextStarted(activity);
        assertEquals(CheckUserActivity.class.getName(), next.getComponent().getClassName());
        // The help videos are stored as a JSON string, so only a field in it is checked.
        assertTrue(prefs().getString("PREF_KEY_HELP_VIDEOS", "").contains("\"buttonText\":\"Watch\""));
        assertEquals(1, prefs().getInt("PREF_KEY_VOICE_NOTE_FLAG", 0));
        assertTrue(activity.isFinishing());

        assertFalse(activity.presenter.isUserLoggedIn());
        // Only this preference changes, and the same presenter then reports logged in, so the
        // value is read on each call.
        prefs().edit().putInt("PREF_KEY_USER_LOGGED_IN_MODE", ApiStatus.LoggedInMode.MODE_LOGGED_IN.getType()).commit();
        assertTrue(activity.presenter.isUserLoggedIn());
    }

    @Test
    public void failedLoadOpensLoginAtOnceAndSavesNothing() {
        rule.server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"down\"}"));

        KSplashActivity activity = Robolectric.buildActivity(KSplashActivity.class).setup().get();

        // No clock advance is needed, because a failed load does not wait for the minimum.
        Intent next = nextStarted(activity);
        assertEquals(CheckUserActivity.class.getName(), next.getComponent().getClassName());
        // The empty default comes back, so the failed load wrote no help videos.
        assertEquals("", prefs().getString("PREF_KEY_HELP_VIDEOS", ""));
    }
}
