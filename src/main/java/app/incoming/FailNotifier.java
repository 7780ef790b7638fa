/*
 * Runnable that DownloadCache.notifyFailed posts to the main thread; it tells every callback
 * registered for one file that the download failed.
 */
package app.incoming;

import java.util.ArrayList;
import java.util.Map;

public class FailNotifier implements Runnable {

    public final Map callbacks;

    public FailNotifier(Map<Object, DownloadCache.DownloadCallback> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        // Iterates over a copy, because callbacks remove themselves from this same map while
        // running.
        for (DownloadCache.DownloadCallback callback : new ArrayList<DownloadCache.DownloadCallback>(callbacks.values())) {
            callback.onDownFail();
        }
    }
}
