/*
 * Handles connectivity-change broadcasts by logging the new state, telling NetworkManager that the
 * network changed and recording the active network's type name in NetworkNameHolder. When a usable
 * network exists and the top running task belongs to this app, NetworkSpeedMeasurement is also
 * resumed with true before that notification.
 */
package com.elveza.android.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.info.NetworkNameHolder;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.util.LogManager.Logger2;

import java.util.List;
import java.util.Locale;

/**
 * 网络状态回调接收器
 * 请在AndroidManifest.xml中作如下声明：
 * <br>...
 * <br><receiver android:name="ConnectivityReceiver">
 * <br><intent-filter>
 * <br><action android:name="android.net.conn.CONNECTIVITY_CHANGE"/>
 * <br></intent-filter>
 * <br></receiver>
 * <br>...
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private final String tag = "EmNet:ConnectivityReceiver";
	private Logger2 logger = LoggerFactory.getLogger(tag);
	/**
	 * Refreshed from ConnectivityManager on each matching broadcast.
	 */
	private NetworkInfo networkInfo;
	private ConnectivityManager connectivityManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions and a null context are ignored.
		if ( context != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {
			logger.info("network status changed, it will notify communication thread,");	
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				// Locale.ROOT keeps the lowercased type name independent of the device language.
				String name = networkInfo.getTypeName().toLowerCase(Locale.ROOT);
				logger.info("current network is ok,the name："+ name);
				// 若最顶层任务属于本应用, 则标记APP位于前台
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Asks for at most one task, the top one. The get(0) below is only reached when the
				// list is non-empty.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				//取得当前正在运行的最顶层AppActivity
				if(tasks != null && !tasks.isEmpty() && context.getPackageName().equals(tasks.get(0).baseActivity.getPackageName())){
					// 设置APP位于前台
					NetworkSpeedMeasurement.getInstance().resume(true);
				}
				notifyNetworkChanged(true,name);
			} else {
				logger.info("no network available!!");
				// Without an active, available network, the stored name becomes the empty string.
				notifyNetworkChanged(false,"");
			}
		}
	}
	
	private void notifyNetworkChanged(boolean isAvailable,String netTypeName) {
		NetworkManager.getInstance().notifyNetworkChanged();
		// The current network's name (empty while offline) is stored after NetworkManager is
		// notified.
		NetworkNameHolder.networkName = netTypeName;
	}
	
	private boolean isWapNetwork(String netTypeName) {
		// Case-sensitive substring test; names from onReceive are already lowercase.
		return netTypeName.contains("wap");
	}
	
}
