package com.elveza.android.lib.hybrid.support.emma;

import android.content.Context;

/**
 * 全局的应用Context, 初始化时设置
 */
public final class AppContextProvider {

    private static volatile Context context;

    private AppContextProvider() {
    }

    /**
     * 记下context的ApplicationContext
     */
    public static void init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
