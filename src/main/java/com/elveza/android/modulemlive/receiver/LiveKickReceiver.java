/*
 * Handles a duplicate-login broadcast: when the device id carried by the broadcast equals this
 * device's unique id, it clears user data and logs out, but only while the app has no tracked
 * activities open.
 */
package com.elveza.android.modulemlive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.haitunutil.UniqueIdHelper;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.base.BaseActivity;

public class LiveKickReceiver extends BroadcastReceiver {
    public static  boolean kicked = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN".equals(intent.getAction())){
            String deviceId = intent.getStringExtra("deviceId");
            String uniqueIdUnConfused = UniqueIdHelper.getUniqueId();
            Logger3.log("LiveKickReceiver", "onReceive deviceId:"+deviceId+" uniqueIdUnConfused:"+uniqueIdUnConfused);
            // Both ids must be non-null and equal; a broadcast naming any other device id is
            // ignored.
            if(uniqueIdUnConfused != null && deviceId != null && uniqueIdUnConfused.equals(deviceId)){
                logoutIfNoActivities();
            }
        }
    }

    private void logoutIfNoActivities() {
        // While any activity is alive, the kick is dropped rather than deferred.
        if(AppLifecycle.getActivities() != null && AppLifecycle.getActivities().size() > 0){
            // activities still open: nothing to do
        }else{
            BaseActivity.clearUserData();
            AppLifecycle.logout();
        }
    }
}
