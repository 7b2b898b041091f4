package com.elveza.emlive;

import android.app.Application;

public class AppInit {

    public static void init(Application arg0, int arg1, Object arg2) {
    }
}
