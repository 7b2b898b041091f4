/*
 * Watches the ambient light sensor while started and not paused. It posts a dark message for every
 * reading at or below the configured threshold, and a single recovery message when light first
 * rises above it. The listener is registered on start and resume and unregistered on pause and
 * stop.
 */
package com.elveza.lkvideo.detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.api.MessageSender;
import com.elveza.lkvideo.util.LkVideoUtils;

public class SensorDetector extends BaseDetector {
    private SensorEventListener sensorListener = new LightSensorListener();
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean lightLow;

    public SensorDetector(MessageSender sender) {
        super(sender);
        // Starting as true makes the first bright reading post a recovery message: readings 50
        // then 60 post it once, while 5 then 50 post a dark message and then a recovery.
        lightLow = true;
    }

    @Override
    protected int getType() {
        return 20;
    }

    @Override
    protected void onPause() {
        unregisterListener();
    }

    @Override
    protected void onStart() {
        if (!paused) {
            reportStart();
        }
    }

    @Override
    protected void onResume() {
        // Reset so the first bright reading after a resume is reported again.
        lightLow = true;
        reportStart();
    }

    @Override
    protected void onStop() {
        unregisterListener();
    }

    class LightSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (paused || sender == null || !started) {
                return;
            }
            if (event == null || event.values.length <= 0) {
                return;
            }
            // For a light sensor, values[0] is the illuminance in lux.
            float lux = event.values[0];
            if (lux <= VideoConfig.getInstance().getLightThreshold()) {
                report(207, lux, 1);
                lightLow = true;
            } else {
                //黑暗变为合适时
                if (lightLow) {
                    report(200, lux, 0);
                }
                lightLow = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private void report(int type, float data, int errFlag) {
        if (sender != null) {
            sender.postMessage(type, data, errFlag, getState());
        }
    }

    private void reportStart() {
        // Looked up once and kept; on a device with no light sensor, sensor stays null, nothing is
        // registered and no messages are posted.
        if (sensorManager == null) {
            sensorManager = (SensorManager) LkVideoUtils.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        }
        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterListener() {
        if (sensorManager != null && sensor != null) {
            sensorManager.unregisterListener(sensorListener, sensor);
        }
    }
}
