/*
 * Tests CreateNotificationsActivity, opened with the preset text "Exam moved", by clicking its
 * views and answering the screens it starts for results. Picking recipients shows removable chips,
 * and an extra-actions panel reveals the landing screen and the schedule. The image comes from a
 * registered content Uri, and Done asks for confirmation before posting. The helpers click and
 * then idle the main looper, and answer returns RESULT_OK data to the last intent started for a
 * result; validation failures show toasts and post nothing, while a failed create offers a retry.
 */
package co.classplus.app.ui.common.notifications.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.base.NameId;
import co.classplus.app.data.model.notifications.RecipientModel;
import co.classplus.app.data.model.notifications.landing.SelectedLandingModel;
import co.nedstark.ede.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateNotificationsActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();
    private CreateNotificationsActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(CreateNotificationsActivity.class,
                new Intent().putExtra("PARAM_NOTIFICATION_DETAIL_TEXT", "Exam moved")).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks first so the activity starts its picker, then returns the data to that exact intent.
     */
    private void answer(int id, Intent data) {
        click(id);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Picks day 15 of month 0 of the given year and confirms it through the dialog's positive
     * button.
     */
    private void pickDate(int year) {
        click(R.id.tv_pick_date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, 0, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void composedIsConfirmedThenPostedWithChipsLandingScheduleAndImage() throws Exception {
        ArrayList<RecipientModel> list = new ArrayList<>();
        // The Gson strings use lenient single-quoted JSON; B1 has no name, and C21 is named JEE.
        for (String json : new String[]{"{value:'B1'}", "{value:'C21',name:'JEE'}"}) {
            list.add(new Gson().fromJson(json, RecipientModel.class));
        }
        answer(R.id.tv_select_recipients, new Intent().putParcelableArrayListExtra("PARAM_SELECTED_RECIPIENTS", list));
        // chips, a remove drops one
        RecyclerView chips = activity.findViewById(R.id.rv_recipients);
        assertEquals(2, chips.getAdapter().getItemCount());
        // Removing chip 0 (B1) leaves JEE as the only chip, so only C21 is posted as a recipient
        // later.
        chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals("JEE", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        click(R.id.tv_extra_actions);
        SelectedLandingModel landing = new SelectedLandingModel("COURSE_DETAILS", "Course details");
        landing.setPrimaryParam(new Gson().fromJson("{id:21,name:'JEE'}", NameId.class));
        answer(R.id.tv_landing_screen, new Intent().putExtra("param_landing_model", landing));
        click(R.id.sw_schedule);
        // Using next year keeps the chosen date in the future whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickDate(year);
        click(R.id.tv_add_image);
        // The first click only requests permissions; granting both on the application lets the
        // click inside answer start the picker.
        assertEquals(346, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri image = Uri.parse("content://pictures/1");
        // The two bytes 1 and 2 are what the posted body later carries as base64 "AQI=".
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2}));
        answer(R.id.tv_add_image, new Intent().setData(image));

        rule.server.enqueue(new MockResponse().setBody("{}"));
        click(R.id.b_done);
        confirm();
        // The landing id 21 and the name JEE become paramOne and paramTwo of a deeplink JSON
        // string nested inside the body, hence the escaped quotes; scheduledAt is checked only
        // through the first digit of the day.
        String body = rule.server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("\"message\":\"Exam moved\",\"sendToAll\":false,\"recipients\":[\"C21\"]"));
        assertTrue(body, body.contains("\"deeplink\":\"{\\\"screen\\\":\\\"COURSE_DETAILS\\\",\\\"paramOne\\\":\\\"21\\\",\\\"paramTwo\\\":\\\"JEE\\\"}\""));
        assertTrue(body, body.contains("\"scheduledAt\":\"" + year + "-01-1"));
        assertTrue(body, body.contains("\"image\":\"data:image/jpeg;base64,AQI=\""));
        // A scheduled create shows "Notification scheduled" and closes the screen.
        assertEquals("Notification scheduled", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRecipientPastTimeAndOver200CharsAreRefused() {
        // Done with no recipient and send-to-all off is refused with a toast.
        click(R.id.b_done);
        assertEquals("Select at least one recipient !!", ShadowToast.getTextOfLatestToast());
        click(R.id.cb_send_to_all);
        click(R.id.tv_extra_actions);
        click(R.id.sw_schedule);
        // A date in 2020 is in the past, so Done is refused again, this time for the schedule.
        pickDate(2020);
        click(R.id.b_done);
        assertEquals("Schedule time must be in the future", ShadowToast.getTextOfLatestToast());

        TextView message = activity.findViewById(R.id.et_message);
        // 150 characters set the progress to 150; the 201-character text leaves the progress at
        // 150 and shows the limit toast, so more than 200 characters is refused.
        message.setText("a".repeat(150));
        message.setText("a".repeat(201));
        assertEquals(150, ((DonutProgress) activity.findViewById(R.id.donut_progress)).getProgress());
        assertEquals("Maximum Character Limit Reached", ShadowToast.getTextOfLatestToast());
        // None of the refused steps reached the server.
        assertEquals(0, rule.server.getRequestCount());
    }

    @Test
    public void aFailedCreateRetries() {
        // The first create gets a 500 and the retried one gets a 200.
        rule.server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        rule.server.enqueue(new MockResponse().setBody("{}"));
        click(R.id.cb_send_to_all);
        click(R.id.b_done);
        confirm();
        TextView failed = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.create_notification_failed), failed.getText().toString());
        // Confirming the failure dialog repeats the post, which makes two requests, and the
        // success closes the activity.
        confirm();
        assertEquals(2, rule.server.getRequestCount());
        assertTrue(activity.isFinishing());
    }
}
