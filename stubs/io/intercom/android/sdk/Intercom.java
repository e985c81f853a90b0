/*
 * Stand-in for the Intercom messenger SDK (a hosted support service that cannot be had here): only
 * the members the app calls. It shows what was asked as a toast.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.widget.Toast;

public final class Intercom {

    private static final Intercom CLIENT = new Intercom();

    private Intercom() {
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void displayMessenger() {
        show("Intercom messenger");
    }

    public void displayMessageComposer(String initialMessage) {
        show("Intercom message composer \"" + initialMessage + "\"");
    }

    private static void show(String text) {
        try {
            // The real SDK holds the application from its start; this one asks the process for it.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Toast.makeText(app, text, Toast.LENGTH_LONG).show();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
