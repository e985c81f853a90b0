/*
 * Keeps batch types as enum constants whose getValue() returns the lowercase string sent to the
 * server, "offline" for OFFLINE.
 */
package app.deeplink;

/**
 * Batch values shared with the server.
 */
public final class BatchConstants {

    private BatchConstants() {
    }

    public enum BATCH_TYPE {
        OFFLINE("offline");

        private final String value;

        BATCH_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
