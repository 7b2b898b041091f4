/*
 * Supplies two lazily created native modules to React Native, an exceptions manager and a hybrid
 * bridge, and leaves construction of the context and modules to subclasses. getNativeModules
 * builds one HybridReactContext per call, and the bridge module's provider captures it.
 * getReactModuleInfoProvider describes both modules so React can register them before creating
 * them.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.support.annotation.AnyThread;

import com.elveza.android.lib.hybrid.support.react.module.ExceptionsManagerReactModule;
import com.elveza.android.lib.hybrid.support.react.module.HybridBridgeReactModule;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

abstract class ReactPackageBase extends LazyReactPackage {
    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        // The context is created as soon as the module specs are requested, while each module is
        // built only when its provider is first asked.
        final HybridReactContext contextAdapter = createHybridContext(reactContext);
        return Arrays.asList(
            ModuleSpec.nativeModuleSpec(
            ExceptionsManagerReactModule.class,
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            // The exceptions module is built by the subclass at that moment, so it
                            // sees whatever state the subclass holds then.
                            return createExceptionsManagerModule();
                        }
                    }
            ),
            ModuleSpec.nativeModuleSpec(
                    HybridBridgeReactModule.class,
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return createHybridBridgeModule(contextAdapter);
                        }
                    }
            )
        );
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return new ReactModuleInfoProvider() {
            @Override
            public Map<Class, ReactModuleInfo> getReactModuleInfos() {
                Map<Class, ReactModuleInfo> map = new HashMap<>();
                // Registered under the name ExceptionsManager, the same as React Native's core
                // exceptions module, with the override flag set so it can replace that module;
                // HybridBridge leaves the flag false.
                map.put(ExceptionsManagerReactModule.class, new ReactModuleInfo("ExceptionsManager", true, false, false));
                map.put(HybridBridgeReactModule.class, new ReactModuleInfo("HybridBridge", false, false, false));
                return map;
            }
        };
    }

    /**
     * Called once per getNativeModules call, and the result is shared with the bridge module's
     * provider.
     */
    @AnyThread
    abstract HybridReactContext createHybridContext(ReactApplicationContext reactContext);

    @AnyThread
    abstract ExceptionsManagerReactModule createExceptionsManagerModule();

    @AnyThread
    abstract HybridBridgeReactModule createHybridBridgeModule(HybridReactContext contextAdapter);
}
