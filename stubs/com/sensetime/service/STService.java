// Stand-in for the SenseTime SDK's STService (not served by any registry): licence activation always fails here.
package com.sensetime.service;

import android.content.Context;
import android.util.Log;


public class STService {
    private static STService instance;

    public static synchronized STService getInstance(Context context) {
        if (instance == null) {
            instance = new STService();
        }
        return instance;
    }

    public void activateInBackground(String appId, String appSecret) {
        Log.w("STService", "SenseTime licence activation is not available");
    }
}
