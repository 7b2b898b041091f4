package com.elveza.android.util;

import android.content.Context;

/**
 * 功能：主程序Context的实例共享，用作一些无Context也需要Context的工具方法
 * The Application sets it once at start (init); every getter hands back that application Context.
 */
public class AppContextHolder {
    private static Context context;

    public static void init(Context context) {
        AppContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }
}
