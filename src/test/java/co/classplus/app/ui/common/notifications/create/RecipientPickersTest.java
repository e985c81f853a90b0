/*
 * Drives the two recipient pickers under Robolectric against responses queued on the mock server.
 * The first test seeds the batch-and-app-download picker with one preselected recipient and makes
 * choices on it. It then opens the all-batches detail screen from that picker and exercises
 * select-all and search there. Finally it feeds the detail screen's result back to the picker and
 * reads the final list. Each screen consumes one queued response when it is built, so `answer` has
 * to run before each activity. The second test checks that a search typed after the recipients
 * request has failed leaves the no-results view hidden.
 */
package co.classplus.app.ui.common.notifications.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.notifications.RecipientModel;
import co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity;
import co.nedstark.ede.R;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipientPickersTest {

    /**
     * Intent extra used both to hand preselected recipients into the picker and to read the final
     * list back out of its result.
     */
    private static final String KEY = "PARAM_SELECTED_RECIPIENTS";

    @Rule
    public ServerRule rule = new ServerRule();

    /** Eight batches B0 to B7, then more. */
    private void answer(String more) {
        // Batch Bi gets names[i], so B7 is "Physical Ed". Three names contain "phy" in any case
        // (B0, B1 and B7), which is why the "PHY" search later leaves 3 rows.
        String[] names = "Physics A,Physics B,Chemistry,Maths,Biology,History,Civics,Physical Ed".split(",");
        String batches = "";
        for (int i = 0; i < 8; i++) {
            batches += (i > 0 ? "," : "") + "{'value':'B" + i + "','name':'" + names[i] + "'}";
        }
        // Quotes are swapped only after assembly, so `more` must use single quotes and start with
        // a comma, or be empty to send batches alone.
        rule.server.enqueue(new MockResponse().setBody(("{'batches':[" + batches + "]" + more + "}").replace('\'', '"')));
    }

    private static View row(Activity activity, int list, int position) {
        // Runs pending main-looper work so the adapter has laid out rows first; without it the
        // view holder lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sixShownPreselectedFirstSelectAllSearchAndChoiceReturned() {
        ArrayList<RecipientModel> chosen = new ArrayList<>();
        // Only `value` is set, so the picker has to match this recipient to batch B7 by value
        // alone.
        chosen.add(new Gson().fromJson("{value:'B7'}", RecipientModel.class));
        answer(",'appDownloads':[{'value':'A1','type':'radio'},{'value':'A2','type':'radio'}]");
        NotificationRecipientsActivity picker = Robolectric.buildActivity(NotificationRecipientsActivity.class,
                new Intent().putParcelableArrayListExtra(KEY, chosen)).setup().get();
        // Eight batches come back but the picker list holds only six rows.
        assertEquals(6, ((RecyclerView) picker.findViewById(R.id.rv_recipient_batches)).getAdapter().getItemCount());
        View first = row(picker, R.id.rv_recipient_batches, 0);
        // The preselected B7 is moved to the top and shown ticked.
        assertTrue(((CheckBox) first.findViewById(R.id.cb_recipient)).isChecked());
        assertEquals("Physical Ed", text(first, R.id.tv_recipient_title));
        row(picker, R.id.rv_recipient_batches, 1).performClick();
        // Both app downloads are radio type, so ticking A2 drops A1. That leaves B7, the batch in
        // row 1 and A2, which gives "3 selected".
        row(picker, R.id.rv_app_downloads, 0).performClick();
        row(picker, R.id.rv_app_downloads, 1).performClick();
        View window = picker.getWindow().getDecorView();
        assertEquals("3 selected", text(window, R.id.tv_selected_count));

        picker.findViewById(R.id.btn_all_batches).performClick();
        // The launch intent is kept because it is needed both to build the detail screen and to
        // route its result back to the picker.
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The detail screen fetches the batches again, this time with no app downloads in the
        // reply.
        answer("");
        RecipientDetailsActivity details = Robolectric.buildActivity(RecipientDetailsActivity.class, open).setup().get();
        assertEquals(8, details.adapter.getItemCount());
        CheckBox selectAll = details.findViewById(R.id.cb_select_all);
        // Tapping the row container, not the checkbox, is what toggles select-all.
        details.findViewById(R.id.ll_select_all).performClick();
        assertTrue(selectAll.isChecked());
        row(details, R.id.rv_recipients_all, 2).performClick();
        // Unticking one of the eight rows clears select-all and leaves 7 selected.
        assertTrue(!selectAll.isChecked() && details.getSelectedRecipients().size() == 7);
        row(details, R.id.rv_recipients_all, 2).performClick();
        // Ticking it again brings the count back to all eight, which restores select-all.
        assertTrue(selectAll.isChecked());

        SearchView search = details.findViewById(R.id.search_view);
        search.setQuery("PHY", false);
        assertEquals(3, details.adapter.getItemCount());
        View title = row(details, R.id.rv_recipients_all, 0).findViewById(R.id.tv_recipient_title);
        // The matched text in the title is set as a Spanned, which carries the highlight.
        assertTrue(((TextView) title).getText() instanceof Spanned);

        details.findViewById(R.id.btn_details_done).performClick();
        // Robolectric does not deliver results between activities, so the detail result is passed
        // to the picker by hand with the same request intent.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // The 8 batches from select-all plus A2 give 9, and the earlier batch picks are replaced,
        // not added.
        assertEquals("9 selected", text(window, R.id.tv_selected_count));
        picker.findViewById(R.id.btn_recipients_done).performClick();
        ArrayList<RecipientModel> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra(KEY);
        assertEquals(9, result.size());
        // The app download is placed after the batches, at index 8.
        assertEquals("A2", result.get(8).getValue());
    }

    @Test
    public void aSearchBeforeTheRecipientsArriveFiltersNothing() {
        // A failing reply means the recipient list never arrives before the search is typed.
        rule.server.enqueue(new MockResponse().setResponseCode(500));
        RecipientDetailsActivity details = Robolectric.buildActivity(RecipientDetailsActivity.class,
                new Intent().putExtra(RecipientDetailsActivity.PARAM_TYPE, "batch")).setup().get();
        ((SearchView) details.findViewById(R.id.search_view)).setQuery("PHY", false);
        assertEquals(View.GONE, details.findViewById(R.id.tv_no_results).getVisibility());
    }
}
