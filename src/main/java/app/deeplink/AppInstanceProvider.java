/*
 * Hands out one eagerly created, process-wide provider. Its getAnalytics wraps a new Tracker
 * around the given context in a new Analytics on every call; nothing is cached, so each caller
 * gets its own pair. Tracker.track forwards to ApiStatus.trackEvent, which logs the event tagged
 * with that context's class name.
 */
package app.deeplink;

import android.content.Context;

/**
 * The app-wide instances screens reach without injection: the analytics of a context.
 */
public final class AppInstanceProvider {

    private static final AppInstanceProvider INSTANCE = new AppInstanceProvider();

    private AppInstanceProvider() {
    }

    public static AppInstanceProvider getInstance() {
        return INSTANCE;
    }

    public Analytics getAnalytics(Context context) {
        return new Analytics(new Tracker(context));
    }

    public static final class Analytics {

        private final Tracker tracker;

        Analytics(Tracker tracker) {
            this.tracker = tracker;
        }

        public Tracker getTracker() {
            return tracker;
        }
    }

    /**
     * Records a user action as an analytics event of the screen it came from.
     */
    public static final class Tracker {

        private final Context context;

        Tracker(Context context) {
            this.context = context;
        }

        public void track(String event) {
            ApiStatus.trackEvent(context, event);
        }
    }
}
