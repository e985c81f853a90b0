/*
 * Runs the tutor sign-ups screen under Robolectric against ServerRule's mock web server and checks
 * each request it sends and what it shows afterwards. Replies are queued in request order with
 * answer before the action that sends them, and next() runs pending main-thread work and then
 * takes the following recorded request, so every step is queue, act, check path or body. start
 * opens the screen and consumes the first page request, and chooseBatch runs the batch dialog that
 * each add flow begins with.
 */
package co.classplus.app.ui.tutor.signups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.base.BatchBaseModel;
import co.classplus.app.data.model.contact.ContactModel;
import co.classplus.app.data.model.signups.TutorBatchesModel;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.common.utils.multipleselection.MultipleSelectionActivity;
import co.nedstark.ede.R;

import app.ui.tutor.signups.SignUpsPresenterImpl;
import app.ui.tutor.signups.SignUpsSearchTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpsActivityTest {

    /**
     * Two batches, 11/MATH-A and 12/PHY-B; dialog position 1 is PHY-B, which is why the bodies
     * below carry batch 12 or code PHY-B.
     */
    private static final String BATCHES = "{\"data\":[{\"batchId\":11,\"batchCode\":\"MATH-A\",\"name\":\"Maths A\"},"
            + "{\"batchId\":12,\"batchCode\":\"PHY-B\",\"name\":\"Physics B\"}]}";

    @Rule
    public ServerRule rule = new ServerRule();

    private SignUpsActivity activity;

    @Before
    public void signIn() {
        // commit() writes synchronously, so the token is stored before any test builds the
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString("PREF_KEY_ACCESS_TOKEN", "tutor-token").commit();
    }

    /**
     * Ids run from from to from+count-1 and totalCount equals count; signUps(21, 5) gives ids 21
     * to 25, the first with mobile 919876510021, and only the first row gets no leading comma.
     */
    private static String signUps(int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            rows.append(i == from ? "" : ",").append("{\"id\":").append(i).append(",\"name\":\"Student ").append(i)
                    .append("\",\"mobile\":\"9198765").append(10000 + i).append("\"}");
        }
        return "{\"signUps\":{\"totalCount\":" + count + ",\"usersList\":[" + rows + "]}}";
    }

    /**
     * MockWebServer hands out queued replies first in, first out, so they must be queued in the
     * order the screen sends its requests.
     */
    private void answer(String body) {
        rule.server.enqueue(new MockResponse().setBody(body));
    }

    /**
     * Idles first so requests posted to the main thread actually go out; takeRequest waits at most
     * one second and gives null when none came, failing the assertion.
     */
    private RecordedRequest next() throws InterruptedException {
        idle();
        RecordedRequest request = rule.server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull("a request", request);
        return request;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first page is queued before setup() because creating the activity sends that request.
     */
    private void start(String firstPage) throws InterruptedException {
        answer(firstPage);
        activity = Robolectric.buildActivity(SignUpsActivity.class).setup().get();
        assertEquals("/v1/signups?page=1&limit=20&skip=0&newStudents=1", next().getPath());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_sign_ups);
    }

    /**
     * getChildAt counts laid-out child views, so position equals the adapter position only while
     * the list is at its top, as it is for every caller.
     */
    private void tickRow(int position) {
        idle();
        list().getChildAt(position).findViewById(R.id.cb_sign_up).performClick();
    }

    private static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Queues the batch list, then the replies for whatever the chosen action sends next, taps the
     * button, checks the batch request and picks that dialog row.
     */
    private void chooseBatch(int button, int position, String... answers) throws InterruptedException {
        answer(BATCHES);
        for (String body : answers) {
            answer(body);
        }
        activity.findViewById(button).performClick();
        assertEquals("/v1/batches?canManageStudents=1&batchType=offline", next().getPath());
        dialog().getListView().performItemClick(null, position, position);
    }

    @Test
    public void pagesTwentyAtATimeUntilAShortPageAndSearchesOnceTheTimerRuns() throws Exception {
        // A full page of 20 means more may follow, so reaching row 19 asks for the next page with
        // skip=20.
        start(signUps(1, 20));
        answer(signUps(21, 5));
        list().scrollToPosition(19);
        assertEquals("/v1/signups?limit=20&skip=20&newStudents=1", next().getPath());
        idle();
        assertEquals(25, list().getAdapter().getItemCount());
        // The second page held only 5 rows, so scrolling to its end sends nothing and the count
        // stays at 2.
        list().scrollToPosition(24);
        idle();
        assertEquals(2, rule.server.getRequestCount());

        ((EditText) activity.findViewById(R.id.et_search)).setText(" nair ");
        idle();
        // Typing alone sends nothing; the search waits on a scheduled task.
        assertEquals(2, rule.server.getRequestCount());
        SignUpsSearchTask search = SignUpsActivity.getSearchTask(activity);
        // Cancelling that task and running it directly skips the timer; the request then carries
        // the trimmed term from page 1.
        search.cancel();
        answer(signUps(104, 1));
        search.run();
        assertEquals("/v1/signups?page=1&search=nair&newStudents=1", next().getPath());
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.cb_select_all).getVisibility());
    }

    @Test
    public void addsTheTickedSignUpsToOneBatchAndAllButTheUntickedToSeveral() throws Exception {
        start(signUps(101, 3));
        // Row 0 is id 101; choosing PHY-B posts only that id with isAllSelected false, then page 1
        // is reloaded and the server's message is toasted.
        tickRow(0);
        chooseBatch(R.id.btn_add_to_batch, 1, "{\"message\":\"1 student(s) added to Physics B\"}", signUps(102, 2));
        RecordedRequest post = next();
        assertEquals("/v1/batches/students", post.getPath());
        assertEquals("{\"newStudents\":1,\"isAllSelected\":false,\"selected\":[101],\"unSelected\":[],\"batchIds\":[12]}",
                post.getBody().readUtf8());
        assertEquals("/v1/signups?page=1&limit=20&skip=0&newStudents=1", next().getPath());
        assertTrue(ShadowToast.showedToast("1 student(s) added to Physics B"));

        // Select-all on the reloaded rows 102 and 103, then unticking row 1 puts 103 in
        // unSelected.
        activity.findViewById(R.id.cb_select_all).performClick();
        tickRow(1);
        answer(BATCHES);
        activity.findViewById(R.id.btn_add_to_batch).performClick();
        next();
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultipleSelectionActivity.class.getName(), picker.getComponent().getClassName());
        // Handing the offered list back as the choice selects both batches, giving batchIds
        // [11,12].
        ArrayList<BatchBaseModel> batches = picker.getParcelableArrayListExtra(MultipleSelectionActivity.EXTRA_SELECTABLE_ITEMS);
        // The post reply and the reload page are queued before the result arrives, since the
        // result sends both requests.
        answer("{\"message\":\"added\"}");
        answer(signUps(102, 1));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MultipleSelectionActivity.EXTRA_SELECTED_ITEMS, batches));
        assertEquals("{\"newStudents\":1,\"isAllSelected\":true,\"selected\":[102],\"unSelected\":[103],\"batchIds\":[11,12]}",
                next().getBody().readUtf8());
        next();
        // The reload leaves select-all off, so this click turns it on again, and unSelected is
        // empty for the new one-row list.
        activity.findViewById(R.id.cb_select_all).performClick();
        chooseBatch(R.id.btn_add_to_batch, 1, "{\"message\":\"added\"}", signUps(102, 1));
        assertEquals("{\"newStudents\":1,\"isAllSelected\":true,\"selected\":[102],\"unSelected\":[],\"batchIds\":[12]}",
                next().getBody().readUtf8());
    }

    @Test
    public void addsAStudentOnlyWithAValidMobile() throws Exception {
        start(signUps(101, 1));
        // Nothing is queued: picking a batch here only opens the student form.
        chooseBatch(R.id.btn_add_student, 1);
        AlertDialog form = dialog();
        ((EditText) form.findViewById(R.id.et_student_name)).setText("New Kid");
        ((EditText) form.findViewById(R.id.et_student_mobile)).setText("12345");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Five digits fail validation, so a toast shows and requests stay at two, the first page
        // and the batch list.
        assertEquals(activity.getString(R.string.error_invalid_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rule.server.getRequestCount());

        chooseBatch(R.id.btn_add_student, 1);
        form = dialog();
        ((EditText) form.findViewById(R.id.et_student_name)).setText("New Kid");
        ((EditText) form.findViewById(R.id.et_student_mobile)).setText("98123-45678");
        answer("{\"message\":\"New Kid added to Physics B\"}");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecordedRequest post = next();
        assertEquals("/v1/students", post.getPath());
        // The dash is dropped and 91 prefixed, and the batch is sent by its code, not its id.
        assertEquals("{\"batchCodeColl\":[\"PHY-B\"],\"name\":\"New Kid\",\"mobile\":\"919812345678\"}", post.getBody().readUtf8());
    }

    @Test
    public void addsContactsAndCountsTheDuplicateAndInvalidOnes() throws Exception {
        start(signUps(101, 1));
        // display_name and data1 are the column names of ContactsContract's phone display name and
        // number.
        MatrixCursor contacts = new MatrixCursor(new String[]{"display_name", "data1"});
        contacts.addRow(new Object[]{"Ann-Marie O'Neil", "+91 98123 45678"});
        contacts.addRow(new Object[]{"Bad Number", "12-34"});
        // The provider ignores every argument, so any contacts query returns these two rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return contacts; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        chooseBatch(R.id.btn_add_contacts, 1);
        AlertDialog screen = dialog();
        // Two duplicates and one invalid contact add up to the 3 in the toast.
        answer("{\"message\":\"0 added\",\"addStudentError\":{\"duplicateStudents\":[{\"name\":\"a\",\"mobile\":\"1\"},"
                + "{\"name\":\"b\",\"mobile\":\"2\"}],\"invalidContacts\":[{\"name\":\"Bad Number\",\"mobile\":\"1234\"}]}}");
        screen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecordedRequest post = next();
        assertEquals("/v1/batches/PHY-B/students/contacts", post.getPath());
        // Hyphen and apostrophe are stripped from the name, and 12-34 is still sent, as 1234.
        assertEquals("{\"studentContacts\":[{\"name\":\"AnnMarie ONeil\",\"mobile\":\"919812345678\"},"
                + "{\"name\":\"Bad Number\",\"mobile\":\"1234\"}]}", post.getBody().readUtf8());
        idle();
        assertEquals("3 students could not be added !!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isShowing());
    }

    @Test
    public void normalisesMobilesInTheRegionOfTheSim() throws Exception {
        start(signUps(101, 1));
        SignUpsPresenterImpl<?> presenter = (SignUpsPresenterImpl<?>) activity.presenter;
        // Before any SIM country is set, a ten-digit number gets 91 whether plain, with +91 or
        // with a leading 0; five digits give null.
        assertEquals("919812345678", presenter.normalizeMobile("98123 45678"));
        assertEquals("919812345678", presenter.normalizeMobile("+91 98123-45678"));
        assertEquals("919812345678", presenter.normalizeMobile("0 98123 45678"));
        assertNull(presenter.normalizeMobile("12345"));
        // Once the SIM country is us, a US number gets code 1, so the region is not fixed when the
        // presenter starts.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        assertEquals("12015550123", presenter.normalizeMobile("(201) 555-0123"));
    }

    @Test
    public void retryReplaysEachFailedCallFromItsTagAndBundle() throws Exception {
        start(signUps(101, 1));
        SignUpsPresenterImpl<?> presenter = (SignUpsPresenterImpl<?>) activity.presenter;
        ArrayList<BatchBaseModel> batches = new Gson().fromJson(BATCHES, TutorBatchesModel.class).getData();
        ArrayList<ContactModel> contacts = new ArrayList<>(Arrays.asList(new ContactModel("Kid", "98123 45678")));
        // Fixed arguments let each replay be compared with its failed request.
        Runnable[] calls = {
                () -> presenter.loadSignUps(false, 2, "nair"),
                presenter::fetchBatches,
                () -> presenter.addStudentsToBatch(1, ids(101), 12),
                () -> presenter.addStudentsToBatches(1, true, ids(101), ids(102), ids(11, 12)),
                () -> presenter.addStudent("New Kid", "98123 45678", batches),
                () -> presenter.addStudentsFromContacts(contacts, "PHY-B")};
        // A one-element array so the dispatcher and the loop share a mutable flag.
        boolean[] fail = {false};
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the first request after fail is set gets a 500 and the flag resets at once,
                // so the replay succeeds; the success body has message, empty data and an empty
                // usersList so every call can parse it.
                MockResponse response = fail[0] ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody("{\"message\":\"ok\",\"data\":[],\"signUps\":{\"usersList\":[]}}");
                fail[0] = false;
                return response;
            }
        });
        for (Runnable call : calls) {
            fail[0] = true;
            call.run();
            RecordedRequest failed = next();
            // After the failure a retry dialog shows, and its positive button resends the call.
            assertFalse(presenter.isLoading());
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            RecordedRequest replayed = next();
            assertEquals(failed.getPath(), replayed.getPath());
            assertEquals(failed.getBody().readUtf8(), replayed.getBody().readUtf8());
            // Drains what the replay triggers, idling between polls so follow-ups go out, until
            // 100 ms pass with none.
            while (rule.server.takeRequest(100, TimeUnit.MILLISECONDS) != null) {
                idle();
            }
        }
    }

    private static ArrayList<Integer> ids(Integer... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }
}
