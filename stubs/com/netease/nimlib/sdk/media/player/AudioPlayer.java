// Stand-in for the NetEase IM SDK's AudioPlayer, on android.media.MediaPlayer: plays one file on
// a given stream; isPlaying is true from start until completion, stop or error.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    final Context context;
    String path;
    OnPlayListener listener;
    MediaPlayer mp;
    boolean playing, prepared;
    long duration;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /** (Re)starts the current file from the beginning on the stream type. */
    public void start(int streamType) {
        release();
        mp = new MediaPlayer();
        mp.setAudioStreamType(streamType);
        mp.setOnPreparedListener(p -> {
            prepared = true;
            duration = p.getDuration();
            p.start();
            listener.onPrepared();
            listener.onPlaying(p.getCurrentPosition());
        });
        mp.setOnCompletionListener(p -> {
            release();
            listener.onCompletion();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            release();
            listener.onError("media error " + what + "/" + extra);
            return true;
        });
        playing = true;
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(String.valueOf(e));
        }
    }

    /** Stops playback; a stop while playing reports onInterrupt. */
    public void stop() {
        boolean was = playing;
        release();
        if (was) listener.onInterrupt();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Length of the last prepared file in ms. */
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return prepared ? mp.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (prepared) mp.seekTo(msec);
    }

    void release() {
        playing = prepared = false;
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
