/*
 * Keeps one process-wide monitor that passes connectivity broadcasts on to registered listeners.
 * register creates the instance lazily and adds the listener. Adding a listener registers a
 * CONNECTIVITY_ACTION receiver if none exists, and removing the last listener unregisters it. On
 * each broadcast the connection state is read from ConnectivityManager and passed to a snapshot of
 * the listeners.
 */
package com.elveza.android.lib.im.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RestrictTo;

/**
 * Utility to monitor network connection and call back listeners on network changes.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkMonitor {
    private final ObserverList<Listener> listeners = new ObserverList<Listener>() {
        @Override
        protected Listener[] newArray(int length) {
            return new Listener[length];
        }
    };

    /**
     * Created by register and never cleared, so unregister called before any register does
     * nothing.
     */
    private static NetworkMonitor instance;

    private final Context context;
    private BroadcastReceiver receiver;

    private NetworkMonitor(Context context) {
        // The application context is kept so the singleton holds no activity or service, and the
        // receiver is registered on it.
        this.context = context.getApplicationContext();
    }

    // ---- Connect / disconnect

    /** Returns whether network is connected at the moment */
    public static boolean isNetworkConnected(Context context) {
        // Returns false when the service or the active network is missing.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /** Register given listener to be notified on network changes */
    public static void register(Context context, Listener listener) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        instance.addListener(listener);
    }

    /** Unregister network listener */
    public static void unregister(Listener listener) {
        if (instance != null) {
            instance.removeListener(listener);
        }
    }

    private synchronized void addListener(Listener listener) {
        listeners.add(listener);

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = isNetworkConnected(context);
                    // Listeners added or removed during the callbacks do not change the array this
                    // loop walks.
                    Listener[] arr = listeners.toArray();
                    for (Listener l : arr) {
                        l.onConnectivityChanged(connected);
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    private synchronized void removeListener(Listener listener) {
        // Unregisters only when a listener was actually removed and none remain. Removing an
        // unknown listener leaves the receiver in place.
        if (listeners.remove(listener) && listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    // ---- Types

    /**
     * Listener notified on network connect/disconnect
     */
    public interface Listener {
        /**
         * Called when connection to network is established or lost
         *
         * @param connected Is network connected
         */
        void onConnectivityChanged(boolean connected);
    }
}
