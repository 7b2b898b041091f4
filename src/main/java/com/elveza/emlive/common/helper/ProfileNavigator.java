package com.elveza.emlive.common.helper;

import android.content.Context;

public class ProfileNavigator {

    public static void open(Context arg0, String arg1) {
    }

    public static void openProfile(Context arg0, String arg1) {
    }
}
