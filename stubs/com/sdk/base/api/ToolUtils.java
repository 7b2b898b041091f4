// Stand-in for the China Unicom sign-in SDK's ToolUtils (not served by any registry).
package com.sdk.base.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;


import java.security.MessageDigest;

public class ToolUtils {
    public static void clearCache(Context context) {
    }

    /** The MD5 of the app's signing certificate, in hex. */
    public static String getAppMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
