package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter (a hosted service): log(String) writes the message
 * to the device log instead of a crash report.
 */
public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.w("Crashlytics", message);
    }
}
