/*
 * Holds a page of leaderboard rows. Callers stop asking for more pages once size comes back as 0.
 */
package co.classplus.app.data.model.leaderboard;

import java.util.ArrayList;

/**
 * A page of a leaderboard; size is the number of rows in it (0 once the list is over).
 */
public class LeaderboardResponse {

    private ArrayList<Leaderboard> data;
    /**
     * A boxed Integer that is null when absent; compare it after a null check.
     */
    private Integer size;

    public ArrayList<Leaderboard> getData() {
        return data;
    }

    public Integer getSize() {
        return size;
    }
}
