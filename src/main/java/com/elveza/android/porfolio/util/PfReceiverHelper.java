package com.elveza.android.porfolio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elveza.android.util.LocalBroadcastUtil;

/**
 * In-app broadcasts between the portfolio screens.
 */
public class PfReceiverHelper {

    /** Sent by the forum screens to ask the shown lists to reload. */
    public static final String ACTION_REFRESH = "com.action.gubainfo.refresh";
    public static final String ACTION_INTRODUCE_CHANGED = "com.elveza.android.porfolio.ACTION_INTRODUCE_CHANGED";
    public static final String ACTION_TRADE_CHANGED = "com.elveza.android.porfolio.ACTION_TRADE_CHANGED";
    public static final String ACTION_PF_CHANGED = "com.elveza.android.porfolio.ACTION_PF_CHANGED";
    public static final String EXTRA_INTRODUCE_CONTENT = "introduce_content";

    public static void registerRefreshReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastUtil.registerReceiver(context, receiver, new IntentFilter(ACTION_REFRESH));
    }

    public static void unregisterRefreshReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastUtil.unregisterReceiver(context, receiver);
    }

    public static void notifyIntroduceChanged(Context context, String introduceContent) {
        LocalBroadcastUtil.sendBroadcast(context,
                new Intent(ACTION_INTRODUCE_CHANGED).putExtra(EXTRA_INTRODUCE_CONTENT, introduceContent));
    }

    public static void notifyTradeChanged(Context context) {
        LocalBroadcastUtil.sendBroadcast(context, new Intent(ACTION_TRADE_CHANGED));
    }

    /**
     * Passes on what a settings screen returned (a new name "pf_name", a new introduction), so the
     * other screens that show the portfolio update too.
     */
    public static void handleResult(Context context, Bundle extras) {
        if (extras == null) {
            return;
        }
        LocalBroadcastUtil.sendBroadcast(context, new Intent(ACTION_PF_CHANGED).putExtras(extras));
    }
}
