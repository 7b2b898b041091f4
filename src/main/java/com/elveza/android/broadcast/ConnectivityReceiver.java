/*
 * Reacts to connectivity-change broadcasts by reading the active network. It stores the network's
 * lowercase type name in NetworkNameHolder.networkName, or an empty string when no network is
 * available. When this app's task is on top, it also resumes NetworkSpeedMeasurement.
 */
package com.elveza.android.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.info.NetworkNameHolder;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.util.log.LogFactory;

import java.util.List;
import java.util.Locale;

public class ConnectivityReceiver extends BroadcastReceiver {
    private final String logTag = "EmNet:ConnectivityReceiver";
    private LogFactory.EmLogger logger = LogFactory.getLogger(logTag);
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            if (context != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                logger.info("network status changed, it will notify communication thread,");
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null
                        && networkInfo.isAvailable()) {
                    // Locale.ROOT makes the lowercasing independent of the device language; a
                    // locale-aware lowercase of "WIFI" under Turkish rules would give a dotless i.
                    String currType = networkInfo.getTypeName().toLowerCase(Locale.ROOT);
                    logger.info("current network is ok,the name：" + currType);
                    // 应用处于前台时标记为已连接
                    List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                    // getRunningTasks(1) returns at most the top task. The app counts as
                    // foreground only when that task's base activity belongs to this package.
                    if (tasks != null && tasks.size() > 0
                            && context.getPackageName().equals(tasks.get(0).baseActivity.getPackageName())) {
                        NetworkSpeedMeasurement.getInstance().resume(true);
                    }
                    // The name is saved whether or not the app is in the foreground; only the
                    // resume call depends on that check.
                    saveNetworkName(true, currType);
                } else {
                    logger.info("no network available!!");
                    saveNetworkName(false, "");
                }
            }
        } catch (Exception e) {
        }
    }

    private void saveNetworkName(boolean connected, String name) {
        // The value goes into a static field, so the latest name from the most recent broadcast is
        // what readers see.
        NetworkNameHolder.networkName = name;
    }
}
