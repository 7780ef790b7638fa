/*
 * Holds the app-wide Downloader, which runs each download on a new thread named "downloader". It
 * accepts only HTTP 200, streams the body in 16 KB chunks into a temp file in saveDir's parent,
 * and posts progress, the temp path or failure to the main thread. Holder.downloader stays null
 * until it is assigned.
 */
package app.data;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The app's file downloader; the application sets it at start. */
public class DownloaderProvider {

    public static class Holder {
        public static Downloader downloader;
    }

    /**
     * Fetches a URL on its own thread into a temporary file beside the save directory, then
     * reports the file's path (the caller moves it into place) on the main thread.
     */
    public static class Downloader {
        private final File saveDir;
        private final Handler main = new Handler(Looper.getMainLooper());

        public Downloader(File saveDir) {
            this.saveDir = saveDir;
        }

        public String getSaveDir() {
            return saveDir.getAbsolutePath();
        }

        public void download(String url, DownloadListener listener) {
            new Thread(() -> {
                File temp = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 fails the download.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // This is -1 when the length is unknown, and then no progress is posted.
                    long total = connection.getContentLengthLong();
                    // Only the parent directory is created, since the temp file goes there rather
                    // than into saveDir.
                    saveDir.getParentFile().mkdirs();
                    temp = File.createTempFile("download", ".tmp", saveDir.getParentFile());
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[16 * 1024];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Percent done: 8,192 of 32,768 bytes gives 25. It is posted after
                                // every chunk, so the listener may get the same value many times.
                                int progress = (int) (done * 100 / total);
                                main.post(() -> listener.onDownloadProgress(progress));
                            }
                        }
                    }
                    String path = temp.getAbsolutePath();
                    main.post(() -> listener.onDownloadSuccess(path));
                } catch (Exception e) {
                    if (temp != null) {
                        temp.delete();
                    }
                    main.post(listener::onDownloadFailed);
                }
            }, "downloader").start();
        }
    }
}
