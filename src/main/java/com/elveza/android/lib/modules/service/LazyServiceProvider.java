package com.elveza.android.lib.modules.service;

/**
 * 延迟创建服务: createService在第一次获取服务时调用一次
 */
public abstract class LazyServiceProvider<T> extends ServiceFactory<T>
{
    @Override
    protected final T create()
    {
        return createService();
    }

    protected abstract T createService();
}
