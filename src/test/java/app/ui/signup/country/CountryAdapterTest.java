/*
 * Renders a country list with letter header rows into a RecyclerView inside a real activity. It
 * checks the rows shown before, during and after filtering, and the country passed to the click
 * callback. Filtering completes asynchronously, so the helper waits for the filter's completion
 * callback while idling the main looper.
 */
package app.ui.signup.country;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.data.model.signups.CountryResponse;
import co.classplus.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryAdapterTest {

    /**
     * Rows built with true are letter headers; Iceland has no code and is rendered hidden.
     */
    private final ArrayList<CountryResponse> countries = new ArrayList<>(Arrays.asList(
            new CountryResponse(true, "A", null, null),
            new CountryResponse(false, "Australia", "AU", "F"),
            new CountryResponse(true, "I", null, null),
            new CountryResponse(false, "India", "IN", "F"),
            new CountryResponse(false, "Indonesia", "ID", "F"),
            new CountryResponse(false, "Iceland", null, "F")));
    private CountryResponse chosen;
    private final RecyclerView list = new RecyclerView(Robolectric.buildActivity(BaseActivity.class).setup().get());
    private final CountryAdapter adapter = new CountryAdapter(list.getContext(), countries, countries, country -> chosen = country);

    private String shown() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // Hidden rows print as "-" so they still count in the expected string, and each row
            // ends with '|'.
            rows.append(row.getVisibility() == View.VISIBLE ? row.getText() : "-").append('|');
        }
        return rows.toString();
    }

    private void filter(String query) throws InterruptedException {
        int[] done = {0};
        adapter.getFilter().filter(query, count -> done[0]++);
        // Waits up to 500 rounds of 5 ms for the completion callback, idling the main looper so
        // the published results reach the adapter.
        for (int i = 0; i < 500 && done[0] == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsHeadersFiltersByNameResetsAndReportsTheTappedCountry() throws Exception {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        ((BaseActivity) list.getContext()).setContentView(list);
        String all = shown();
        // Country rows show the flag field, three spaces, the name and the code in parentheses.
        assertEquals("A|F   Australia (AU)|I|F   India (IN)|F   Indonesia (ID)|-|", all);

        // The query is trimmed and matched case-insensitively, and the header of the matching
        // letter is kept.
        filter("  inD ");
        assertEquals("I|F   India (IN)|F   Indonesia (ID)|", shown());
        list.getChildAt(2).performClick();
        assertEquals("Indonesia", chosen.getCountryname());

        filter("ice");
        // Iceland still matches by name, leaving its header and a hidden row.
        assertEquals("I|-|", shown());
        filter("ind");
        assertEquals("I|F   India (IN)|F   Indonesia (ID)|", shown());

        filter("zz");
        // With no match even the headers disappear; resetCountryList then restores every row.
        assertEquals("", shown());
        adapter.resetCountryList();
        assertEquals(all, shown());
    }
}
