// Stand-in for the NetEase IM SDK's OnPlayListener: playback events of AudioPlayer.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onPlaying(long curPosition);

    void onCompletion();

    void onInterrupt();

    void onError(String error);
}
