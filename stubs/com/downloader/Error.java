// Stand-in for PRDownloader's download error (the library is not served here); see PRDownloader.
package com.downloader;

public class Error {

    private final boolean connectionError;

    public Error(boolean connectionError) {
        this.connectionError = connectionError;
    }

    /**
     * True when the server could not be reached; false when it answered with an error.
     */
    public boolean isConnectionError() {
        return connectionError;
    }
}
