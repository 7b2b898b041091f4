package com.elveza.android.lib.modules.provider;

import com.elveza.android.lib.modules.service.ServiceFactory;

/**
 * 延迟创建服务: createInstance在第一次获取服务时调用一次
 */
public abstract class LazyServiceProvider<T> extends ServiceFactory<T>
{
    @Override
    protected final T create()
    {
        return createInstance();
    }

    protected abstract T createInstance();
}
