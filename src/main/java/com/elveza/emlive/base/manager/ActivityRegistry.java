package com.elveza.emlive.base.manager;

import android.app.Activity;

public class ActivityRegistry {

    public static void register(Activity arg0) {
    }
}
