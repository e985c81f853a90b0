/*
 * Opens the batch selection screen with three batches parsed from a TutorBatchesModel reply. The
 * search box filters the rows, and the header shows the match count. Confirming fewer than two
 * ticked batches shows a toast and keeps the screen open. Ticks survive changes of the search
 * text, so a batch picked under one filter still counts after the filter changes. A valid confirm
 * finishes with the ticked batches and the full list.
 */
package co.classplus.app.ui.common.utils.multipleselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.data.model.signups.TutorBatchesModel;
import co.classplus.app.ui.base.Selectable;
import co.nedstark.ede.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultipleSelectionActivityTest {

    private MultipleSelectionActivity activity;

    private String searchAndCount(String query) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(query);
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = activity.findViewById(R.id.tv_header);
        // A hidden header is returned as an empty string, which lets a search with no matches be
        // told apart.
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
    }

    private void tickFirstRowAndConfirm() {
        ((RecyclerView) activity.findViewById(R.id.rv_selectable)).getChildAt(0).performClick();
        activity.findViewById(R.id.btn_create_batch_announcement).performClick();
    }

    @Test
    public void searchesCountsAndReturnsOnlyTwoOrMoreBatches() {
        // The parsed data is copied into a list of Selectable so it can go into the intent as a
        // parcelable list.
        ArrayList<Selectable> batches = new ArrayList<>(new Gson().fromJson("{\"data\":["
                + "{\"batchId\":11,\"batchCode\":\"MATH-A\",\"name\":\"Maths A\"},{\"batchId\":12,\"batchCode\":\"PHY-B\",\"name\":\"Physics B\"},"
                + "{\"batchId\":13,\"batchCode\":\"CHEM-C\",\"name\":\"Chemistry C\"}]}", TutorBatchesModel.class).getData());
        activity = Robolectric.buildActivity(MultipleSelectionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MultipleSelectionActivity.class).putParcelableArrayListExtra(MultipleSelectionActivity.EXTRA_SELECTABLE_ITEMS, batches))
                .setup().get();
        assertEquals("BATCHES (3)", searchAndCount(""));

        // The search ignores case: "phy" matches Physics B.
        assertEquals("BATCHES (1)", searchAndCount("phy"));
        tickFirstRowAndConfirm();
        // Only one batch is ticked, so confirming is refused with this message.
        assertEquals("Select atleast two batch(s).", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        assertEquals("", searchAndCount("art"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_chat).getVisibility());
        // With no matches the empty view shows and the confirm button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_create_batch_announcement).getVisibility());
        assertEquals("BATCHES (3)", searchAndCount(""));
        // Clearing the search brings back all rows and the button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_batch_announcement).getVisibility());

        assertEquals("BATCHES (1)", searchAndCount("CHEM"));
        // Physics B is still ticked from the earlier search, so ticking Chemistry C makes two and
        // confirming succeeds.
        tickFirstRowAndConfirm();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Collected into a sorted set so the check does not depend on the order of the returned
        // list.
        TreeSet<String> chosen = new TreeSet<>();
        for (Selectable batch : result.<Selectable>getParcelableArrayListExtra(MultipleSelectionActivity.EXTRA_SELECTED_ITEMS)) {
            chosen.add(batch.getItemId() + " " + batch.getItemName());
        }
        assertEquals("[12 Physics B, 13 Chemistry C]", chosen.toString());
        // The full selectable list is returned alongside the chosen ones.
        assertEquals(3, result.getParcelableArrayListExtra(MultipleSelectionActivity.EXTRA_SELECTABLE_ITEMS).size());
    }
}
