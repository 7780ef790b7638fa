package app.data;

/** Progress and outcome of one download, on the main thread. */
public interface DownloadListener {
    void onDownloadProgress(int progress);

    void onDownloadSuccess(String filePath);

    void onDownloadFailed();
}
