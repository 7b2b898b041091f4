/*
 * Static entry point over one shared ModuleManager. initModules walks the modules twice: first
 * each registers into the registry, then each is notified, so during the second pass every
 * module's services and routes already exist. get, getModule and getService all resolve services;
 * the open variants all end in dispatchRoute. Result-returning variants wrap the Activity so that
 * a handler's startActivity call becomes startActivityForResult with the given request code.
 */
package com.elveza.android.lib.modules;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.lib.modules.route.RouteHandler;

import java.util.List;

public class ModuleRouter
{

    private static final ModuleManager registry = new ModuleManager();
    /**
     * Read by ModuleManager.register to decide between throwing and logging on duplicate services.
     */
    private static boolean strictMode;

    /**
     * 初始化模块
     */
    public static void initModules(Application application, Iterable<Module> modules)
    {
        for (Module module : modules)
        {
            module.dispatchApplicationCreated(application, registry);
        }

        // The Iterable is traversed a second time, so it must be re-iterable.
        for (Module module : modules)
        {
            module.dispatchModulesCreated(application);
        }


    }

    /**
     * 初始化模块
     */
    public static void initModulesWithMode(Application application, boolean strict, Iterable<Module> modules)
    {
        // Set before initModules so registrations made during initialization already see the
        // chosen mode.
        strictMode = strict;
        initModules(application, modules);
    }

    /**
     * 是否为严格模式
     */
    public static boolean isStrictMode()
    {
        return strictMode;
    }

    /**
     * 获取服务
     */
    public static <T> T getService(Class<T> service)
    {
        return registry.resolve(service);
    }


    /**
     * 获取服务, 同getService
     */
    public static <T> T get(Class<T> service)
    {
        return getService(service);
    }

    /**
     * 获取服务, 同getService
     */
    public static <T> T getModule(Class<T> service)
    {
        return getService(service);
    }

    /**
     * 打开模块页面, 同dispatchRoute
     */
    public static boolean open(Context ctx, String url, String token, Bundle params)
    {
        return dispatchRoute(ctx, url, token, params);
    }

    /**
     * 打开模块页面, 同openForResultWithParam
     */
    public static boolean openForResult(Activity context, String url, String token, Bundle params, int requestCode)
    {
        return openForResultWithParam(context, url, token, params, requestCode);
    }

    /**
     * 打开模块
     */
    public static boolean openForResult(Activity context, final String url, Bundle params, int requestCode)
    {
        // No token here; openRoute passes "" as the token.
        return openRoute(new ActivityResultWrapper(context, requestCode), url, params);
    }

    /**
     * 打开模块
     */
    public static boolean openForResultWithParam(Activity context, final String url, String token, Bundle params, int requestCode)
    {
        return dispatchRoute(new ActivityResultWrapper(context, requestCode), url, token, params);
    }


    /**
     * 打开模块
     */
    public static boolean openRoute(Context context, String url, Bundle params)
    {
        return dispatchRoute(context, url, "", params);
    }

    /**
     * 依次尝试该url注册的路由,直到有一个处理成功
     */
    public static boolean dispatchRoute(Context ctx, String url, String token, Bundle params)
    {
        // An unknown URL returns false without touching any handler.
        List<RouteHandler> routes = registry.findRoutes(url);
        if (routes == null) {
            return false;
        }

        // Null token and params are normalized, so handlers never receive null for either.
        if (token == null) {
            token = "";
        }

        if (params == null) {
            params = RouteHandler.EMPTY_PARAMS;
        }

        // Handlers are tried in registration order; the first one returning true stops the loop
        // and later ones are not called.
        for (RouteHandler route : routes) {
            if (route.open(ctx, token, params)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Redirects both startActivity overloads to launch, carrying the request code fixed at
     * construction.
     */
    private static abstract class NewTaskFlagWrapper extends ContextWrapper
    {
        private final int requestCode;

        public NewTaskFlagWrapper(Context base, int requestCode)
        {
            super(base);
            this.requestCode = requestCode;
        }

        @Override
        public void startActivity(Intent intent)
        {
            // Android cancels a for-result launch that carries FLAG_ACTIVITY_NEW_TASK, so the flag
            // is stripped before launching.
            clearNewTaskFlag(intent);

            launch(intent, requestCode);
        }

        @TargetApi(16)
        @Override
        public void startActivity(Intent intent, Bundle options)
        {
            clearNewTaskFlag(intent);

            launch(intent, requestCode, options);
        }

        /**
         * A null intent is left as is and still handed to launch.
         */
        private static void clearNewTaskFlag(Intent intent)
        {
            if (intent == null)
            {
                return;
            }

            int flags = intent.getFlags();

            // Only that bit is cleared, e.g. NEW_TASK|CLEAR_TOP becomes CLEAR_TOP.
            intent.setFlags(flags & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        protected abstract void launch(Intent intent, int requestCode);

        @TargetApi(16)
        protected abstract void launch(Intent intent, int requestCode, Bundle options);
    }


    private static class ActivityResultWrapper extends NewTaskFlagWrapper
    {
        private final Activity activity;

        public ActivityResultWrapper(Activity base, int requestCode)
        {
            super(base, requestCode);
            this.activity = base;
        }

        @Override
        protected void launch(Intent intent, int requestCode)
        {
            // The result comes back to this activity's onActivityResult with this request code.
            activity.startActivityForResult(intent, requestCode);
        }

        @TargetApi(16)
        @Override
        protected void launch(Intent intent, int requestCode, Bundle options)
        {
            activity.startActivityForResult(intent, requestCode, options);
        }

    }


}
