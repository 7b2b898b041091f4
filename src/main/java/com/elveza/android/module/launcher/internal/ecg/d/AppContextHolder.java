/*
 * Holds a shared static Context for code that has none. getContext falls back to
 * ContextUtil.getContext and stores that value when nothing was set.
 */
package com.elveza.android.module.launcher.internal.ecg.d;

import android.content.Context;

import com.elveza.android.util.ContextUtil;

/**
 * 功能：主程序Context的实例共享，用作一些无Context也需要Context的工具方法<br></br>
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        if (null == context) {
            setContext(ContextUtil.getContext());
            return ContextUtil.getContext();
        } else {
            return context;
        }
    }
}
