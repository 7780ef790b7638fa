package app.media.base.common.storage;

import app.data.DownloaderProvider;

/** Where cached cover videos lie: the downloader's save directory, where DownloadCache puts them. */
public class FileCacheProvider {
    public String getCacheDir() {
        return DownloaderProvider.Holder.downloader.getSaveDir();
    }
}
