package com.elveza.android.lib.modules;

import android.content.Context;
import android.os.Bundle;

/**
 * 模块加载: 按模块名和页面打开模块, 按类型获取服务; 都交给ModuleRouter
 */
public class ModuleLoader
{
    public static <T> T get(Class<T> service)
    {
        return ModuleRouter.getService(service);
    }

    public static <T> T getModule(Class<T> service)
    {
        return ModuleRouter.getService(service);
    }

    public static <T> T getApi(Class<T> service)
    {
        return ModuleRouter.getService(service);
    }

    public static <T> T getService(Class<T> service)
    {
        return ModuleRouter.getService(service);
    }

    /**
     * 打开模块的默认页面
     */
    public static boolean start(Context context, String module, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, "", params);
    }

    public static boolean start(Context context, String module, String page)
    {
        return ModuleRouter.dispatchRoute(context, module, page, null);
    }

    public static boolean start(Context context, String module, String page, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, page, params);
    }

    public static boolean open(Context context, String module, String page)
    {
        return ModuleRouter.dispatchRoute(context, module, page, null);
    }

    public static boolean open(Context context, String module, String page, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, page, params);
    }

    public static boolean navigate(Context context, String module, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, "", params);
    }

    public static boolean startPage(Context context, String module, String page, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, page, params);
    }

    public static boolean startModule(Context context, String module, String page, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, page, params);
    }

    public static boolean openModulePage(Context context, String module, String page, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, page, params);
    }

    public static boolean openModule(Context context, String module, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, "", params);
    }

    public static boolean openModule(Context context, String module, String page, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, page, params);
    }

    public static boolean load(Context context, String module, String page, Bundle params)
    {
        return ModuleRouter.dispatchRoute(context, module, page, params);
    }
}
