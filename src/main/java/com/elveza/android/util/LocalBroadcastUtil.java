package com.elveza.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播: registers, unregisters and sends through LocalBroadcastManager, so a broadcast never
 * leaves the process.
 */
public class LocalBroadcastUtil {

    private LocalBroadcastUtil() {
    }

    private static LocalBroadcastManager manager(Context context) {
        return LocalBroadcastManager.getInstance(context != null ? context.getApplicationContext() : AppContextHolder.getContext());
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) {
            manager(context).registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            manager(context).unregisterReceiver(receiver);
        }
    }

    public static boolean sendBroadcast(Context context, Intent intent) {
        return manager(context).sendBroadcast(intent);
    }

    public static boolean sendBroadcastWithoutContext(Intent intent) {
        return manager(null).sendBroadcast(intent);
    }
}
