/*
 * Watches the accelerometer and tells one registered listener when the device's tilt disagrees
 * with the current screen shape. getInstance lazily builds a single instance on the application
 * context. startListening stores the listener and registers the inner SensorListener;
 * stopListening clears and unregisters it. SensorListener turns each reading into a 0–359
 * rotation, compares it with isLandscape, and fires at most once per 1.5 seconds.
 */
package com.elveza.android.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static OrientationSensor instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorListener sensorListener;
    private OrientationListener listener;
    /**
     * Time of the last callback in ms, shared by both directions so one debounce window covers
     * both.
     */
    private long lastTriggerTime = 0L;

    public interface OrientationListener {
        void onOrientationChanged(boolean isLandscape);
    }

    public static OrientationSensor getInstance() {
        if (instance == null) {
            synchronized (OrientationSensor.class) {
                if (instance == null) {
                    instance = new OrientationSensor(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    private OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without an accelerometer; startListening then does nothing.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorListener();
    }

    public void startListening(OrientationListener listener) {
        if (accelerometer == null) {
            return;
        }
        try {
            // Only one listener is held, so a second call replaces the first.
            this.listener = listener;
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            // ignore
        }
    }

    public void stopListening() {
        // Cleared first; the callback checks for null, so any reading handled after this line
        // fires nothing.
        listener = null;
        try {
            sensorManager.unregisterListener(sensorListener);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * True when the display is taller than it is wide, read from the application's display metrics
     * on each call.
     */
    public static boolean isLandscape() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels > AppContextHolder.getContext().getResources()
                .getDisplayMetrics().widthPixels;
    }

    class SensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            float magnitude = x * x + y * y;
            // 不接收朝上或朝下的情况
            int rotation = -1;
            // Requires the squared horizontal part to be at least a quarter of z squared, so the
            // horizontal force is at least half the vertical. A device lying flat fails this and
            // keeps rotation at -1, which matches neither band below.
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 180 / 3.14159265f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Example: upright in portrait, raw y is about +9.8, so y is -9.8 and atan2(9.8,
                // 0) is 90 degrees, giving rotation 0. Turned on its side with raw x about +9.8,
                // atan2(0, -9.8) is 180, giving -90, which normalizes to 270.
                rotation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (rotation >= 360) {
                    rotation -= 360;
                }
                while (rotation < 0) {
                    rotation += 360;
                }
            }

            // Near 90 or 270 degrees while the display is taller than wide, the listener is told
            // false.
            if ((rotation > 250 && rotation < 290) || (rotation > 70 && rotation < 110)) {
                if (isLandscape()) {
                    long time = System.currentTimeMillis();
                    // The timestamp is updated even with no listener, so the 1500 ms window still
                    // runs.
                    if (time - lastTriggerTime > 1500) {
                        if (listener != null) {
                            listener.onOrientationChanged(false);
                        }
                        lastTriggerTime = time;
                    }
                }
            } else if (((rotation >= 320 && rotation <= 360) || (rotation >= 0 && rotation <= 40)) && !isLandscape()) {
                // Within 40 degrees of 0 while the display is at least as wide as it is tall, the
                // listener is told true.
                long time = System.currentTimeMillis();
                if (time - lastTriggerTime > 1500) {
                    if (listener != null) {
                        listener.onOrientationChanged(true);
                    }
                    lastTriggerTime = time;
                }

            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
