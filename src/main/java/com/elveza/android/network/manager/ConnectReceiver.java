/*
 * Listens for connectivity broadcasts and asks ConnectivityManager for the active network, logging
 * its type and state. A connected network only produces log output. When there is no active
 * network, or it exists but is not connected, notifyDisconnected asks the NetworkNotifier
 * singleton to show a disconnection message.
 */
package com.elveza.android.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.util.log.Logger3;

public class ConnectReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger3.debug("ConnectReceiver", "ConnectivityReceiver.onReceive()...");
		Logger3.debug("ConnectReceiver", "action=" + intent.getAction());
		ConnectivityManager connectivityMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which the else
		// branch treats like a disconnected one.
		NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			Logger3.debug("ConnectReceiver", "Network Type  = " + networkInfo.getTypeName());
			Logger3.debug("ConnectReceiver", "Network State = " + networkInfo.getState());
			if (networkInfo.isConnected()) {
				Logger3.info("ConnectReceiver", "Network connected");
				String networkType = networkInfo.getTypeName().toLowerCase();
			} else {
				notifyDisconnected(context);
			}
		} else {
			Logger3.error("ConnectReceiver", "Network unavailable");
			notifyDisconnected(context);
		}
	}
	private void notifyDisconnected(Context context) {
		System.out.println("receiver-------------->");
		final NetworkNotifier notifier = NetworkNotifier.getInstance(context);
		// If getInstance yields null, no message is shown and the call returns quietly.
		if (notifier != null) {
			notifier.showMessage("似乎已断开与互联网的连接...");
		}
	}
}
