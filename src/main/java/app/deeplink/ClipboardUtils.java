package app.deeplink;

/**
 * Clipboard, mail and drawable helpers. Each area adds its members under its heading.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    // ---- deep links (issue 3)

    // ---- chat (issue 6)

    // ---- leaderboard (issue 9)
    public static android.graphics.drawable.Drawable getDrawable(@androidx.annotation.DrawableRes int drawable,
                                                                 android.content.Context context) {
        return androidx.core.content.ContextCompat.getDrawable(context, drawable);
    }
}
