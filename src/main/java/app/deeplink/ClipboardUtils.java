package app.deeplink;

/**
 * Clipboard, mail and drawable helpers. Each area adds its members under its heading.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    // ---- deep links (issue 3)

    // ---- chat (issue 6)

    /**
     * Puts text on the clipboard and says so.
     */
    public static void copyToClipboard(android.content.Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("message", text));
        android.widget.Toast.makeText(context, co.nedstark.ede.R.string.chat_copied, android.widget.Toast.LENGTH_SHORT).show();
    }

    // ---- leaderboard (issue 9)
}
