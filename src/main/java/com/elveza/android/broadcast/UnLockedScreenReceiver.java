/*
 * On a user-present broadcast (device unlocked) while the app is in the foreground, resumes
 * network speed measurement; other actions are only logged.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger3;

/**
 * 解锁广播
 */
public class UnLockedScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable in the body is swallowed, so no failure leaves onReceive.
        try {
            String action = intent.getAction();
            String packageName = intent.getPackage();
            boolean isAppInForeground = AppUtil2.isAppInForeground(context);
            Logger3.info("UnLockedScreenReceiver", "onReceive intent action=" + action + " and package=" + packageName);
            if (context != null && action != null) {
                // Both conditions are needed: an unlock while in the background does nothing.
                if (action.equals(Intent.ACTION_USER_PRESENT)&&isAppInForeground) {
                    NetworkSpeedMeasurement.getInstance().resume(true);
                }
            }
        } catch (Throwable e) {
        }
    }
}
