/*
 * Forwards the pay-success broadcast to PaySuccessActivity and passes the diamond count along.
 */
package com.elveza.android.modulemlive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.modulemlive.activity.PaySuccessActivity;

public class PaySuccessReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(!TextUtils.isEmpty(action)&&action.equals("com.elveza.android.paysuccess")){
            Intent i = new Intent(context, PaySuccessActivity.class);
            // A missing DiamondNum is forwarded as -1, which the activity treats as absent.
            i.putExtra("DiamondNum", intent.getIntExtra("DiamondNum", -1));
            // The receiver's context is not an activity, so starting one from it requires a new
            // task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
