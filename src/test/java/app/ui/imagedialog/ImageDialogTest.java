/*
 * Opens the image dialog the way the app does, by routing a UTIL_SMALL_SCREEN deeplink whose image
 * URL and second parameter become the dialog's picture and tap target. It then checks loading,
 * dismissal and where a tap leads. The link and describe helpers come from the deeplink router
 * tests, and describe renders the next started intent as text for comparison. open() returns the
 * latest dialog Robolectric tracked, so each call must create a new dialog.
 */
package app.ui.imagedialog;

import static app.deeplink.DeeplinkRouterTest.describe;
import static app.deeplink.DeeplinkRouterTest.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import app.deeplink.DeeplinkRouter;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.common.checkUser.CheckUserActivity;
import co.nedstark.ede.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageDialogTest {

    /**
     * Bytes decoded from this string are served as the image response body.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private CheckUserActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CheckUserActivity.class).setup().get();
    }

    private ImageDialog open(String image, String paramTwo) {
        DeeplinkRouter.INSTANCE.handleDeeplink(activity, link("UTIL_SMALL_SCREEN", image, paramTwo), null);
        return (ImageDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheImageRoutesTheTapAndCloses() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT))));
        ImageDialog dialog = open(server.url("/banner.png").toString(), "SCREEN_SETTINGS");
        ImageView image = dialog.findViewById(R.id.iv_dialog);
        // Before the download finishes, the view shows the placeholder drawable.
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());

        assertEquals("/banner.png", server.takeRequest().getPath());
        // Polls for up to 250 rounds of 20 ms, idling the main looper each time so the image load
        // can post its result, until the placeholder is replaced by a bitmap.
        for (int i = 0; i < 250 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        server.shutdown();

        // Back does not dismiss the dialog; only a tap on the image or the close icon does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Tapping the image dismisses the dialog and routes SCREEN_SETTINGS.
        image.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("SettingsActivity", describe(shadowOf(activity).getNextStartedActivity()));

        // Port 1 on localhost is never served here, and closing this dialog with the close icon
        // starts nothing.
        dialog = open("http://localhost:1/b.png", "SCREEN_SETTINGS");
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapRoutesEachShapeOfParamTwoAsTheStoredRole() {
        // Each case pairs a second parameter with the described intent it should start: a bare
        // screen, a web view with its URL after a comma, and a course with id and name after
        // commas.
        String[][] cases = {
                {"SCREEN_SETTINGS", "SettingsActivity"},
                {"UTIL_WEBVIEW,https://w", "CommonWebViewActivity{PARAM_URL=https://w}"},
                {"COURSE_STUDENTS,5,Maths", "OnlineBatchDetailActivity{PARAM_COURSE_ID=5, PARAM_COURSE_NAME=Maths, PARAM_TAB=Students}"},
        };
        for (String[] c : cases) {
            open("http://localhost:1/b.png", c[0]).findViewById(R.id.iv_dialog).performClick();
            // The case's parameter is the assertion message, so a failure names the shape that
            // broke.
            assertEquals(c[0], c[1], describe(shadowOf(activity).getNextStartedActivity()));
        }

        // With stored user type 3, the help route shows a toast instead of starting an activity.
        activity.getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit();
        open("http://localhost:1/b.png", "SCREEN_HELP").findViewById(R.id.iv_dialog).performClick();
        assertEquals("Intercom messenger", ShadowToast.getTextOfLatestToast());
    }
}
