package com.elveza.emlive.base.helper;

import android.app.Activity;

public class ActivityHelper {

    public static void setupStatusBar(Activity arg0) {
    }
}
