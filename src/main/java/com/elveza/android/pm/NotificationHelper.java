package com.elveza.android.pm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the push message service and its notification for the settings screens.
 */
public class NotificationHelper {

    private static final String PREFS = "pm_service";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ENABLED = "enabled";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The small icon of the push notifications.
     */
    public void setIcon(int icon) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_ICON, icon).apply();
    }

    public void setSmallIcon(int icon) {
        setIcon(icon);
    }

    static int getIcon(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_ICON, android.R.drawable.stat_notify_chat);
    }

    static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    public void start() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, true).apply();
        context.startService(new Intent(context, NotificationService.class));
    }

    public void stop() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, false).apply();
        context.stopService(new Intent(context, NotificationService.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NotificationService.notificationId);
        }
    }

    /**
     * After a reboot the service comes back only if it was on.
     */
    public void restart() {
        if (isEnabled(context)) {
            start();
        }
    }

    public void startPush() {
        start();
    }

    public void stopPush() {
        stop();
    }

    public void show() {
        start();
    }

    public void cancel() {
        stop();
    }

    public void enable() {
        start();
    }

    public void disable() {
        stop();
    }
}
