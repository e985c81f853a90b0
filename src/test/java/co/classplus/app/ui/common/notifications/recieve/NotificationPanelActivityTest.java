/*
 * Exercises the notification panel, whose three tabs (received, sent, scheduled) are each a
 * NotificationPanelFragment looked up by its view type. A stateful fake backend replaces queued
 * replies. It slices every GET into a page from per-tab sizes, marks id 1 read on any POST, logs
 * each call as "METHOD path" and can be switched to fail every request. Setup stores a token, user
 * type 3 and one help video, and the dispatcher is set there as well. Each test opens the activity
 * and idles the main looper so all tabs have loaded before it asserts. The tests cover paging,
 * refresh, read marking and routing, the tutor-only composer, scheduled header rows, and error
 * handling with retry.
 */
package co.classplus.app.ui.common.notifications.recieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.notifications.NotificationResponseModel.NotificationData;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.classplus.app.ui.common.notifications.details.NotificationDetailActivity;
import co.classplus.app.ui.common.settings.SettingsActivity;
import co.nedstark.ede.R;

import app.notifications.mvp.NotificationListAdapter;
import app.notifications.mvp.NotificationPanelFragment;
import app.ui.imagedialog.ImageDialog;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationPanelActivityTest {

    /** Pages of `sizes` notifications a tab, ids from 1; only id 1 is unread and links to settings. */
    static class Backend extends Dispatcher {
        /**
         * Total notifications per tab, keyed by the uppercased `type` query value. Every type the
         * app asks for needs an entry here.
         */
        final Map<String, Integer> sizes = new HashMap<>();
        /**
         * Ids marked read by a POST. Only id 1 is ever added, and it stays read for the rest of
         * the test.
         */
        final Set<Integer> read = new HashSet<>();
        /**
         * Written from the mock server's dispatch threads while the test reads it, hence a
         * copy-on-write list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Any value other than 200 makes every request, GET or POST, fail with that code and an
         * empty JSON body.
         */
        int status = 200;

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // Logged before the status check, so failed calls show up in `calls` too.
            calls.add(request.getMethod() + " " + request.getPath());
            if (status != 200) {
                return new MockResponse().setResponseCode(status).setBody("{}");
            }
            HttpUrl url = request.getRequestUrl();
            // Any POST counts as reading id 1, whatever its path.
            if (request.getMethod().equals("POST")) {
                read.add(1);
                return new MockResponse().setBody("{}");
            }
            String type = url.queryParameter("type").toUpperCase();
            int offset = Integer.parseInt(url.queryParameter("offset"));
            // Example: with 25 received, offset 20 and limit 20 give end 25, so ids 21 to 25 are
            // returned, a short page of five.
            int end = Math.min(sizes.get(type), offset + Integer.parseInt(url.queryParameter("limit")));
            StringBuilder items = new StringBuilder();
            for (int id = offset + 1; id <= end; id++) {
                // Id 1 is unread until a POST arrives. It carries a deeplink to the settings
                // screen as an escaped JSON string.
                items.append(id > offset + 1 ? "," : "").append("{\"id\":").append(id).append(",\"type\":\"T\",\"message\":\"m")
                        .append(id).append("\",\"isRead\":").append(id == 1 && !read.contains(1) ? 0 : 1)
                        .append(id == 1 ? ",\"deeplink\":\"{\\\"screen\\\":\\\"SCREEN_SETTINGS\\\"}\"" : "").append("}");
            }
            // Only the received tab reports an unread count: 1 while id 1 is unread, otherwise 0.
            int unread = type.equals("RECEIVED") && sizes.get(type) > 0 && !read.contains(1) ? 1 : 0;
            // Every reply carries the scheduled total, whichever tab asked.
            return new MockResponse().setBody("{\"data\":{\"notifications\":[" + items + "],\"unreadCount\":" + unread
                    + ",\"scheduledCount\":" + sizes.get("SCHEDULED") + "}}");
        }
    }

    @Rule
    public ServerRule rule = new ServerRule();
    private final Backend backend = new Backend();
    private NotificationPanelActivity activity;

    @Before
    public void signInAsTutor() {
        // Results come back on the main looper, as on a device, after the tabs have set up.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> AndroidSchedulers.from(Looper.getMainLooper()));
        // The dispatcher answers all requests, so no replies are queued in these tests.
        rule.server.setDispatcher(backend);
        // User type 3 is the one the create test expects to open the composer; type 1 later blocks
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("PREF_KEY_ACCESS_TOKEN", "tutor-token").putInt("PREF_KEY_CURRENT_USER_TYPE", 3)
                .putString("PREF_KEY_HELP_VIDEOS", "[{\"id\":\"v1\",\"type\":\"NOTIFICATION_CENTER\",\"buttonText\":\"Watch\",\"url\":\"http://v/1\"}]")
                .commit();
        // 25 received makes one full page of 20 and a short page of 5. Sent is empty and scheduled
        // holds two.
        backend.sizes.put("RECEIVED", 25);
        backend.sizes.put("SENT", 0);
        backend.sizes.put("SCHEDULED", 2);
    }

    private void open() {
        activity = Robolectric.buildActivity(NotificationPanelActivity.class).setup().get();
        // Idling delivers the first-page replies for all tabs before anything is checked.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String type, int id) {
        // Every fragment is cast to NotificationPanelFragment, and the first whose view type
        // matches is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.equals(((NotificationPanelFragment) fragment).getViewType())) {
                return fragment.requireView().findViewById(id);
            }
        }
        // Fails with the tab type as its message if no fragment carries that type.
        throw new AssertionError(type);
    }

    private RecyclerView list(String type) {
        return (RecyclerView) view(type, R.id.rv_notification);
    }

    private String text(String type, int id) {
        return ((TextView) view(type, id)).getText().toString();
    }

    private void refresh() {
        // No swipe is simulated. Instead the listener the layout keeps in its private mListener
        // field is called directly, just as a pull gesture would call it.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view("RECEIVED", R.id.notification_swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        idle();
    }

    private void scrollToEnd() {
        // Scrolling far past the end is what makes the received list ask for its next page.
        list("RECEIVED").scrollBy(0, 100000);
        idle();
    }

    @Test
    public void tabsLoadTheirFirstPageAndAReceivedTapMarksReadReloadsAndRoutes() {
        open();
        // Each tab asks for its own first page of 20 from offset 0.
        assertTrue(backend.calls.contains("GET /v1/notifications?limit=20&offset=0&type=received"));
        assertTrue(backend.calls.contains("GET /v1/notifications?limit=20&offset=0&type=sent"));
        assertTrue(backend.calls.contains("GET /v1/notifications?limit=20&offset=0&type=scheduled"));
        // Only the first page of 20 out of 25 is shown after opening.
        assertEquals(20, list("RECEIVED").getAdapter().getItemCount());
        assertEquals("1 new notification(s)", text("RECEIVED", R.id.text_notification_count));
        assertEquals("Watch", text("RECEIVED", R.id.tv_help_text));
        assertEquals(View.VISIBLE, view("SENT", R.id.ll_empty_state).getVisibility());
        assertEquals(View.GONE, view("SCHEDULED", R.id.ll_empty_state).getVisibility());
        // The tab title takes its number from the scheduledCount in the reply.
        assertEquals("Scheduled (2)", ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).getText().toString());

        // Row 0 is id 1, the only unread row and the one with the settings deeplink.
        list("RECEIVED").findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(backend.calls.contains("POST /v1/notifications/1/read"));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        backend.calls.clear();
        // The reload after marking read is not immediate, so the test clears the log and lets one
        // second pass. Only the received first page is fetched again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[GET /v1/notifications?limit=20&offset=0&type=received]", backend.calls.toString());
        // With id 1 read, unreadCount drops to 0 and the mark-as-read label switches to its
        // all-read text.
        assertEquals(activity.getString(R.string.all_read_string), text("RECEIVED", R.id.text_mark_as_read));
    }

    @Test
    public void createOpensTheComposerOnlyForTutorsAndTheBannerPlaysTheHelpVideo() {
        open();
        view("RECEIVED", R.id.ll_help_videos_center).performClick();
        // The banner passes the help video's url under PARAM_URL.
        assertEquals("http://v/1", shadowOf(activity).getNextStartedActivity().getStringExtra("PARAM_URL"));
        activity.findViewById(R.id.tv_help_video).performClick();
        // The help video view passes the video id under PARAM_KEY.
        assertEquals("v1", shadowOf(activity).getNextStartedActivity().getStringExtra("PARAM_KEY"));
        activity.findViewById(R.id.btn_create_notification).performClick();
        assertEquals(CreateNotificationsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The user type is changed after the screen opened; the next tap must refuse to open the
        // composer.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putInt("PREF_KEY_CURRENT_USER_TYPE", 1).commit();
        activity.findViewById(R.id.btn_create_notification).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Instead of starting an activity, the non-tutor tap shows an ImageDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
    }

    @Test
    public void scrollingPagesByFullPagesUntilAShortOneAndRefreshStartsAgainAtZero() {
        open();
        // Cleared so that only the calls caused by scrolling are counted.
        backend.calls.clear();
        scrollToEnd();
        // The next page starts at offset 20, one full page later.
        assertEquals("[GET /v1/notifications?limit=20&offset=20&type=received]", backend.calls.toString());
        assertEquals(25, list("RECEIVED").getAdapter().getItemCount());
        scrollToEnd();
        // The second page held 5, fewer than 20, so further scrolling asks for nothing.
        assertEquals(1, backend.calls.size());

        refresh();
        // Refresh starts over at offset 0.
        assertEquals("GET /v1/notifications?limit=20&offset=0&type=received", backend.calls.get(1));
        // The refreshed first page replaces the list instead of being added to it, so 20 rows
        // remain.
        assertEquals(20, list("RECEIVED").getAdapter().getItemCount());
    }

    @Test
    public void scheduledRowsSitBelowAHeaderAndOpenTheDetailWhoseOkReloads() {
        open();
        RecyclerView scheduled = list("SCHEDULED");
        // Two scheduled rows plus one header row.
        assertEquals(3, scheduled.getAdapter().getItemCount());
        // Position 1 is the first notification, id 1, below the header.
        scheduled.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SCHEDULED", detail.getStringExtra("PARAM_TYPE"));
        assertEquals(Integer.valueOf(1), ((NotificationData) detail.getParcelableExtra("PARAM_NOTIFICATION_DATA")).getId());

        // Shrinking the backend to one item stands for the deletion the detail screen made.
        backend.sizes.put("SCHEDULED", 1);
        backend.calls.clear();
        // An OK result with no data is enough to trigger the reload.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        idle();
        assertEquals("[GET /v1/notifications?limit=20&offset=0&type=scheduled]", backend.calls.toString());
        // One scheduled row plus the header.
        assertEquals(2, scheduled.getAdapter().getItemCount());

        Gson gson = new Gson();
        NotificationListAdapter untyped = new NotificationListAdapter(activity, new ArrayList<>(Arrays.asList(
                gson.fromJson("{id:1,message:'m1'}", NotificationData.class), gson.fromJson("{id:2,message:'m2'}", NotificationData.class))),
                null, notification -> { }, activity.getLayoutInflater());
        // Built directly with two items that have no type, the adapter still adds one row, giving
        // 3.
        assertEquals(3, untyped.getItemCount());
        RecyclerView.ViewHolder last = untyped.createViewHolder(scheduled, untyped.getItemViewType(2));
        untyped.bindViewHolder(last, 2);
        // Position 2 binds the second item, so items are offset by the extra row.
        assertEquals("m2", ((TextView) last.itemView.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void a406IsSwallowedAndOtherErrorsShowTheErrorStateWithARetryOfTheSameCall() {
        open();
        // 406 applies to both the mark-all-read tap and the refresh that follows.
        backend.status = 406;
        view("RECEIVED", R.id.text_mark_as_read).performClick();
        refresh();
        // A 406 shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // The rows already loaded stay, so the empty state is not shown.
        assertEquals(View.GONE, view("RECEIVED", R.id.ll_empty_state).getVisibility());

        backend.status = 500;
        refresh();
        // Any other failure shows the empty state and the retry dialog that `retry` uses.
        assertEquals(View.VISIBLE, view("RECEIVED", R.id.ll_empty_state).getVisibility());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(((NotificationPanelFragment) fragment).presenter.isLoading()); // a failed page does not stop paging
        }
        retry();
        // Retry repeats exactly the failed call, the received first page.
        assertEquals("[GET /v1/notifications?limit=20&offset=0&type=received]", backend.calls.toString());
        assertEquals(20, list("RECEIVED").getAdapter().getItemCount());
        assertEquals(View.GONE, view("RECEIVED", R.id.ll_empty_state).getVisibility());

        backend.status = 500;
        list("RECEIVED").findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        retry();
        // When a read POST fails, retry sends only that POST again, not a list reload.
        assertEquals("[POST /v1/notifications/1/read]", backend.calls.toString());
        assertTrue(backend.read.contains(1));
    }

    private void retry() {
        // The status is reset before pressing retry so the repeated call succeeds. The log is
        // cleared so it holds only the retried calls.
        backend.status = 200;
        backend.calls.clear();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
