/*
 * Every loadImage overload sets a placeholder at once and then calls fetch. fetch serves the
 * bitmap from an in-memory cache, or downloads it on a two-thread pool and posts it back to the
 * main thread. The view's tag holds the last URL asked for it, so a download that finishes after
 * the view got another URL is cached but not shown; this keeps reused views from showing a stale
 * image. The client, pool, handler and cache are static and shared by all callers.
 */
package app.deeplink;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView: the placeholder shows at once, the downloaded image
 * replaces it when it arrives (unless the view was given another URL meanwhile).
 */
public final class ImageLoader {

    private static final String DEFAULT_COLOUR = "#1e88f5";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Without an overridden sizeOf, LruCache counts entries, so this keeps the 32 most recently
     * used bitmaps whatever their byte size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);

    private ImageLoader() {
    }

    public static void loadImage(ImageView view, String url, @DrawableRes int placeholder) {
        if (view == null) {
            return;
        }
        view.setImageResource(placeholder);
        fetch(view, url);
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(placeholder);
        fetch(view, url);
    }

    /**
     * The placeholder is the first letter of name on a coloured circle.
     */
    public static void loadImage(ImageView view, String url, String name) {
        loadImage(view, url, createPlaceholder(name, DEFAULT_COLOUR));
    }

    public static Drawable createPlaceholder(String name, String colour) {
        // colour must parse with Color.parseColor or it throws. A null or empty name draws the
        // circle with no letter, and " math" draws "M".
        return new LetterDrawable(TextUtils.isEmpty(name) ? "" : name.trim().substring(0, 1).toUpperCase(), Color.parseColor(colour));
    }

    private static void fetch(ImageView view, String url) {
        // Tagged before the empty-URL return, so an older download still running for this view
        // sees the mismatch and leaves the placeholder.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = download(url);
            if (bitmap == null) {
                return;
            }
            CACHE.put(url, bitmap);
            MAIN.post(() -> {
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap download(String url) {
        // A malformed URL makes Request.Builder throw IllegalArgumentException. That, an I/O
        // error, a non-2xx status or bytes decodeStream cannot read all give null, and fetch then
        // keeps the placeholder.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream stream = response.body().byteStream()) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A filled circle with a letter in its middle. */
    static final class LetterDrawable extends Drawable {
        private final String letter;
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterDrawable(String letter, int colour) {
            this.letter = letter;
            circle.setColor(colour);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The circle fits the shorter side: 100 by 60 bounds give radius 30, and the letter is
            // drawn at text size 30.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circle);
            text.setTextSize(radius);
            // ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline until the glyph is centred vertically.
            canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
        }

        @Override
        public void setAlpha(int alpha) {
            circle.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
