/*
 * Plays the device's default notification sound once and runs a one-second vibration, through a
 * lazily created singleton. It uses the application context from AppGlobals. startPlayMessageSound
 * and stop share one MediaPlayer field: start does nothing while that player is still playing, and
 * stop releases it and clears the field for the next start. Vibration is handled separately and is
 * not stopped by stop.
 */
package com.milero.michat.achat.ui.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import app.common.core.runtime.AppGlobals;

/**
 * 播放提示音、振动
 * 单例模式
 */

public class MessagePlayer {

    public final Context context;

    /**
     * The outer check skips locking once the instance exists, and the inner check under the lock
     * stops two racing threads from each creating one.
     */
    public static MessagePlayer instance() {
        if (instance == null) {
            synchronized (MessagePlayer.class) {
                if (instance == null) {
                    instance = new MessagePlayer();
                }
            }
        }
        return instance;
    }

    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;

    public static MessagePlayer instance;

    public MessagePlayer() {
        // The application context means the singleton holds no reference to any activity.
        context = AppGlobals.instance.application.context;
    }

    /**
     * 开始播放提示音
     *
     * @param res 是否播放提示音。若为true则播放系统默认的通知提示音。若为false则不播放。
     */
    public void startPlayMessageSound(boolean res) {
        // Every exception in this block is swallowed, so the caller never learns that playback
        // failed.
        try {
            // A sound still in progress is neither restarted nor overlapped, and the call just
            // returns.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) return;
            if (res) {
                Uri soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                // A device with no default notification sound set plays nothing.
                if (soundUri == null) {
                    return;
                }
                //播放提示音
                // A player that has played out is released before the next one takes its place.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(context, soundUri);
                // create returns null when the uri cannot be played, so the field is left null.
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setLooping(false); //不循环播放
                try {
                    // The player from create is already prepared, and any exception from prepare
                    // is only printed before start runs anyway.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.start();
            }
        } catch (Exception  e) {

        }
    }


    /**
     * 开始振动
     *
     * @param isVibrate 是否开启振动
     */
    public void startPlayVibrate(boolean isVibrate) {
        if (isVibrate) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // The first value waits 0 ms and the second vibrates for 1000 ms, and a repeat
                // index of -1 plays the pattern only once.
                long[] pattern = new long[]{0, 1000};
                vibrator.vibrate(pattern, -1);//立即振动
            }
        }
    }

    /**
     * After release the field is nulled, so the next startPlayMessageSound creates a fresh player
     * instead of touching a released one.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


}
