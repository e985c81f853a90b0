/*
 * Checks how the deep-link router turns a screen code and up to three params into an intent,
 * dialog or toast. `link` builds the model and `describe` flattens an intent to its target and
 * sorted extras, so each expectation is one string. `resolveIntent` is checked per screen code,
 * and `handleDeeplink` for the side effects it runs on the activity itself. The router is a shared
 * singleton, so its hash is reset before each test.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.ui.imagedialog.ImageDialog;
import co.classplus.app.data.model.common.deeplink.DeeplinkModel;
import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.ui.common.checkUser.CheckUserActivity;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkRouterTest {

    private CheckUserActivity activity;

    @Before
    public void setUp() {
        // The router resolves against a live CheckUserActivity, which is also the fallback target
        // in many cases.
        activity = Robolectric.buildActivity(CheckUserActivity.class).setup().get();
        // The singleton keeps its hash between tests; resetting it stops a hash set in one test
        // from filling placeholders in another.
        DeeplinkRouter.INSTANCE.setHash("");
    }

    /** screen, then paramOne, paramTwo, paramThree as far as given. */
    public static DeeplinkModel link(String... parts) {
        // Params not given stay null rather than empty, so link("X") has all three params null.
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen(parts[0]);
        model.setParamOne(parts.length > 1 ? parts[1] : null);
        model.setParamTwo(parts.length > 2 ? parts[2] : null);
        model.setParamThree(parts.length > 3 ? parts[3] : null);
        return model;
    }

    /** The target (activity simple name, or action and data) and the extras, sorted. */
    public static String describe(Intent intent) {
        // The regex drops everything up to the last dot, leaving the simple class name; an intent
        // with no component is shown as action and data, e.g. "android.intent.action.DIAL
        // tel:12345".
        String head = intent.getComponent() != null
                ? intent.getComponent().getClassName().replaceAll(".*\\.", "")
                : intent.getAction() + " " + intent.getData();
        // The TreeMap sorts keys so the extras always print in the same order, e.g.
        // "{PARAM_COURSE_ID=7, PARAM_COURSE_NAME=Maths}".
        TreeMap<String, Object> extras = new TreeMap<>();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                extras.put(key, intent.getExtras().get(key));
            }
        }
        return extras.isEmpty() ? head : head + extras;
    }

    private String resolve(String... parts) {
        // The third argument is passed as null throughout.
        return describe(DeeplinkRouter.INSTANCE.resolveIntent(activity, link(parts), null));
    }

    @Test
    public void resolvesEveryScreenCode() {
        // Each row is the expected description followed by the screen code and its params; unknown
        // codes and missing or empty params fall back to CheckUserActivity with no extras.
        String[][] cases = {
                {"CheckUserActivity", "SCREEN_HOME"},
                {"CheckUserActivity", "SCREEN_DOUBTS"},
                {"CheckUserActivity", "UNKNOWN"},
                {"CheckUserActivity{PARAM_TAB_NAME=store}", "SCREEN_STORE"},
                {"CheckUserActivity{PARAM_TAB_NAME=reports}", "SCREEN_REPORTS"},
                {"CheckUserActivity{PARAM_TAB_NAME=time_table}", "SCREEN_TIMETABLE"},
                {"CheckUserActivity{PARAM_TAB_NAME=chats}", "SCREEN_CHATS"},
                {"CheckUserActivity{PARAM_SURVEY_HASH=s1}", "UTIL_SURVEY_MONKEY", "s1"},
                {"CommonWebViewActivity{PARAM_URL=https://w}", "UTIL_WEBVIEW", "https://w"},
                {"CheckUserActivity", "UTIL_WEBVIEW", ""},
                {"android.intent.action.VIEW https://b", "UTIL_BROWSER", "https://b"},
                {"CheckUserActivity", "UTIL_APP_LINK"},
                {"android.intent.action.VIEW https://api.whatsapp.com/send?phone=919&text=hi+there", "UTIL_WHATSAPP", "hi there", "919"},
                {"android.intent.action.VIEW market://details?id=com.x", "UTIL_STORE", "com.x"},
                {"FreeResourcesActivity", "SCREEN_MATERIAL"},
                {"SignUpsActivity", "SCREEN_APP_DOWNLOADS"},
                {"EnquiriesActivity", "SCREEN_ENQUIRY"},
                {"PaymentsActivity", "SCREEN_PAYMENTS"},
                {"EditProfileActivity", "SCREEN_PROFILE"},
                {"PlayVideoActivity{param_video_id=dQw4w9WgXcQ}", "UTIL_VIDEO", "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=1"},
                {"CheckUserActivity", "UTIL_VIDEO"},
                {"SettingsActivity", "SCREEN_SETTINGS"},
                {"CMSWebviewActivity{PARAM_CMS_URL=}", "UTIL_TEST"},
                {"CreditManagementActivity", "SCREEN_CREDIT"},
                {"CounsellingActivity", "SCREEN_CHAMPIONS"},
                {"OnlineBatchDetailActivity{PARAM_COURSE_ID=7, PARAM_COURSE_NAME=Maths}", "COURSE_DETAILS", "7", "Maths"},
                {"OnlineBatchDetailActivity{PARAM_COURSE_ID=7, PARAM_COURSE_NAME=Maths, PARAM_TAB=Students}", "COURSE_STUDENTS", "7", "Maths"},
                {"OnlineBatchDetailActivity{PARAM_COURSE_ID=7, PARAM_COURSE_NAME=Maths, PARAM_TAB=Announcements}", "COURSE_ANNOUNCEMENTS", "7", "Maths"},
                {"OnlineBatchDetailActivity{PARAM_COURSE_ID=7, PARAM_COURSE_NAME=Maths, PARAM_TAB=Content}", "COURSE_CONTENT", "7", "Maths"},
                {"OnlineBatchDetailActivity{PARAM_COURSE_ID=7, PARAM_COURSE_NAME=Maths, PARAM_TAB=Updates}", "COURSE_UPDATES", "7", "Maths"},
                {"ReferEarnActivity", "SCREEN_REFER"},
                {"ContentActivity{PARAM_AMOUNT=-1, PARAM_COURSE_ID=7, PARAM_FOLDER_ID=3}", "CONTENT_DETAILS", "3", "7"},
                {"ChatWindowActivity{PARAM_CONVERSATION_ID=4, PARAM_DEFAULT_TEXT=hello, PARAM_USER_ID=9}", "CHAT_DETAILS", "4", "9", "hello"},
                {"JWPlayerActivity{PARAM_KEY=k, PARAM_URL=u}", "JW_PLAYER_VIDEOS", "u", "k"},
                {"FullScreenActivity{PARAM_DEEP_LINK={\"screen\":\"UTIL_FULL_SCREEN\",\"paramOne\":\"img\"}}", "UTIL_FULL_SCREEN", "img"},
                {"CreateNotificationsActivity{PARAM_NOTIFICATION_DETAIL_TEXT=d, PARAM_NOTIFICATION_TITLE_TEXT=t}", "CREATE_NOTIFICATIONS", "t", "d"},
        };
        for (String[] c : cases) {
            // The screen code is the failure message, so a failing row names itself.
            assertEquals(c[1], c[0], resolve(Arrays.copyOfRange(c, 1, c.length)));
        }
    }

    @Test
    public void handleDeeplinkOpensTheScreenMailTheBannerAndHelpVideos() {
        // The third argument is the int that the FAQ test shows picks which help content is used.
        DeeplinkRouter.INSTANCE.handleDeeplink(activity, link("SCREEN_PAYMENTS"), 3);
        assertEquals("PaymentsActivity", describe(shadowOf(activity).getNextStartedActivity()));

        // An empty address starts nothing.
        DeeplinkRouter.INSTANCE.handleDeeplink(activity, link("UTIL_EMAIL", ""), 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        DeeplinkRouter.INSTANCE.handleDeeplink(activity, link("UTIL_EMAIL", "help@school.in"), 3);
        // A non-empty address is wrapped in a chooser around a SENDTO mailto intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("android.intent.action.SENDTO mailto:help@school.in",
                describe(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)));

        // The small-screen code with an empty URL shows no dialog.
        DeeplinkRouter.INSTANCE.handleDeeplink(activity, link("UTIL_SMALL_SCREEN", ""), 3);
        assertNull(ShadowDialog.getLatestDialog());
        DeeplinkRouter.INSTANCE.handleDeeplink(activity, link("UTIL_SMALL_SCREEN", "http://localhost:1/b.png"), 3);
        // With a URL it shows an image dialog in place of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        HelpVideoData video = new Gson().fromJson("{\"id\":\"v1\",\"url\":\"http://v/1\"}", HelpVideoData.class);
        DeeplinkRouter.INSTANCE.openHelpVideo(activity, video);
        // The help video's id becomes PARAM_KEY and its url PARAM_URL.
        assertEquals("JWPlayerActivity{PARAM_KEY=v1, PARAM_URL=http://v/1}", describe(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void hashFillsOnlyOnceSet() {
        // Before a hash is set, the placeholder stays in the URL as written.
        assertEquals("CommonWebViewActivity{PARAM_URL=https://s/?h={hash}}", resolve("UTIL_WEBVIEW", "https://s/?h={hash}"));
        DeeplinkRouter.INSTANCE.setHash("abc");
        assertEquals("CommonWebViewActivity{PARAM_URL=https://s/?h=abc}", resolve("UTIL_WEBVIEW", "https://s/?h={hash}"));
        // App links get the same substitution as web views.
        assertEquals("android.intent.action.VIEW app://x/abc", resolve("UTIL_APP_LINK", "app://x/{hash}"));
    }

    @Test
    public void phoneFallsBackHomeWithoutNumberOrDialer() {
        assertEquals("CheckUserActivity", resolve("UTIL_PHONE", ""));
        // Without an app that handles ACTION_DIAL, even a number falls back home.
        assertEquals("CheckUserActivity", resolve("UTIL_PHONE", "12345"));

        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.dialer";
        dialer.activityInfo.name = "com.dialer.Dial";
        // Registering a handler for the exact tel: intent lets the router return the dial intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345")), dialer);
        assertEquals("android.intent.action.DIAL tel:12345", resolve("UTIL_PHONE", "12345"));
    }

    @Test
    public void faqHelpAndChatFollowTheRole() {
        String support = "Support conversation \"Learning\" tags [support]";
        // Each row is screen code, the int passed to `handleDeeplink`, and the toast text that
        // reports what was opened; the same code gives different tags or targets depending on that
        // int.
        String[][] cases = {
                {"SCREEN_FAQ", "3", "FAQs \"FAQ\" by CATEGORY tags [faqandroid]"},
                {"SCREEN_HOW", "1", "FAQs \"FAQ\" by CATEGORY tags [faqandroidstudent]"},
                {"SCREEN_FAQ", "2", "FAQs \"FAQ\" by CATEGORY tags [faqandroidparent]"},
                {"SCREEN_HELP", "3", "Intercom messenger"},
                {"SCREEN_HELP", "1", support},
                {"SCREEN_HELP_CHAT", "3", "Intercom message composer \"\""},
                {"SCREEN_HELP_CHAT", "2", support},
        };
        for (String[] c : cases) {
            DeeplinkRouter.INSTANCE.handleDeeplink(activity, link(c[0]), Integer.valueOf(c[1]));
            assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // Help codes neither finish the activity nor start a new one; their only visible result
        // here is the toast.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
