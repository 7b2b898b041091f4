/*
 * Two static setup hooks connect virtual view to the hybrid layer. registerRouterModule adds
 * VirtualViewRouter to Router. registerInvokerFactory installs a factory that, for each activity,
 * builds a HybridBridge over that activity with AppHybridModuleFactory modules. The invoker it
 * returns forwards module calls to the bridge and maps each result onto the JsCallback it was
 * given.
 */
package com.elveza.android.hybrid.internal.virtualview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridBridge;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.lib.hybrid.core.ModuleProvider;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.virtualview.VirtualViewConfig2;
import com.elveza.android.virtualview.js.rhino.IVVHMInvoker;
import com.elveza.android.virtualview.js.rhino.JsCallback;
import com.elveza.android.virtualview.js.rhino.VVHMInvokerFactory;
import com.elveza.android.virtualview.router.VirtualViewRouter;
import com.elveza.android.hybrid.internal.api.app.impl.AppHybridModuleFactory;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualViewHybridModule {

    /**
     * 注册 virtual view 路由
     */
    public static void registerRouterModule () {
        Router.register(VirtualViewRouter.INSTANCE);
    }

    /**
     * 注册 virtual view 调用 hybrid 模块的工厂
     */
    public static void registerInvokerFactory () {
        VirtualViewConfig2.installInvokerFactory(new VVHMInvokerFactory() {
            @Override
            public IVVHMInvoker getVVHMInvoker(Activity activity) {
                // Every invoker logs under this one logger name.
                final Logger logger = LoggerFactory.getLogger("VVHybridModulePresenter");
                List<ModuleProvider> moduleInstantiators = new ArrayList<>();
                moduleInstantiators.add(new AppHybridModuleFactory());
                // One bridge is built per getVVHMInvoker call and reused for each
                // startHybridModule on that invoker; its host is always the activity passed in.
                final HybridBridge bridge = new HybridBridge(new HybridContextWrapper(activity) {
                    @Override
                    public Activity getHostActivity() {
                        return activity;
                    }
                },moduleInstantiators);
                logger.info("init virtual view js component in module");
                return new IVVHMInvoker() {
                    @Override
                    public void startHybridModule(String moduleName, String methodName, String argsJson, final JsCallback callback) {
                        logger.info("invoke hybrid module, module name:{},method name:{},argsJson:{}", moduleName, methodName, argsJson);
                        bridge.dispatch(moduleName, methodName, argsJson, new HybridModule2.BaseCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                // The response is serialized by JsonUtil2 and handed to the JS
                                // side as a one-element array.
                                String responseJson = JsonUtil2.toJson(response);
                                logger.info("invoke hybrid module success,response:{}", responseJson);
                                callback.onSuccess(new String[]{responseJson});
                            }

                            @Override
                            public void onErrorDetail(@NonNull String type, @NonNull String msg, @Nullable Throwable e) {
                                // Only the message reaches the JS callback; the error code is only
                                // logged and the throwable is not passed on.
                                logger.error("invoke hybrid module failed,code:{},message:{}", type, msg);
                                callback.onError(msg);
                            }
                        });
                    }
                };
            }
        });
    }
}
