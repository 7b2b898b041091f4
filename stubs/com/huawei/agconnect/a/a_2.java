// Stand-in for the Huawei AppGallery Connect SDK's services config under its short name (not served by any registry): it holds no settings.
package com.huawei.agconnect.a;

import android.content.Context;


public class a_2 {
    public static a_2 a(Context context) {
        return new a_2();
    }

    /** The setting at {@code path}: none here. */
    public String a(String path) {
        return null;
    }
}
