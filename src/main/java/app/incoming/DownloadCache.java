/*
 * Downloads cover videos into the downloader's save directory under a caller-given file name. It
 * tracks each name's state so a file is fetched only once at a time. downloadedFlags marks a name
 * false while downloading and true once saved, and pendingCallbacks holds waiters keyed by name
 * and then by each caller's lock object. On completion the file is moved into the save directory
 * and waiters are notified on the main thread through SuccessNotifier or FailNotifier; waiters
 * must remove themselves.
 */
package app.incoming;

import android.os.Handler;
import android.os.Looper;

import app.data.DownloadListener;
import app.data.DownloaderProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadCache {
    /**
     * Callbacks are delivered on the main looper, whichever thread the downloader reports on.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * An absent name means never started or failed; false means in progress; true means finished
     * at least once.
     */
    public Map<String, Boolean> downloadedFlags = new HashMap<>();
    /**
     * Outer key is the file name; inner key is the caller's lock, so one file can have many
     * independent waiters.
     */
    public Map<String, Map<Object, DownloadCallback>> pendingCallbacks = new HashMap<>();

    public static class CacheHolder {
        public static DownloadCache instance = new DownloadCache();
    }

    private DownloadCache() {
    }

    /**
     * Returns without work when the name resolves outside the save directory, the file already
     * exists, or a download for the name is in progress. A true flag whose file has gone is
     * cleared, so the file downloads again.
     */
    public void download(final String fileUrl, final String fileName) {
        // 检查文件是否已成功下载并存在
        File file = new File(DownloaderProvider.Holder.downloader.getSaveDir(), fileName);
        // 文件必须位于保存目录内
        if (!isInsideDir(new File(DownloaderProvider.Holder.downloader.getSaveDir()), file)) {
            return;
        }
        // 1、如果文件都已经存在，直接返回
        if (file.exists()) {
            return;
        }
        // 2、文件曾经下载完成过，但找不到，允许重新下载
        if (downloadedFlags.containsKey(fileName) && downloadedFlags.get(fileName)) {
            downloadedFlags.remove(fileName);
        } else if (downloadedFlags.containsKey(fileName) && downloadedFlags.get(fileName) == false) {
            // 正在下载中，直接返回
            return;
        }
        // 3、开始下载
        downloadedFlags.put(fileName, false);
        // The flag is set to false before starting, so repeat requests for the same name return
        // early until this one ends.
        DownloaderProvider.Holder.downloader.download(fileUrl, new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // filePath is where the downloader wrote the file; it is moved to
                // saveDir/fileName.
                File file = new File(filePath);
                if (file.exists()) {
                    try {
                        // 获取内部目录
                        File parent = new File(DownloaderProvider.Holder.downloader.getSaveDir());
                        // 创建目录
                        if (!parent.mkdirs()) {
                            parent.createNewFile();
                        }
                        // 移动到内部目录
                        File temp = new File(parent.getAbsolutePath(), fileName);
                        // If a file with the target name already exists, it is kept and only the
                        // downloaded copy is deleted.
                        if (!temp.exists()) {
                            // After a successful rename, the delete below finds nothing at the old
                            // path. A failed one (another volume) is a failed download.
                            if (!file.renameTo(temp)) {
                                throw new IOException("cannot move " + file + " to " + temp);
                            }
                        }
                        // 删除文件
                        file.delete();
                        // 标记下载完成
                        downloadedFlags.put(fileName, true);
                        // 发送通知
                        final Map<Object, DownloadCallback> callbacks = pendingCallbacks.get(fileName);
                        // Waiters are notified only if any are registered. The flag stays true, so
                        // isDownloading now returns false.
                        if (null != callbacks) {
                            mainHandler.post(new SuccessNotifier(callbacks));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed move counts as a failed download: the flag is removed and
                        // waiters fall back to their failure path.
                        notifyFailed(DownloadCache.this, fileName);
                    }
                } else {
                    notifyFailed(DownloadCache.this, fileName);
                }

            }

            @Override
            public void onDownloadFailed() {
                notifyFailed(DownloadCache.this, fileName);
            }
        });
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved. Appending the separator
     * stops a sibling such as /dl2/x from matching the base /dl. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Registers a waiter for a file; a second call with the same lock replaces the earlier
     * callback.
     */
    public void addCallback(String fileName, Object lock, DownloadCallback callback) {
        Map<Object, DownloadCallback> callbacks = pendingCallbacks.get(fileName);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            pendingCallbacks.put(fileName, callbacks);
        }
        callbacks.put(lock, callback);
    }

    /**
     * Does nothing if the file has no waiter map; an emptied per-file map is kept.
     */
    public void removeCallback(String fileName, Object lock) {
        Map<Object, DownloadCallback> callbacks = pendingCallbacks.get(fileName);
        if (null != callbacks) {
            callbacks.remove(lock);
        }
    }

    /**
     * Clearing the flag lets the next download request for this name start over.
     */
    public static void notifyFailed(DownloadCache thz, final String fileName) {
        thz.downloadedFlags.remove(fileName);
        final Map<Object, DownloadCallback> callbacks = thz.pendingCallbacks.get(fileName);
        if (null != callbacks) {
            thz.mainHandler.post(new FailNotifier(callbacks));
        }
    }

    /**
     * True only while the name is flagged as in progress; finished, failed or unknown names return
     * false.
     */
    public boolean isDownloading(String fileName) {
        if (downloadedFlags.containsKey(fileName) && !downloadedFlags.get(fileName)) {
            // 正在下载中
            return true;
        } else {
            return false;
        }
    }

    public interface DownloadCallback {
        void onDownSuccess();

        void onDownFail();
    }
}
