/*
 * Boots the app from KSplashActivity under Robolectric and waits up to twenty seconds of wall time
 * for the splash to start another activity. It then builds that activity from the same intent and
 * prints its class name, every visible non-empty text in its view tree, and the stored help-video
 * preference. The polling loop both sleeps and idles the main looper, so that work posted back by
 * the splash can run and fire its next intent.
 */
package co.classplus.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.common.splash.KSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app at its launcher under Robolectric, against the server that the system property
 * ede.server.url names, and prints the screen it reaches with its visible texts (README).
 * Not part of the test run: start it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(KSplashActivity.class).setup().get();
        Intent next = null;
        // Each pass sleeps 100 ms and then runs the pending main-looper tasks; the loop ends as
        // soon as a started intent appears or the 20000 ms deadline passes.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("The splash opened no screen");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Reached: " + screen.getName());
        printTexts(reached.getWindow().getDecorView());
        System.out.println("Saved help videos: " + RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString("PREF_KEY_HELP_VIDEOS", "(none)"));
    }

    /**
     * Walks the view tree depth-first; a TextView is printed only when it is shown and non-empty,
     * and a ViewGroup recurses into each child in order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
