/*
 * Holds the numeric and string codes exchanged with the server, plus three event helpers that, as
 * shown, only write one line to the Android log. Each enum keeps its wire value in a field
 * returned by getValue() or getType(), so what is sent never depends on ordinals. Reordering
 * constants is harmless, but editing a number changes the request. logEvent logs the bare text;
 * trackEvent and sendEvent also prefix the context's simple class name, so they need a non-null
 * context.
 */
package app.deeplink;

import android.content.Context;
import android.util.Log;

/**
 * Status codes shared with the server, and the analytics events of the app (written to the log).
 */
public final class ApiStatus {

    /**
     * Shared by all three helpers, so filtering logcat on ApiStatus shows every event in order.
     */
    private static final String TAG = "ApiStatus";

    private ApiStatus() {
    }

    public enum LoggedInMode {
        MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1);

        private final int type;

        LoggedInMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum STATUS {
        NO(0), YES(1);

        private final int value;

        STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CONVERSATION_TYPE {
        ONE_2_ONE(1), GROUP(2), BROADCAST(3);

        private final int value;

        CONVERSATION_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum TUTOR_BATCH_FILTER {
        CAN_MANAGE_STUDENTS(1);

        private final int value;

        TUTOR_BATCH_FILTER(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum HOME_TABS {
        STORE("store"), REPORTS("reports"), TIME_TABLE("time_table"), CHATS("chats");

        private final String value;

        HOME_TABS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ROLE_TYPE {
        STUDENT(1), PARENT(2), TUTOR(3);

        private final int value;

        ROLE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static void logEvent(String event) {
        Log.i(TAG, "log: " + event);
    }

    public static void trackEvent(Context context, String event) {
        // From an activity class named HomeActivity, trackEvent(ctx, "open") logs "track
        // (HomeActivity): open".
        Log.i(TAG, "track (" + context.getClass().getSimpleName() + "): " + event);
    }

    public static void sendEvent(Context context, String event) {
        Log.i(TAG, "send (" + context.getClass().getSimpleName() + "): " + event);
    }
}
