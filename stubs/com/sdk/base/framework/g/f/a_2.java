// Stand-in for a China Unicom sign-in SDK resource helper under its short name (not served by any registry): looks a resource up by type and name.
package com.sdk.base.framework.g.f;

import android.content.Context;


public class a_2 {
    public static int a(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
