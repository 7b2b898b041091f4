/*
 * Listens to connectivity broadcasts and tells a subclass when the active connected network
 * switches between a mobile-type or WiMAX network and anything else. setMonitoring registers or
 * unregisters one receiver on the application context and captures a baseline each time it changes
 * state. The receiver compares each new network type with that stored flag and calls
 * onConnectivityChanged only on a change, passing isManual as true.
 */
package com.elveza.android.lib.emma.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class NetworkMonitor {
    /**
     * Using the application context keeps the registration from holding on to a short-lived
     * Activity context.
     */
    private final Context appContext;
    private ConnectivityReceiver receiver;
    // 启用标记
    private boolean enabled;
    // 是否处于移动网络
    private boolean connected;

    public NetworkMonitor(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Repeated calls with the current state do nothing. The baseline is re-read on every switch,
     * so a change that happened while monitoring was off is never reported.
     */
    public void setMonitoring(boolean firing) {
        if (enabled != firing) {
            enabled = firing;
            connected = isConnected(appContext);
            if (firing) {
                // One receiver is created lazily and reused on later enables.
                if (receiver == null) {
                    receiver = new ConnectivityReceiver();
                }
                appContext.registerReceiver(receiver, receiver.filter);
            } else if (receiver != null) {
                appContext.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * 网络状态发生变化
     */
    protected abstract void onConnectivityChanged(boolean isManual, boolean connected);

    /**
     * False when there is no connected active network, or when its type is not a mobile type, for
     * example Wi-Fi.
     */
    private static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && isOnlineType(networkInfo.getType());
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo;
            }
        }
        return null;
    }

    /**
     * 判断是否为移动网络类型(含WiMAX)
     */
    private static boolean isOnlineType(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_WIMAX:
                return true;
            default:
                return false;
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!enabled) {// 已关闭监听时，忽略
                return;
            }

            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            // With no connected active network the stored flag is left unchanged, so losing all
            // connectivity reports nothing. Only a connected network of the other class triggers
            // the callback.
            if (networkInfo != null) {
                boolean isConnect = isOnlineType(networkInfo.getType());
                if (connected != isConnect) {
                    connected = isConnect;
                    onConnectivityChanged(true, isConnect);
                }
            }
        }
    }
}
