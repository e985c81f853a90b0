/*
 * Describes one help video from the org settings: an id, the place it appears (type), the label of
 * its button, and the video's URL. All fields are read-only.
 */
package co.classplus.app.data.model.jwplayer;

/**
 * A help video of the org settings: where it shows (type), its button text, and the video.
 */
public class HelpVideoData {

    private String id;
    private String type;
    private String buttonText;
    private String url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }
}
