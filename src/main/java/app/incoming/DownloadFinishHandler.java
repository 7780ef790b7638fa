/*
 * Waits for a cover-video download that was already in progress when an invite arrived, then opens
 * the auto-play call screen on either outcome. It is registered in DownloadCache under its lock
 * object, and each outcome first unregisters it so the cache no longer holds it.
 */
package app.incoming;

import android.content.Intent;

import com.milero.michat.achat.ui.ui.RobotAutoPlayAVActivity;

import chat.attachment.CoverVideoAttachment;

import java.io.File;

public class DownloadFinishHandler implements DownloadCache.DownloadCallback {
    public final CoverVideoAttachment attachment;
    public final Object lock;
    public final String fromAccount;
    public final Intent intent;
    public final File file;
    public final RobotAutoPlayAVActivity.onIntentListener listener;

    public DownloadFinishHandler(CoverVideoAttachment attachment, Object lock, String fromAccount, Intent intent, File file, RobotAutoPlayAVActivity.onIntentListener listener) {
        this.attachment = attachment;
        this.lock = lock;
        this.fromAccount = fromAccount;
        this.intent = intent;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void onDownSuccess() {
        // The download landed in the save directory, so the screen plays the local file at file's
        // path.
        DownloadCache.CacheHolder.instance.removeCallback(attachment.videoId, lock);
        RobotAutoPlayAVActivity.StartMeHasFile(fromAccount, intent, file.getAbsolutePath(), attachment.duration, this.listener);
    }

    @Override
    public void onDownFail() {
        DownloadCache.CacheHolder.instance.removeCallback(attachment.videoId, lock);
        // On failure the screen falls back to streaming from the attachment's videoUrl.
        RobotAutoPlayAVActivity.StartMeNoFile(fromAccount, this.intent, attachment.videoUrl, attachment.videoId, attachment.duration, this.listener);
    }
}
