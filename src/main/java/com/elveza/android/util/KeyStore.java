package com.elveza.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用签名
 */
public final class KeyStore {

    private KeyStore() {
    }

    /**
     * The first signing certificate of this app as hex chars (Signature.toCharsString); throws
     * when the package or its signatures can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        return info.signatures[0].toCharsString();
    }

    /**
     * The app's built-in request key. This build holds no key: null, which the callers send as
     * "noKey".
     */
    public static String getKey(Context context) {
        return null;
    }
}
