/*
 * Restarts the push service for the current account's user id when a broadcast arrives and
 * NetworkUtil reports a usable network. The first connectivity-change broadcast a given receiver
 * object sees is swallowed without any network check. Every later connectivity broadcast, and
 * every other action, goes straight to that check.
 */
package com.elveza.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.account.AccountManager;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.sdk.PushLogger;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;

public class PushConnectReceiver extends BroadcastReceiver
{

    /**
     * Per instance and never reset, so only the first connectivity broadcast on this object is
     * skipped.
     */
    private boolean connectivityChangeSeen;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        PushLogger.log("push connect receive action=" + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !connectivityChangeSeen)
        {
            // the first connectivity broadcast is ignored
            connectivityChangeSeen = true;
        }
        else
        {
            if (NetworkUtil.isNetworkAvailable())
            {
                PushLogger.log("network connected and restart push service");
                PushManager.restartService(AppContext.getContext(), AccountManager.instance.getUID(), "");
            }
        }

    }

}
