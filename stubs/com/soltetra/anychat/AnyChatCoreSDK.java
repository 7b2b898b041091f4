// Stand-in for the AnyChat video-call SDK's AnyChatCoreSDK (not served by any registry): there is no call server, so every control call fails.
package com.soltetra.anychat;

import android.util.Log;

public class AnyChatCoreSDK {

    /** Returned by a control call that the absent call engine could not run. */
    public static final int ERROR_NO_ENGINE = -1;

    public static int ObjectControl(int objectType, int objectId, int ctrlCode, int param1, int param2, int param3,
                                    int param4, String strParam) {
        Log.w("AnyChatCoreSDK", "no video-call engine: ObjectControl " + ctrlCode + " not sent");
        return ERROR_NO_ENGINE;
    }
}
