/*
 * Downloads card videos on one background thread into cacheDir/video, one file per URL named from
 * the URL's hash. preload skips URLs that are already cached or already queued. Each download
 * writes to a ".part" file first and renames it when done. getPlayUrl checks only for the final
 * file name, so it returns a local path only after the rename.
 */
package app.video;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.util.LogUtil;

/**
 * Downloads card videos ahead of play into the cache directory; getPlayUrl gives the local file
 * once it is complete, else the original URL.
 */
public class PreloadManager {
    private static PreloadManager instance;

    private final File dir;
    /**
     * A single thread runs the downloads one at a time, in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * URLs queued or downloading now; it is synchronized because callers add and the worker thread
     * removes.
     */
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private PreloadManager(Context context) {
        dir = new File(context.getCacheDir(), "video");
        dir.mkdirs();
    }

    public static synchronized PreloadManager getInstance(Context context) {
        // The application context is kept, so the singleton holds no activity.
        if (instance == null) instance = new PreloadManager(context.getApplicationContext());
        return instance;
    }

    private File fileOf(String url) {
        // String.valueOf turns a null url into the text "null" instead of throwing.
        return new File(dir, Integer.toHexString(String.valueOf(url).hashCode()) + ".mp4");
    }

    /** Queues a download of the card's video unless it is cached or already queued. */
    public void preload(final String url, final int position) {
        // pending.add returns false when the URL is already queued, so the same URL is never
        // queued twice at once.
        if (fileOf(url).exists() || !pending.add(url)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The temporary name keeps the final file name absent until the copy is complete.
                File tmp = new File(dir, fileOf(url).getName() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    out.close();
                    tmp.renameTo(fileOf(url));
                } catch (Exception e) {
                    // Removes the partial file so the next preload starts from scratch.
                    tmp.delete();
                    LogUtil.debug("PreloadManager", "preload " + position + " failed: " + e);
                }
                // Runs after success and after failure, so a URL that failed can be queued again.
                pending.remove(url);
            }
        });
    }

    public String getPlayUrl(String url) {
        File file = fileOf(url);
        return file.exists() ? file.getAbsolutePath() : url;
    }
}
