package com.elveza.emlive.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Hears the phone's call state: a call ringing or taken stops the live's sound and picture, the
 * end of the call brings them back.
 */
public class PhoneCallBroadcastReceiver extends BroadcastReceiver {

    private final Context context;
    private final PhoneCallListener listener;
    private boolean inCall;

    public PhoneCallBroadcastReceiver(Context context, PhoneCallListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || listener == null
                || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!inCall) {
                inCall = true;
                listener.onCallStart();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && inCall) {
            inCall = false;
            listener.onCallStop();
        }
    }
}
