/*
 * Holds one MediaPlayer in a process-wide singleton. playRing first releases any current player,
 * then prepares and starts a new looping one on the device's default sound for the given type;
 * stopSound releases it.
 */
package com.milero.michat.achat.ui.ui;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

import app.core.base.DensityUtil;

/** Plays the call ring, looping, until stopSound. One ring at a time. */
public class AVRingPlayer {
    private static final AVRingPlayer instance = new AVRingPlayer();

    public MediaPlayer player;

    public static AVRingPlayer getInstance() {
        return instance;
    }

    public void playRing(RingerTypeEnum type) {
        stopSound();
        MediaPlayer mp = new MediaPlayer();
        // Assigned before the try, so the catch's stopSound releases this player.
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            mp.setDataSource(DensityUtil.Holder.context, RingtoneManager.getDefaultUri(type.ringtoneType));
            mp.setLooping(true);
            // prepare is synchronous; the ring starts only once it returns.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            // No playable ringtone on this device: the call goes on silently.
            Log.w("AVRingPlayer", "ring failed", e);
            stopSound();
        }
    }

    public void stopSound() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
