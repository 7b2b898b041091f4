// Stand-in for the push message service: it connects to no push channel and only keeps the device's push ids.
package com.elveza.android.pm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

/**
 * Stand-in for the push message service: no push channel is connected here. It keeps the device's
 * push ids that the account and settings screens send to the server.
 */
public class NotificationService extends Service {

    public static final String serviceTag = "pm";
    public static final String pushChannel = "0";
    /** Id of the push message notification. */
    public static final int notificationId = 101;

    private static final String PREFS = "pm_service";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SYNC_KEY = "sync_key";

    public static String deviceId = "";

    static boolean running;

    /**
     * The device id, made once and kept.
     */
    static String loadDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        return id;
    }

    /**
     * "syncKey__deviceSecret"; the sync key is the device id until the server gives another.
     */
    public static String getSyncKey(Context context) {
        String id = loadDeviceId(context);
        String syncKey = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SYNC_KEY, id);
        return syncKey + "__" + id;
    }

    /**
     * "pushId__deviceId".
     */
    public static String getPushIds(Context context) {
        String id = loadDeviceId(context);
        return id + "__" + id;
    }

    /**
     * "clientId__deviceId".
     */
    public static String getClientInfo(Context context) {
        String id = loadDeviceId(context);
        return context.getPackageName() + "__" + id;
    }

    public static String getStatusInfo(Context context) {
        return "push=" + (running ? "on" : "off") + ",deviceId=" + loadDeviceId(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDeviceId(this);
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
