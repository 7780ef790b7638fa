/*
 * Runnable that DownloadCache posts to the main thread after a file is saved; it tells every
 * callback registered for that file that the download succeeded.
 */
package app.incoming;

import java.util.ArrayList;
import java.util.Map;

public class SuccessNotifier implements Runnable {

    public final Map callbacks;

    public SuccessNotifier(Map<Object, DownloadCache.DownloadCallback> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        // Iterates over a copy, because callbacks such as DownloadFinishHandler remove themselves
        // from this map during the loop.
        for (DownloadCache.DownloadCallback callback : new ArrayList<DownloadCache.DownloadCallback>(callbacks.values())) {
            callback.onDownSuccess();
        }
    }
}
