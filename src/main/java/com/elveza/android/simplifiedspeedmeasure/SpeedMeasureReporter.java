package com.elveza.android.simplifiedspeedmeasure;

import android.os.SystemClock;
import android.util.Log;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.config.SimplifiedSpeedMeasureConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The simplified speed measure: how long a trade tick took from the market to this device. Samples
 * are kept and sent to the configured sampling address in batches, no more often than the
 * configured interval.
 */
public class SpeedMeasureReporter {

    private static final String TAG = "SpeedMeasureReporter";

    public static final DataKey<String> KEY_CODE = DataKey.of("code");
    public static final DataKey<Long> KEY_RECEIPT_TIME = DataKey.of("receiptTime");
    public static final DataKey<Long> KEY_SPEED = DataKey.of("speed");
    public static final DataKey<String> KEY_SERVER_IP = DataKey.of("serverIp");

    /** Samples kept at most while an upload is not due or fails. */
    private static final int MAX_SAMPLES = 500;

    private static final List<TypedDataMap> samples = new ArrayList<>();
    private static long lastUploadTime;
    private static long lastFailTime;
    private static boolean uploading;

    /**
     * Milliseconds from the tick's market time (HHmmss, Beijing time, today) to now on the
     * corrected device clock.
     */
    public static long calculateSpeed(int iTime, long tickDelay) {
        Calendar tick = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        tick.set(Calendar.HOUR_OF_DAY, iTime / 10000);
        tick.set(Calendar.MINUTE, iTime / 100 % 100);
        tick.set(Calendar.SECOND, iTime % 100);
        tick.set(Calendar.MILLISECOND, 0);
        return System.currentTimeMillis() + tickDelay - tick.getTimeInMillis();
    }

    public static void report(TypedDataMap sample) {
        if (!Boolean.TRUE.equals(SimplifiedSpeedMeasureConfig.speedMeasureSwitcher.get())) {
            return;
        }
        final List<TypedDataMap> batch;
        synchronized (samples) {
            if (samples.size() >= MAX_SAMPLES) {
                samples.remove(0);
            }
            samples.add(sample);
            long now = SystemClock.elapsedRealtime();
            Integer interval = SimplifiedSpeedMeasureConfig.uploadInterval.get();
            Integer failWait = SimplifiedSpeedMeasureConfig.uploadWaitTimeWhenFailed.get();
            if (uploading || !Boolean.TRUE.equals(SimplifiedSpeedMeasureConfig.uploadSwitcher.get())
                    || (lastUploadTime != 0 && now - lastUploadTime < (interval == null ? 0 : interval))
                    || (lastFailTime != 0 && now - lastFailTime < (failWait == null ? 0 : failWait))) {
                return;
            }
            uploading = true;
            batch = new ArrayList<>(samples);
            samples.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = upload(batch);
                synchronized (samples) {
                    uploading = false;
                    if (ok) {
                        lastUploadTime = SystemClock.elapsedRealtime();
                        lastFailTime = 0;
                    } else {
                        lastFailTime = SystemClock.elapsedRealtime();
                        // The batch goes back in front of what came meanwhile, within the limit.
                        batch.addAll(samples);
                        samples.clear();
                        samples.addAll(batch.subList(Math.max(0, batch.size() - MAX_SAMPLES), batch.size()));
                    }
                }
            }
        }, TAG).start();
    }

    private static boolean upload(List<TypedDataMap> batch) {
        HttpURLConnection connection = null;
        try {
            JSONArray array = new JSONArray();
            for (TypedDataMap sample : batch) {
                JSONObject item = new JSONObject();
                for (Map.Entry<DataKey<?>, Object> entry : sample) {
                    item.put(entry.getKey().getName(), entry.getValue());
                }
                array.put(item);
            }
            connection = (HttpURLConnection) new URL(SimplifiedSpeedMeasureConfig.uploadUrl.get()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
