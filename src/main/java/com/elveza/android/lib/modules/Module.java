package com.elveza.android.lib.modules;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.route.RouteHandler;
import com.elveza.android.lib.modules.service.ServiceProvider;

/**
 * 模块: ModuleRouter hands every module the shared registry and calls onCreate, then, once all
 * modules are created, onPostCreate.
 */
public abstract class Module
{
    private ModuleManager registry;

    /*package*/ final void dispatchApplicationCreated(Application application, ModuleManager registry)
    {
        this.registry = registry;
        onCreate(application);
    }

    /*package*/ final void dispatchModulesCreated(Application application)
    {
        onPostCreate(application);
    }

    /**
     * 注册服务和路由
     */
    protected abstract void onCreate(Application application);

    /**
     * 所有模块创建完成后调用
     */
    protected void onPostCreate(Application application)
    {
    }

    /**
     * 注册服务实例
     */
    protected final <T> void registerService(Class<? super T> type, final T service)
    {
        registry.register(type, new ServiceProvider<T>()
        {
            @Override
            public T get()
            {
                return service;
            }
        });
    }

    /**
     * 注册服务提供者
     */
    protected final <T> void registerService(Class<? super T> type, ServiceProvider<T> provider)
    {
        registry.register(type, provider);
    }

    /**
     * 注册路由, url为模块名, token为页面
     */
    protected final void registerRoute(String url, RouteHandler route)
    {
        registry.addRoute(url, route);
    }

    /**
     * 注册模块导航
     */
    protected final void registerNavigator(String module, final Navigator navigator)
    {
        registerRoute(module, new RouteHandler()
        {
            @Override
            public boolean open(Context context, String token, Bundle params)
            {
                return navigator.onStart(context, token, params);
            }
        });
    }

    /**
     * 注册模块导航
     */
    protected final void registerNavigator(String module, final ModuleNavigator navigator)
    {
        registerRoute(module, new RouteHandler()
        {
            @Override
            public boolean open(Context context, String token, Bundle params)
            {
                return navigator.navigate(context, token, params);
            }
        });
    }
}
