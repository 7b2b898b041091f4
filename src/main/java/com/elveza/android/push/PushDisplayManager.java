/*
 * Keeps one process-wide receiver that listens for local broadcasts with the action
 * com.elveza.android.berlin.pm. It takes the IPushMessage stored under the push_message extra and
 * hands it to the EastmoneyChannel singleton for display. init has to run before such broadcasts
 * are sent, because local broadcasts sent with no registered receiver are dropped. Later calls to
 * init reuse the first instance.
 */
package com.elveza.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elveza.android.push.channel.eastmoney.EastmoneyChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 推送显示管理
 */
public class PushDisplayManager {
    private static PushDisplayManager instance = null;

    protected BroadcastReceiver receiver;
    private Context context;
    protected boolean registered;
    private Logger logger = LoggerFactory.getLogger("EmPushDisplayManager");

    private PushDisplayManager(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold onto an
        // activity passed in.
        this.context = context.getApplicationContext();
        registerReceiver();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new PushDisplayManager(context);
        }
    }


    protected void registerReceiver() {
        // Guards against registering a second receiver for the same action.
        if (registered) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing extra gives null and is ignored; an extra of another type throws
                    // ClassCastException, which the catch below absorbs.
                    IPushMessage message = (IPushMessage) intent.getSerializableExtra("push_message");
                    if (message == null) {
                        return;
                    }
                    dispatchMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elveza.android.berlin.pm");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        registered = true;
    }


    protected void dispatchMessage(IPushMessage message) {
        if (message == null) {
            return;
        }
        EastmoneyChannel.getInstance().display(message);
    }
}
