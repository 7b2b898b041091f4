package com.elveza.emlive.common.broadcast;

import android.content.Context;

public class PhoneCallBroadcastReceiver {

    public PhoneCallBroadcastReceiver(Context arg0, Object arg1) {
    }
}
