package app.chat.core.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

import com.milero.michat.ui.TalkActivity;

import app.audio.ShortAudioPlayer;

/**
 * Proximity: while a voice clip plays and the phone is held to the ear, the clip moves to the
 * earpiece and the screen goes off; away from the ear it goes back to the speaker.
 */
public class TalkSensorListener implements SensorEventListener {
    public TalkSensorListener(TalkActivity activity) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        ShortAudioPlayer player = ShortAudioPlayer.getInstance();
        boolean near = event.values[0] < event.sensor.getMaximumRange();
        if (near && !player.isPlaying()) {
            return;
        }
        player.setStreamType(near ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        if (near && !player.wakeLock.isHeld()) {
            player.wakeLock.acquire();
        } else if (!near && player.wakeLock.isHeld()) {
            player.wakeLock.release();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
