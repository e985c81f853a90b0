/*
 * Opens the detail screen for a scheduled notification and deletes it while the server fails the
 * first DELETE and accepts the second. The failure must show a toast and keep the screen open.
 * Pressing the dialog's positive button repeats the same DELETE, and success then finishes the
 * screen with RESULT_OK. The access token stored in preferences before launch has to travel on
 * every request as a header.
 */
package co.classplus.app.ui.common.notifications.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.notifications.NotificationResponseModel.NotificationData;
import co.classplus.app.di.AppComponent;
import co.nedstark.ede.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void deleteRemovesItOnTheServerAndReturnsOkAfterARetriedFailure() throws Exception {
        // Written before the activity is built so that requests made from it carry this token.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("PREF_KEY_ACCESS_TOKEN", "tutor-token").commit();
        // The id 7 here becomes the last path segment of the DELETE.
        NotificationData data = new Gson().fromJson("{\"id\":7,\"type\":\"Reminder\",\"message\":\"Exam\","
                + "\"notificationDate\":\"2099-01-10T08:00:00.000Z\"}", NotificationData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra("PARAM_TYPE", "SCHEDULED").putExtra("PARAM_NOTIFICATION_DATA", data);
        NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        assertEquals("Exam", ((TextView) activity.findViewById(R.id.tv_detail)).getText().toString());

        // Queued replies are used in order, so the first delete gets 500 and the retry gets
        // success.
        rule.server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        rule.server.enqueue(new MockResponse().setBody("{\"message\":\"Deleted\"}"));
        activity.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.delete_notification_failed), ShadowToast.getTextOfLatestToast());
        // A failed delete must not close the screen.
        assertFalse(activity.isFinishing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // takeRequest returns requests in arrival order, so this one is the failed first attempt.
        RecordedRequest first = rule.server.takeRequest();
        assertEquals("DELETE /v1/notifications/7 HTTP/1.1", first.getRequestLine());
        assertEquals("tutor-token", first.getHeader("x-access-token"));
        // The retry repeats the identical request line instead of building a new call.
        assertEquals("DELETE /v1/notifications/7 HTTP/1.1", rule.server.takeRequest().getRequestLine());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
