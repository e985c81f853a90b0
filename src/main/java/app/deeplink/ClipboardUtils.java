/*
 * Static helpers that hand work to the system: a mail chooser for an address, a plain-text clip
 * followed by a short toast, and a drawable lookup through ContextCompat, which works across API
 * levels. None of them keep state.
 */
package app.deeplink;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Clipboard, mail and drawable helpers.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    // ---- deep links

    /**
     * Opens a mail app with a new message to address (a chooser, so a device without one says so).
     */
    public static void openEmail(Context context, String address) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        Intent chooser = Intent.createChooser(mail, null);
        // A context outside an Activity has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there; an Activity starts the chooser in its own task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // ---- chat

    /**
     * Puts text on the clipboard and says so.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "message" is only the clip's label; what gets pasted is the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
        Toast.makeText(context, co.nedstark.ede.R.string.chat_copied, Toast.LENGTH_SHORT).show();
    }

    // ---- leaderboard
    public static Drawable getDrawable(@DrawableRes int drawable,
                                                                 Context context) {
        return ContextCompat.getDrawable(context, drawable);
    }
}
