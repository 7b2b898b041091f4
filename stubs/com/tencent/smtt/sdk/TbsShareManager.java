// Stand-in for the X5 web view SDK's TbsShareManager (not served by any registry): no other app shares an X5 core here.
package com.tencent.smtt.sdk;

import android.content.Context;


public class TbsShareManager {
    public static int findCoreForThirdPartyApp(Context context) {
        return 0;
    }

    public static boolean getCoreDisabled() {
        return false;
    }

    public static void forceToLoadX5ForThirdApp(Context context, boolean force) {
    }
}
