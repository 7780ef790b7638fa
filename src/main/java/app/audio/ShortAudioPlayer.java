/*
 * Single shared player that plays one audio file at a time and toggles when the same path is
 * requested again. play chooses between stopping and starting, and stop reports the duration to
 * the listener. setStreamType switches the output stream during playback by restarting on the new
 * stream; when the player then reports onPrepared, it seeks back to the old position. needSeek and
 * savedPosition carry that position across the restart.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.blankj.utilcode.util.LogUtils;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import app.core.base.DensityUtil;
import chat.message.adapter.VoicePlayHandler;

public class ShortAudioPlayer extends BasePlayer implements OnPlayListener {
    public static ShortAudioPlayer instance = null;
    public PowerManager.WakeLock wakeLock;
    public final PowerManager powerManager;
    public String wakeLockTag = "play_screen_tag";
    public int streamType = AudioManager.STREAM_MUSIC;
    public boolean needSeek = false;
    public float savedPosition;
    public boolean active = false;

    /**
     * Creates the shared instance lazily on the first call. DensityUtil.Holder.context must
     * already be set, because the constructor calls getSystemService on it.
     */
    public static ShortAudioPlayer getInstance() {
        if (instance == null) {
            instance = new ShortAudioPlayer();
        }
        return instance;
    }

    public ShortAudioPlayer() {
        super();
        player = new AudioPlayer(DensityUtil.Holder.context);
        player.setOnPlayListener(this);
        powerManager = (PowerManager) DensityUtil.Holder.context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(32, wakeLockTag);
    }

    public final void startPlaying(String path) {
        currentPath = path;
        player.setDataSource(path);
        if (!player.isPlaying()) {
            player.start(streamType);
        }
    }

    /**
     * A request for the path that is playing stops it, and a request for that path while idle
     * restarts it. A different path first stops the current one, which notifies the listener, and
     * then starts the new path.
     */
    public void play(String path) {
        if (currentPath == null) {
            startPlaying(path);
        } else {
            if (currentPath.equals(path)) {
                if (player.isPlaying()) {
                    stop();
                } else {
                    startPlaying(path);
                }
            } else {
                stop();
                startPlaying(path);
            }
        }
    }

    /**
     * onPlayEnd fires only when something was actually playing, so stopping an idle player sends
     * no notification.
     */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
            if (listener != null) {
                long duration = player.getDuration();
                ((VoicePlayHandler) listener).onPlayEnd(duration);
            }
        }
    }

    /**
     * Returns false when there is no player or the stream is unchanged. While playing, it saves
     * the position and restarts on the new stream, and onPrepared seeks back. For example,
     * switching streams at 4200 ms restarts playback and then seeks to 4200.
     */
    public boolean setStreamType(int streamType) {
        if (player == null) {
            return false;
        }
        if (streamType == this.streamType) {
            return false;
        }
        if (isPlaying()) {
            savedPosition = player.getCurrentPosition();
            needSeek = true;
            this.streamType = streamType;
            player.start(streamType);
        } else {
            this.streamType = streamType;
        }
        return true;
    }

    /**
     * Consumes the one-shot flag set by setStreamType, so ordinary starts do not seek.
     */
    @Override
    public void onPrepared() {
        LogUtils.i("ShortAudioPlayer", "needSeek:" + needSeek);
        if (needSeek) {
            needSeek = false;
            player.seekTo((int) savedPosition);
        }
    }
}
