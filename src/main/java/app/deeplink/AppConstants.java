/*
 * Keeps help-video placements as enum constants; getValue() returns the stored string, so renaming
 * a constant leaves its value unchanged.
 */
package app.deeplink;

public final class AppConstants {

    private AppConstants() {
    }

    /**
     * Where a help video is shown; the value is HelpVideoData.type.
     */
    public enum HELP_VIDEOS {
        NOTIFICATION_CENTER("NOTIFICATION_CENTER");

        private final String value;

        HELP_VIDEOS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
