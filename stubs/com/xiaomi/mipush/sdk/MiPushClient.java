// Stand-in for the Xiaomi push SDK's MiPushClient (not served by any registry): there is no Xiaomi push service, so registering gives no id.
package com.xiaomi.mipush.sdk;

import android.content.Context;


import java.util.Collections;
import java.util.List;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static List<String> getAllUserAccount(Context context) {
        return Collections.emptyList();
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
    }
}
