package app.deeplink;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text helpers of the screens. Each area adds its members under its heading.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isTextNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Reads date (a GMT time in inputFormat) and writes it in outputFormat in the local zone; ""
     * when date is empty or does not parse.
     */
    public static String formatDate(String date, String inputFormat, String outputFormat) {
        Date parsed = parseGmt(date, inputFormat);
        return parsed == null ? "" : new SimpleDateFormat(outputFormat, Locale.getDefault()).format(parsed);
    }

    static Date parseGmt(String date, String inputFormat) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        input.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return input.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- deep links (issue 3)

    private static final java.util.regex.Pattern VIDEO_ID = java.util.regex.Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([\\w-]{11})");

    /**
     * The video id of a YouTube link (watch, short, embed or youtu.be form); any other text is
     * taken to be the id itself.
     */
    public static String extractVideoId(String url) {
        if (url == null) {
            return null;
        }
        java.util.regex.Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : url.trim();
    }

    // ---- notifications (issues 4, 5)

    /**
     * date in outputFormat in the local zone; "" when date is null.
     */
    public static String formatDate(Date date, String outputFormat) {
        return date == null ? "" : new SimpleDateFormat(outputFormat, Locale.getDefault()).format(date);
    }

    // ---- chat (issues 6, 7)

    // ---- sign-ups (issue 8)

    // ---- leaderboard (issue 9)
}
