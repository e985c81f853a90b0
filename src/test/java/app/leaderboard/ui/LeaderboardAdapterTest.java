/*
 * Binds a fixed set of leaderboard rows, parsed from JSON, into one reused view holder and checks
 * what each row shows. Ranks 1 to 3 get medal drawables, other ranks get "#" and the number, rank
 * -1 gets neither, and a row with rank -1 and no name hides the whole item. Because the same
 * holder is bound again and again, the test also proves that each bind resets what an earlier bind
 * set.
 */
package app.leaderboard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.classplus.app.data.model.leaderboard.Leaderboard;
import co.nedstark.ede.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardAdapterTest {

    /**
     * Row A carries every scored field, while B to D carry only a rank. E and the last row have
     * rank -1, and only the last row lacks a name.
     */
    private final ArrayList<Leaderboard> rows = new Gson().fromJson("[{\"name\":\"A\",\"rank\":1,\"scoredMarks\":91,"
            + "\"accuracy\":95.8,\"duration\":\"3550\"},{\"name\":\"B\",\"rank\":2},{\"name\":\"C\",\"rank\":3},"
            + "{\"name\":\"D\",\"rank\":12},{\"name\":\"E\",\"rank\":-1},{\"rank\":-1}]",
            new TypeToken<ArrayList<Leaderboard>>() { }.getType());
    private final LeaderboardAdapter adapter = new LeaderboardAdapter(RuntimeEnvironment.getApplication(), rows);
    private final LeaderboardAdapter.LeaderViewHolder holder =
            adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

    private void bind(int row) {
        adapter.onBindViewHolder(holder, row);
    }

    private int badge() {
        ImageView rank = holder.itemView.findViewById(R.id.iv_rank);
        // Reports which drawable resource the rank image was created from, or 0 when the image is
        // not visible, so "no badge" compares as 0.
        return rank.getVisibility() == View.VISIBLE ? shadowOf(rank.getDrawable()).getCreatedFromResId() : 0;
    }

    private String text(int id) {
        TextView view = holder.itemView.findViewById(id);
        // Null stands for a hidden view, whatever text it may still hold.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void topThreeGetTheirBadgesOthersTheirNumberUnrankedNoneAndEmptyUnrankedRowsHide() {
        bind(0);
        assertEquals(R.drawable.ic_leaderboard_first, badge());
        assertEquals(null, text(R.id.tv_hrank));
        assertEquals(" 91.0", text(R.id.tv_marks));
        assertEquals(" 95.8 %", text(R.id.tv_percentile));
        // 3550 seconds is 59 minutes and 10 seconds, shown after two leading spaces.
        assertEquals("  59m 10s", text(R.id.tv_time_taken));
        bind(1);
        assertEquals(R.drawable.ic_leaderboard_second, badge());
        // Row B has no marks, so the marks view is hidden instead of showing a zero.
        assertEquals(null, text(R.id.tv_marks));
        bind(2);
        assertEquals(R.drawable.ic_leaderboard_third, badge());

        bind(3);
        assertEquals(0, badge());
        assertEquals("#12", text(R.id.tv_hrank));

        bind(4);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertEquals("E", text(R.id.tv_student_name));
        assertEquals(0, badge());
        assertEquals(null, text(R.id.tv_hrank));

        bind(5);
        // Binding row 0 again after the hidden row shows that visibility is set on every bind, not
        // only when hiding.
        assertEquals(View.GONE, holder.itemView.getVisibility());
        bind(0);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }
}
