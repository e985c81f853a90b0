/*
 * Holds stateless text helpers for dates, video ids, phone numbers, id lists and durations. The
 * date methods share parseGmt, which reads server times as GMT with English names, while output
 * uses the device locale and zone. Parse failures yield "" or the input itself instead of an
 * exception.
 */
package app.deeplink;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the screens.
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
        // A new SimpleDateFormat per call, because instances are not thread-safe. Locale.ENGLISH
        // keeps month names parseable whatever the device language.
        SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        input.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // parse reads only the longest leading match, so extra text after a valid date is
            // ignored rather than failing.
            return input.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- deep links

    private static final Pattern VIDEO_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([\\w-]{11})");

    /**
     * The video id of a YouTube link (watch, short, embed or youtu.be form); any other text is
     * taken to be the id itself.
     */
    public static String extractVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = VIDEO_ID.matcher(url);
        // find searches anywhere in the text, so surrounding text is allowed; with no match the
        // trimmed input comes back.
        return matcher.find() ? matcher.group(1) : url.trim();
    }

    // ---- notifications

    /**
     * date in outputFormat in the local zone; "" when date is null.
     */
    public static String formatDate(Date date, String outputFormat) {
        return date == null ? "" : new SimpleDateFormat(outputFormat, Locale.getDefault()).format(date);
    }

    // ---- chat

    /**
     * As formatDate, but a time of today is written in todayFormat: "09:30 AM" today, "12 Jan 26"
     * another day.
     */
    public static String formatDate(String date, String inputFormat, String outputFormat, String todayFormat) {
        Date parsed = parseGmt(date, inputFormat);
        if (parsed == null) {
            return "";
        }
        // isToday checks the parsed instant against today's date in the device zone, so the same
        // GMT time can count as today in one zone and not in another.
        String format = android.text.format.DateUtils.isToday(parsed.getTime()) ? todayFormat : outputFormat;
        return new SimpleDateFormat(format, Locale.getDefault()).format(parsed);
    }

    /**
     * text with insert put in at index: insertAt("a/upload/b", "x/", 9) gives "a/upload/x/b".
     */
    public static String insertAt(String text, String insert, int index) {
        // index must be from 0 to text.length(), or StringBuilder.insert throws
        // StringIndexOutOfBoundsException.
        return new StringBuilder(text).insert(index, insert).toString();
    }

    // ---- sign-ups

    /**
     * The mobile as the server keeps it: country code and number in digits, "919876543210" for
     * "98765 43210" in region "IN"; "" when it is no valid number of the region.
     */
    public static String formatMobile(String mobile, String region) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = util.parse(mobile, region);
            // E164 output always begins with '+', which substring(1) drops.
            return util.isValidNumber(number)
                    ? util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1) : "";
        } catch (NumberParseException e) {
            return "";
        }
    }

    /**
     * The region (ISO code) of the SIM, else the app's default region.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase code, or an empty one with no SIM; both this and the
        // fallback are uppercased below.
        String region = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = context.getString(co.nedstark.ede.R.string.default_region);
        }
        return region.toUpperCase(Locale.ROOT);
    }

    // ---- leaderboard
    /**
     * The ids joined by commas in ascending order, e.g. "3,11,12"; "" for none.
     */
    public static String joinIds(Set<Integer> ids) {
        // TreeSet orders the ids numerically, so {40, 7} joins to "7,40" whatever the input set's
        // order; a null set throws in the constructor.
        return TextUtils.join(",", new TreeSet<>(ids));
    }

    /**
     * A duration in seconds as "1h 02m 05s", "2m 05s" or "45s"; text that is no number is
     * returned as it is, null as "".
     */
    public static String formatDuration(String seconds) {
        long total;
        try {
            total = Long.parseLong(seconds.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return seconds == null ? "" : seconds;
        }
        // For 3725: 3725 / 3600 = 1 hour, 3725 % 3600 / 60 = 2 minutes, 3725 % 60 = 5 seconds.
        long hours = total / 3600, minutes = total % 3600 / 60, secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%dh %02dm %02ds", hours, minutes, secs);
        }
        // Minutes are zero-padded only after hours: 65 gives "1m 05s" and 5 gives "5s".
        return minutes > 0 ? String.format(Locale.US, "%dm %02ds", minutes, secs) : secs + "s";
    }
}
