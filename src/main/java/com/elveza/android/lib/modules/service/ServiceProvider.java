package com.elveza.android.lib.modules.service;

/**
 * 服务提供者: ModuleRouter.getService每次都调用get
 */
public interface ServiceProvider<T>
{
    T get();
}
