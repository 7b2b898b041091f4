package com.elveza.android.berlin;

import android.app.Activity;
import android.content.res.Resources;

/**
 * App-wide screen state that the older screens read and write.
 */
public class BerlinActivityHolder {

    /**
     * Screen width in pixels; screens of 480 and below get the smaller index text and arrows.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * The screen last brought forward by a title bar or a settings page.
     */
    public static Activity currentActivity;

    /**
     * Logs the account out, with the same clean-up as {@link AccountExitHelper#exitLoginStatus()}.
     */
    public static void logout() {
        AccountExitHelper.exitLoginStatus();
    }
}
