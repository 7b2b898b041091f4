/*
 * Supplies a React Native package that exposes Emma to JavaScript as two native modules and three
 * view managers, all built around the one EmmaAppContext given at construction. getNativeModules
 * first hooks Emma's lifecycle listener into the React context, then returns providers so each
 * module is built only when React asks for it. getReactModuleInfoProvider must describe the same
 * two module classes under their JavaScript names. Subclasses choose which ExceptionsManager
 * module instance is supplied.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.support.annotation.AnyThread;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaForegroundViewManager;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaWebViewContainerManager;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaWindowViewManager;
import com.elveza.android.lib.hybrid.support.react.module.ExceptionsManagerReactModule;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractEmmaReactPackage extends LazyReactPackage {

    private final EmmaAppContext emma;

    AbstractEmmaReactPackage(EmmaAppContext emma) {
        this.emma = emma;
    }

    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        // The same listener object receives both activity events and lifecycle events, and it is
        // added on every call, before any module exists.
        reactContext.addActivityEventListener(emma.getLifecycleListener());
        reactContext.addLifecycleEventListener(emma.getLifecycleListener());
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(
                        ExceptionsManagerReactModule.class,
                        new javax.inject.Provider<ExceptionsManagerReactModule>() {
                            @Override
                            public ExceptionsManagerReactModule get() {
                                // Defers to the subclass each time the provider is asked, so
                                // whether one instance is reused is decided there.
                                return getExceptionsManagerModule();
                            }
                        }
                ),
                ModuleSpec.nativeModuleSpec(
                        EmmaBridgeReactModule.class,
                        new javax.inject.Provider<EmmaBridgeReactModule>() {
                            @Override
                            public EmmaBridgeReactModule get() {
                                // Each call wraps the context's native bridge in a new module
                                // instance.
                                return new EmmaBridgeReactModule(emma.getNativeBridge());
                            }
                        }
                )
        );
    }

    /**
     * Marked AnyThread, so implementations may be called from whatever thread runs the provider
     * and must not assume the main thread.
     */
    @AnyThread
    abstract ExceptionsManagerReactModule getExceptionsManagerModule();

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return new ReactModuleInfoProvider() {
            @Override
            public Map<Class, ReactModuleInfo> getReactModuleInfos() {
                Map<Class, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
                // Keys must be the same classes listed in getNativeModules; the two entries differ
                // only in the first boolean flag and the JavaScript-visible name.
                reactModuleInfoMap.put(
                        ExceptionsManagerReactModule.class,
                        new ReactModuleInfo(
                                "ExceptionsManager",
                                true,
                                false,
                                false));
                reactModuleInfoMap.put(
                        EmmaBridgeReactModule.class,
                        new ReactModuleInfo(
                                "EmmaBridge",
                                false,
                                false,
                                false));
                return reactModuleInfoMap;
            }
        };
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // New managers are created on each call, all sharing the same Emma context.
        return Arrays.<ViewManager>asList(
                new EmmaWebViewContainerManager(emma),
                new EmmaForegroundViewManager(emma),
                new EmmaWindowViewManager(emma)
        );
    }
}
