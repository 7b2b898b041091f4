package com.elveza.android.lib.modules.service;

/**
 * 服务工厂: create在第一次获取服务时调用一次, 之后返回同一个实例
 */
public abstract class ServiceFactory<T> implements ServiceProvider<T>
{
    private volatile T instance;

    @Override
    public final T get()
    {
        if (instance == null)
        {
            synchronized (this)
            {
                if (instance == null)
                {
                    instance = create();
                }
            }
        }
        return instance;
    }

    protected abstract T create();
}
