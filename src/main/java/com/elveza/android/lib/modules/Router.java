package com.elveza.android.lib.modules;

/**
 * 按类型获取模块注册的服务, 交给ModuleRouter
 */
public class Router
{
    public static <T> T getService(Class<T> service)
    {
        return ModuleRouter.getService(service);
    }
}
