/*
 * Holds one leaderboard row for a student. Marks and accuracy are boxed Doubles and can be null
 * when the server sends no value.
 */
package co.classplus.app.data.model.leaderboard;

/**
 * One student's row of a test's leaderboard. Rank -1 means unranked; duration is in seconds.
 */
public class Leaderboard {

    private String name;
    private int rank;
    private String imageUrl;
    /**
     * A Double, not a double, so a missing score stays null instead of reading as 0.
     */
    private Double scoredMarks;
    private Double accuracy;
    /**
     * A String holding seconds, so callers parse it before doing any time arithmetic.
     */
    private String duration;

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getScoredMarks() {
        return scoredMarks;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public String getDuration() {
        return duration;
    }
}
