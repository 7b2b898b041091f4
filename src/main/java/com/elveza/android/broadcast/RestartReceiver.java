/*
 * After the device finishes booting, restarts the push service with the current account's UID. Any
 * exception from the account lookup or the restart is logged instead of being thrown.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.push.PushManager;
import com.elveza.android.util.log.Logger3;

public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Logger3.info("notify...>>>" + intent.getAction());

            // Every action is logged, but only ACTION_BOOT_COMPLETED triggers the restart.
            if (context != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Logger3.info("RestartReceiver", "==========================>>>>>>>>>>>>>>>>>>>>>>>>>RestartReceiver Start");
                PushManager.restartService(context, AccountManager.currentAccount.getUID(), null);
            }

        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

}
