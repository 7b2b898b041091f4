package com.elveza.android.lib.modules;

/**
 * 按类型获取模块注册的服务, 交给ModuleRouter
 */
public class ModuleRegistry
{
    public static <T> T get(Class<T> service)
    {
        return ModuleRouter.getService(service);
    }
}
