package com.elveza.android.lib.modules.service;

/**
 * 服务创建者: 与ServiceFactory相同, create只调用一次
 */
public abstract class ServiceCreator<T> extends ServiceFactory<T>
{
}
