// Stand-in for the X5 web view SDK's QbSdk (not served by any registry): the X5 core is never available, so pages use the system web view.
package com.tencent.smtt.sdk;

import android.content.Context;


public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static boolean sysWebViewForced;

    public static boolean canLoadX5(Context context) {
        return false;
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static boolean getTBSInstalling() {
        return false;
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }

    /** Tells the callback at once that the system web view is in use. */
    public static void preInit(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void forceSysWebView() {
        sysWebViewForced = true;
    }

    public static void unForceSysWebView() {
        sysWebViewForced = false;
    }

    public static boolean getIsSysWebViewForcedByOuter() {
        return sysWebViewForced;
    }
}
