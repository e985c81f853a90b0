package app.deeplink;

/**
 * Clipboard, mail and drawable helpers. Each area adds its members under its heading.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    // ---- deep links (issue 3)

    /**
     * Opens a mail app with a new message to address (a chooser, so a device without one says so).
     */
    public static void openEmail(android.content.Context context, String address) {
        android.content.Intent mail = new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + address));
        android.content.Intent chooser = android.content.Intent.createChooser(mail, null);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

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
    public static android.graphics.drawable.Drawable getDrawable(@androidx.annotation.DrawableRes int drawable,
                                                                 android.content.Context context) {
        return androidx.core.content.ContextCompat.getDrawable(context, drawable);
    }
}
