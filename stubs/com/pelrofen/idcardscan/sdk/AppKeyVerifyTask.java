// Stand-in for the ID-card scan SDK's app-key check (not served by any registry): the key is always refused and the scan screen closes.
package com.pelrofen.idcardscan.sdk;

import android.app.Activity;
import android.util.Log;

public class AppKeyVerifyTask implements Runnable {
    private final Activity activity;
    private final String appKey;

    public AppKeyVerifyTask(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        Log.w("AppKeyVerifyTask", "app key not verified");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
