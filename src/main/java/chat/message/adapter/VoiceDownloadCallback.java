/*
 * Callback for a voice file download. On success it rebinds the whole list, so the row can now
 * play the file; on failure or exception it only logs.
 */
package chat.message.adapter;

import com.netease.nimlib.sdk.RequestCallback;

import chat.message.main.util.Logger;

/** A voice file was fetched: rebind so its row can play it. */
public class VoiceDownloadCallback implements RequestCallback<Void> {
    public final MessageAdapter adapter;

    public VoiceDownloadCallback(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Void result) {
        // The callback does not know its row, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int code) {
        // The row is not refreshed on failure.
        Logger.log("VoiceDownload", "failed " + code);
    }

    @Override
    public void onException(Throwable exception) {
        Logger.log("VoiceDownload", "error " + exception);
    }
}
