/*
 * Exercises OnlineBatchAdapter inside a real RecyclerView hosted by a Robolectric BaseActivity.
 * Batches are added, and a case-insensitive search narrows the list and marks the matched text
 * with a TextAppearanceSpan. A tap starts OnlineBatchDetailActivity with the batch code and name,
 * and clearing the search brings back every batch added so far. Each change to the adapter is
 * followed by idling the main looper, so that the RecyclerView has laid out its rows before they
 * are counted.
 */
package app.ui.videostore.batch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.data.model.batch.student.StudentBatchList;
import co.classplus.app.ui.base.BaseActivity;
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.nedstark.ede.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineBatchAdapterTest {

    @Test
    public void showsBatchesSearchHighlightsAndNarrowsAndATapOpensTheBatch() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        OnlineBatchAdapter adapter = new OnlineBatchAdapter(activity, new ArrayList<>());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.addBatches(new ArrayList<>(Arrays.asList(
                new StudentBatchList("Physics Batch", "PHY1", "JEE", "Physics", null),
                new StudentBatchList("Chemistry", "CHE1", "NEET", "Chemistry", null))));
        // Layout runs on the main looper; without idling, getChildCount would still see no rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("NEET", ((TextView) list.getChildAt(1).findViewById(R.id.tv_course_name)).getText().toString());

        // The upper-case query still matches "Physics Batch" but not "Chemistry", so matching
        // ignores case and the list drops to one row.
        adapter.filterBatches("BATCH");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        Spanned title = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText();
        TextAppearanceSpan span = title.getSpans(0, title.length(), TextAppearanceSpan.class)[0];
        // In "Physics Batch" the word "Batch" starts at index 8 and ends before 13, so the span
        // covers exactly the five matched characters.
        assertEquals(8, title.getSpanStart(span));
        assertEquals(13, title.getSpanEnd(span));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineBatchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PHY1", next.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals("Physics Batch", next.getStringExtra("PARAM_BATCH_NAME"));

        // The batch is added while the "BATCH" filter is active, and "Maths" doesn't match it, so
        // one row stays visible; the null query then shows all three, which proves the added batch
        // was kept in the full list.
        adapter.addBatches(new ArrayList<>(Arrays.asList(new StudentBatchList("Maths", "MAT1", "JEE", "Maths", null))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        adapter.filterBatches(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
    }
}
