package app.chat.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The proximity sensor and its listener; the screen registers the listener while resumed.
 * sensor is null on a device without one.
 */
public class SensorHelper {
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public final SensorEventListener listener;

    public SensorHelper(Context context, SensorEventListener listener) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.listener = listener;
    }
}
