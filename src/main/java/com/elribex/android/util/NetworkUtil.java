package com.elribex.android.util;

import android.content.Context;

/**
 * 网络状态, 同com.elveza.android.util.NetworkUtil
 */
public class NetworkUtil extends com.elveza.android.util.NetworkUtil {

    /** Same as isMobileNetwork(Context). */
    public static boolean isMobileConnected(Context context) {
        return isMobileNetwork(context);
    }
}
