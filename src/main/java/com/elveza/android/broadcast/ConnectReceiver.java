/*
 * Forwards network connectivity-change broadcasts to a listener, passing whether the app is in the
 * foreground and whether a network is available, and logs each one. Other actions, a null context
 * or intent, and a null listener are ignored, and any Throwable from the lookups or the listener
 * is swallowed.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger3;

public class ConnectReceiver extends BroadcastReceiver {

    private ConnectionListener2 listener;

    public ConnectReceiver(ConnectionListener2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context == null) || (intent == null)) {
            return;
        }
        try {
            if (this.listener == null) {
                return;
            }
            String action = intent.getAction();
            // Only the connectivity-change action reaches the listener.
            if ((context != null) && (action.equals("android.net.conn.CONNECTIVITY_CHANGE"))) {
                boolean isConnected = NetworkUtil.isNetworkAvailable(context);
                String NetTypeName = NetworkUtil.getNetworkTypeName(context);
                boolean isAppInForeground = AppUtil2.isAppInForeground(context);
                Logger3.info("ConnectReceiver",
                        "onReceive()... action=" + action + ", isConnected=" + isConnected + ", NetTypeName=" + NetTypeName + ", isAppInForeground="
                                + isAppInForeground);
                if (this.listener != null) {
                    // Argument order is foreground state first, then connection state.
                    this.listener.onConnectionChanged(context, isAppInForeground, isConnected);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Single callback: the first boolean is foreground state, the second is whether a network is
     * available.
     */
    public static abstract class ConnectionListener2 {
        public abstract void onConnectionChanged(Context paramContext, boolean paramBoolean1, boolean paramBoolean2);
    }
}
