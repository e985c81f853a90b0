/*
 * Describes an uploaded or pending attachment by its URL and its file extension.
 */
package co.classplus.app.data.model.notices.history;

/**
 * An attachment file: its URL and, once uploaded, its format (the file extension).
 */
public class Attachment {

    private String url;
    private String format;

    public String getUrl() {
        return url;
    }

    /**
     * Only the URL can be changed here; format keeps whatever value it arrived with.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }
}
