package io.intercom.android.sdk;

import android.util.Log;

/**
 * Stand-in for the Intercom messenger SDK (a hosted service): the messenger and the composer are
 * written to the log.
 */
public final class Intercom {

    private static final Intercom CLIENT = new Intercom();

    public static Intercom client() {
        return CLIENT;
    }

    public void displayMessenger() {
        Log.i("Intercom", "messenger");
    }

    public void displayMessageComposer(String message) {
        Log.i("Intercom", "composer: " + message);
    }
}
