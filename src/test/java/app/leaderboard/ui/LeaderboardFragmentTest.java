/*
 * Drives the leaderboard screen against a mock HTTP server: each test queues JSON responses,
 * attaches the fragment to an activity, then checks the request paths it makes and the rows it
 * shows. Paging is checked through scroll-triggered loads, a pull-to-refresh and a failed refresh.
 * The batch filter is checked through a bottom sheet whose checkbox choices only take effect on
 * Apply. Responses are served in the order they are queued, so each action that triggers a request
 * needs its matching enqueue first, and path() consumes requests in that same order.
 */
package app.leaderboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.base.NameId;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.base.BaseActivity;
import co.nedstark.ede.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private LeaderboardFragment fragment;

    /**
     * Queues one page of count rows named S<i> with rank i and a size field equal to count. For
     * example, page(11, 10) yields ranks 11 to 20 with size 10, and page(0, 0) yields an empty
     * data array with size 0.
     */
    private void page(int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            rows.append(i == from ? "" : ",").append("{\"name\":\"S").append(i).append("\",\"rank\":").append(i).append('}');
        }
        rule.server.enqueue(new MockResponse().setBody("{\"data\":[" + rows + "],\"size\":" + count + "}"));
    }

    private void start(String viewType) {
        // The stored token is what the first request is expected to send in its access header.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString("PREF_KEY_ACCESS_TOKEN", "tutor-token").commit();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // 7 appears as the test id in the request path, and 71 as batchTestId in BATCH mode.
        fragment = LeaderboardFragment.Companion.newInstance(viewType, 7, 71);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper lets the first page's response be delivered before the test
        // inspects the list.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String path() throws InterruptedException {
        return rule.server.takeRequest().getPath();
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.rv_leaderboard);
    }

    private void scroll() {
        // Scrolls far past the end so the list reaches its last row, which is what triggers the
        // next page load.
        list().scrollBy(0, 100000);
        idle();
    }

    @Test
    public void pagesByReportedSizeUntilEmptyAndRefreshReloadsFromTheStart() throws Exception {
        page(1, 10);
        page(11, 10);
        page(0, 0);
        page(1, 10);
        start("BATCH");
        RecordedRequest first = rule.server.takeRequest();
        // BATCH mode sends batchTestId with an empty batchIds, and keeps the filter row hidden.
        assertEquals("/v2/tests/7/leaderboard?limit=20&offset=0&batchTestId=71&batchIds=", first.getPath());
        assertEquals("tutor-token", first.getHeader("x-access-token"));
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.ll_filters).getVisibility());
        assertEquals(1, rule.server.getRequestCount());

        scroll();
        // The offset advances by the size the previous page reported (10), not by the limit of 20.
        assertEquals("/v2/tests/7/leaderboard?limit=20&offset=10&batchTestId=71&batchIds=", path());
        scroll();
        assertEquals("/v2/tests/7/leaderboard?limit=20&offset=20&batchTestId=71&batchIds=", path());
        // The third page came back empty, so the list still holds the 20 rows of the first two
        // pages.
        assertEquals(20, list().getAdapter().getItemCount());
        scroll();
        // After the empty page no further request is made, so the count stays at 3.
        assertEquals(3, rule.server.getRequestCount());

        SwipeRefreshLayout refresh = fragment.requireView().findViewById(R.id.leader_swipe_refresh_layout);
        // The refresh listener is read from the layout's private field by reflection, so the test
        // can invoke it directly as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals("/v2/tests/7/leaderboard?limit=20&offset=0&batchTestId=71&batchIds=", path());
        // Refresh restarts at offset 0 and replaces the list with the 10 fresh rows instead of
        // appending them, then turns the spinner off.
        assertEquals(10, list().getAdapter().getItemCount());
        assertFalse(refresh.isRefreshing());

        rule.server.enqueue(new MockResponse().setResponseCode(500));
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertFalse(fragment.presenter.isLoading()); // a failed page does not stop paging
    }

    private BottomSheetDialog openFilter() {
        // Each opening of the sheet fetches the batch list again, so its response must be queued
        // every time.
        rule.server.enqueue(new MockResponse().setBody("[{\"id\":11,\"name\":\"Morning\"},{\"id\":12,\"name\":\"Evening\"}]"));
        fragment.requireView().findViewById(R.id.tv_filters).performClick();
        idle();
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private CheckBox box(BottomSheetDialog dialog, int row) {
        RecyclerView batches = dialog.findViewById(R.id.rv_batches);
        return batches.getChildAt(row).findViewById(R.id.cb_batch);
    }

    private int filterColour() {
        return ((TextView) fragment.requireView().findViewById(R.id.tv_filters)).getCurrentTextColor();
    }

    @Test
    public void batchFilterAppliesOnlyTheSelectionConfirmedWithApply() throws Exception {
        page(1, 10);
        // INSTITUTE mode shows the filter row and omits batchTestId from the path; the following
        // path() discards the initial load.
        start("INSTITUTE");
        path();
        BottomSheetDialog dialog = openFilter();
        assertEquals("/v2/leaderboard/batches", path());
        assertFalse(box(dialog, 0).isChecked());

        // Checking Morning (id 11) and applying with a 9-row page queued makes the reload
        // distinguishable from the initial 10 rows.
        box(dialog, 0).performClick();
        page(1, 9);
        dialog.findViewById(R.id.btn_apply_payment_filter).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("/v2/tests/7/leaderboard?limit=20&offset=0&batchIds=11", path());
        assertEquals(9, list().getAdapter().getItemCount());
        // The filter label turns royal blue while a batch selection is applied.
        assertEquals(fragment.getResources().getColor(R.color.royalblue), filterColour());

        // a pending choice, closed without applying, is dropped when the sheet opens again
        dialog = openFilter();
        path();
        // The applied selection is still checked when the sheet opens again.
        assertTrue(box(dialog, 0).isChecked());
        box(dialog, 1).performClick();
        dialog.findViewById(R.id.iv_close).performClick();
        idle();
        dialog = openFilter();
        path();
        assertTrue(box(dialog, 0).isChecked());
        assertFalse(box(dialog, 1).isChecked());

        // Select all checks every batch and clear all unchecks them. Applying that empty selection
        // then sends an empty batchIds and returns the label to the secondary text colour.
        dialog.findViewById(R.id.tv_select_all).performClick();
        idle();
        assertTrue(box(dialog, 1).isChecked());
        dialog.findViewById(R.id.tv_clear_all).performClick();
        page(1, 10);
        dialog.findViewById(R.id.btn_apply_payment_filter).performClick();
        assertEquals("/v2/tests/7/leaderboard?limit=20&offset=0&batchIds=", path());
        assertEquals(fragment.getResources().getColor(R.color.colorSecondaryText), filterColour());

        // Replacing a filter adapter's items keeps only selected ids that are still present: after
        // selecting 11 and 12, a list holding only 11 leaves the selection as {11}.
        LeaderBoardFilterAdapter batches = new LeaderBoardFilterAdapter();
        batches.setItems(Arrays.asList(new NameId(11, "Morning"), new NameId(12, "Evening")));
        batches.selectAll();
        batches.setItems(Collections.singletonList(new NameId(11, "Morning")));
        assertEquals(Collections.singleton(11), batches.getSelectedBatchIds());
    }
}
