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

    // ---- sign-ups (issue 8)

    /**
     * The mobile as the server keeps it: country code and number in digits, "919876543210" for
     * "98765 43210" in region "IN"; "" when it is no valid number of the region.
     */
    public static String formatMobile(String mobile, String region) {
        com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = util.parse(mobile, region);
            return util.isValidNumber(number)
                    ? util.format(number, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164).substring(1) : "";
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            return "";
        }
    }

    /**
     * The region (ISO code) of the SIM, else the app's default region.
     */
    public static String getCountryCode(android.content.Context context) {
        android.telephony.TelephonyManager telephony =
                (android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        String region = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = context.getString(co.nedstark.ede.R.string.default_region);
        }
        return region.toUpperCase(Locale.ROOT);
    }

    // ---- leaderboard (issue 9)
}
