package com.elveza.emlive.common.helper;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    public static void adjustForStatusBar(Activity arg0, int arg1, View arg2) {
    }

    public static void setTranslucent(Activity arg0) {
    }

    public static void setTranslucent(Activity arg0) {
    }

    public static void adjustStatusBar(FragmentActivity arg0, View arg1) {
    }
}
