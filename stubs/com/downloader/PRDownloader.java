// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader), which no registry here
// serves: only the members the app calls. download(url, dir, name).build().start(listener) really
// fetches the URL with OkHttp on a background thread, writes it to dir/name and reports on the
// main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PRDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * One worker thread, so downloads here run one at a time in start order; start returns no
     * download id, unlike the library's, which returns an int.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private PRDownloader() {
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, new File(dirPath, fileName));
    }

    public static final class Builder {
        private final String url;
        private final File file;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Builder build() {
            return this;
        }

        /**
         * Downloads into a temporary file first, so a failed download leaves no partial file under
         * the given name.
         */
        public void start(OnDownloadListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(() -> {
                Error error = null;
                File part = new File(file.getPath() + ".part");
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        error = new Error(false);
                    } else {
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        if (!part.renameTo(file)) {
                            error = new Error(false);
                        }
                    }
                } catch (IOException | IllegalArgumentException e) {
                    error = new Error(true);
                }
                part.delete();
                Error result = error;
                main.post(() -> {
                    if (result == null) {
                        listener.onDownloadComplete();
                    } else {
                        listener.onError(result);
                    }
                });
            });
        }
    }
}
