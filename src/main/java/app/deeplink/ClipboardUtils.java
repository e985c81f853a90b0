package app.deeplink;

/**
 * Clipboard, mail and drawable helpers. Each area adds its members under its heading.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    // ---- deep links (issue 3)

    public static void openEmail(android.content.Context context, String email) {
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + email)));
    }

    // ---- chat (issue 6)

    // ---- leaderboard (issue 9)
}
