// Stand-in for PRDownloader's download listener (the library is not served here); see PRDownloader.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
