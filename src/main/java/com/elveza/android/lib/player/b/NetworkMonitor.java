/*
 * Reports connectivity changes to a subclass while listening. setListening registers or
 * unregisters a broadcast receiver for connectivity changes and reports the current state on each
 * toggle. After that, the receiver reports only changes of the connected flag. The application
 * context is kept, so the monitor does not hold on to an Activity that is passed in.
 */
package com.elveza.android.lib.player.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkMonitor {
    private final Context context;
    private ConnectivityReceiver receiver;

    private boolean listening;
    private boolean connected;

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListening(boolean listening) {
        if (this.listening != listening) {
            this.listening = listening;
            // Sampled on both enabling and disabling, so the callback below always gets a fresh
            // value.
            connected = isNetworkAvailable(this.context);

            if (listening) {
                if (receiver == null) {
                    // Created once and reused on each later registration.
                    receiver = new ConnectivityReceiver();
                }
                context.registerReceiver(receiver, receiver.filter);
            } else if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
            
            // On disable the first argument is false, while connected still carries the sampled
            // state.
            onNetworkChanged(listening, connected);
        }
    }

    public boolean isConnected() {
        // Queries the system each time instead of returning the cached flag.
        return isNetworkAvailable(context);
    }

    private static boolean isNetworkAvailable(Context context) {
        final NetworkInfo info = getActiveNetworkInfo(context);
        // Connected means an active network exists, is connected, and is one of the types listed
        // below.
        return info != null && isConnectedType(info.getType());
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            final NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected())
                return info;
        }
        return null;
    }

    /**
     * Only mobile variants and WiMAX count; for example, TYPE_WIFI or TYPE_ETHERNET returns false.
     */
    private static boolean isConnectedType(int type) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_WIMAX:
                return true;
        }
        return false;
    }

    protected abstract void onNetworkChanged(boolean monitor, boolean connected);

    private class ConnectivityReceiver extends BroadcastReceiver {
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after listening was cleared are ignored.
            if (listening) {
                final NetworkInfo networkInfo = getActiveNetworkInfo(context);
                // With no connected active network, the broadcast is ignored and connected keeps
                // its previous value.
                if (networkInfo != null) {
                    final boolean connected = isConnectedType(networkInfo.getType());
                    if (NetworkMonitor.this.connected != connected) {
                        NetworkMonitor.this.connected = connected;
                        NetworkMonitor.this.onNetworkChanged(true, connected);
                    }
                }
            }
        }
    }
}
