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

    // ---- notifications (issues 4, 5)

    // ---- chat (issues 6, 7)

    /**
     * text with insert put in at index: insertAt("a/upload/b", "x/", 9) gives "a/upload/x/b".
     */
    public static String insertAt(String text, String insert, int index) {
        return new StringBuilder(text).insert(index, insert).toString();
    }

    // ---- sign-ups (issue 8)

    // ---- leaderboard (issue 9)
}
