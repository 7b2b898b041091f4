// Stand-in for the OPPO push SDK's PushManager (not served by any registry): OPPO push is never supported here, so nothing registers.
package com.heytap.mcssdk;

import android.content.Context;


public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Whether the device supports OPPO push. */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    /** Registers for push: never answered. */
    public void register(Context context, String appKey, String appSecret, com.heytap.mcssdk.callback.PushAdapter callback) {
    }

    /** Unregisters from push. */
    public void unRegister() {
    }
}
