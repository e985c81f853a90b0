/*
 * A static logging helper; the private constructor keeps it from being instantiated.
 */
package app.client.core.utils;

import android.util.Log;

/**
 * Logs exceptions that are handled and not shown to the user.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(Exception e) {
        // String.valueOf turns a null message into the text "null", and the stack trace still
        // comes from e.
        Log.e("ExceptionLogger", String.valueOf(e.getMessage()), e);
    }
}
