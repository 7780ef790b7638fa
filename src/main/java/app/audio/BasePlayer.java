/*
 * Base for audio players that own an AudioPlayer and act as its OnPlayListener, reporting the end
 * of playback to the attached listener. Completion, interruption and error each read the player's
 * duration and pass it to onPlayEnd. The listener is cast to VoicePlayHandler, so a listener of
 * any other type raises ClassCastException, and a null listener skips the report.
 */
package app.audio;

import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import chat.message.adapter.VoicePlayHandler;

public abstract class BasePlayer implements OnPlayListener {
    /**
     * Subclasses must assign this before isPlaying or any callback runs, or those calls throw
     * NullPointerException.
     */
    public AudioPlayer player;
    public PlayListener listener;
    public String currentPath;
    public boolean isPlaying() {
        return this.player.isPlaying();
    }
    @Override
    public void onPlaying(long curPosition) {
        if (listener != null) {
            player.getDuration();
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            long duration = player.getDuration();
            ((VoicePlayHandler) listener).onPlayEnd(duration);
        }
    }

    @Override
    public void onInterrupt() {
        if (listener != null) {
            long duration = player.getDuration();
            ((VoicePlayHandler) listener).onPlayEnd(duration);
        }
    }

    @Override
    public void onError(String error) {
        if (listener != null) {
            long duration = player.getDuration();
            ((VoicePlayHandler) listener).onPlayEnd(duration);
        }
    }
}
