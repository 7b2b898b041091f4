// Stand-in for a China Telecom sign-in SDK helper under its short name (not served by any registry).
package cn.com.chinatelecom.account.api;

import android.content.Context;


public class b_2 {
    /** Whether the device stops the sign-in page (here: always, since there is no carrier sign-in). */
    public static boolean a(Context context) {
        return true;
    }
}
