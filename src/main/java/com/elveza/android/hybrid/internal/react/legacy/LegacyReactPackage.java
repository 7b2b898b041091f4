/*
 * Registers fifteen native modules with React Native through a lazy package. The info provider
 * maps each bridge class to the name it is exposed under in JavaScript. getNativeModules supplies
 * a matching ModuleSpec whose Provider builds the module only when asked. Each bridge module wraps
 * an implementation produced by one shared AppContract factory and fed the same
 * HybridReactContext, built from the React application context. Adding or removing a module means
 * keeping the info map and the spec list in step, with the same class in both.
 */
package com.elveza.android.hybrid.internal.react.legacy;

import com.elveza.android.hybrid.internal.api.app.contract.AppContract;
import com.elveza.android.hybrid.internal.api.app.impl.AppHybridModuleFactory;
import com.elveza.android.hybrid.internal.react.legacy.module.CalendarReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.ConfigurationReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.ContainerReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.CryptoReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.FontReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.LocalStorageReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.PassportReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.PayCounterReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.PhoneReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.RouterReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.SocialReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.SplashScreenReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.ToastReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.TrackerReactModule;
import com.elveza.android.hybrid.internal.react.legacy.module.TradeReactModule;
import com.elveza.android.lib.hybrid.support.react.HybridReactContext;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

public class LegacyReactPackage extends LazyReactPackage {

    /**
     * One factory per package instance; every Provider in getNativeModules calls into it, so all
     * modules from this package share it.
     */
    private final AppContract apiProvider = new AppHybridModuleFactory();

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // A new provider is returned on each call, and it builds a fresh HashMap on each call;
        // nothing here is cached.
        return new ReactModuleInfoProvider() {
            @Override
            public Map<Class, ReactModuleInfo> getReactModuleInfos() {
                // Keys are the same bridge classes passed to nativeModuleSpec in getNativeModules,
                // and the string is the module's JavaScript name. All fifteen entries use the same
                // three false flags, so no module differs in its registration options.
                Map<Class, ReactModuleInfo> moduleInfos = new HashMap<>();
                moduleInfos.put(CalendarReactModule.class, new ReactModuleInfo("Calendar", false, false, false));
                moduleInfos.put(ConfigurationReactModule.class, new ReactModuleInfo("Configuration", false, false, false));
                moduleInfos.put(ContainerReactModule.class, new ReactModuleInfo("Container", false, false, false));
                moduleInfos.put(CryptoReactModule.class, new ReactModuleInfo("Crypto", false, false, false));
                moduleInfos.put(FontReactModule.class, new ReactModuleInfo("Font", false, false, false));
                moduleInfos.put(LocalStorageReactModule.class, new ReactModuleInfo("LocalStorage", false, false, false));
                moduleInfos.put(PassportReactModule.class, new ReactModuleInfo("Passport", false, false, false));
                moduleInfos.put(PayCounterReactModule.class, new ReactModuleInfo("PayCounter", false, false, false));
                moduleInfos.put(PhoneReactModule.class, new ReactModuleInfo("Phone", false, false, false));
                moduleInfos.put(RouterReactModule.class, new ReactModuleInfo("Router", false, false, false));
                moduleInfos.put(SocialReactModule.class, new ReactModuleInfo("Social", false, false, false));
                moduleInfos.put(SplashScreenReactModule.class, new ReactModuleInfo("SplashScreen", false, false, false));
                moduleInfos.put(ToastReactModule.class, new ReactModuleInfo("Toast", false, false, false));
                moduleInfos.put(TrackerReactModule.class, new ReactModuleInfo("Tracker", false, false, false));
                moduleInfos.put(TradeReactModule.class, new ReactModuleInfo("Trade", false, false, false));
                return moduleInfos;
            }
        };
    }

    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        // Wrapped once per call and captured by every Provider, so all modules built from this
        // list share one HybridReactContext.
        final HybridReactContext context = new HybridReactContext(reactContext);
        // Arrays.asList gives a fixed-size list. Its order matches the info map, and each entry
        // pairs a bridge class with a Provider that does the construction.
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(CalendarReactModule.class, new Provider() {
                    // The Provider is raw, so get() returns Object; it delegates to a typed
                    // createModule so the concrete class shows where it is built.
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Runs each time get() is called; nothing in this Provider caches the module,
                    // so any reuse depends on whoever calls get().
                    public CalendarReactModule createModule() {
                        return new CalendarReactModule(apiProvider.createCalendarModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(ConfigurationReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs the JavaScript module named "Configuration" in the info map.
                    public ConfigurationReactModule createModule() {
                        return new ConfigurationReactModule(apiProvider.createConfigurationModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(ContainerReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Container"; like the others, it gets the context shared across this
                    // list.
                    public ContainerReactModule createModule() {
                        return new ContainerReactModule(apiProvider.createContainerModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(CryptoReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Crypto"; the wrapper receives only the factory's implementation,
                    // never the raw React context.
                    public CryptoReactModule createModule() {
                        return new CryptoReactModule(apiProvider.createCryptoModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(FontReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Font", built through createFontModule with the shared context.
                    public FontReactModule createModule() {
                        return new FontReactModule(apiProvider.createFontModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(LocalStorageReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "LocalStorage"; a new wrapper and implementation are produced on every
                    // get().
                    public LocalStorageReactModule createModule() {
                        return new LocalStorageReactModule(apiProvider.createLocalStorageModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(PassportReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Passport", built the same way as the modules above.
                    public PassportReactModule createModule() {
                        return new PassportReactModule(apiProvider.createPassportModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(PayCounterReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "PayCounter"; the class here must match the info-map key for the lazy
                    // package to pair them.
                    public PayCounterReactModule createModule() {
                        return new PayCounterReactModule(apiProvider.createPayCounterModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(PhoneReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Phone", built through the shared apiProvider.
                    public PhoneReactModule createModule() {
                        return new PhoneReactModule(apiProvider.createPhoneModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(RouterReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Router"; its implementation comes from createRouterModule with the
                    // shared context.
                    public RouterReactModule createModule() {
                        return new RouterReactModule(apiProvider.createRouterModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(SocialReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Social", built through the shared factory.
                    public SocialReactModule createModule() {
                        return new SocialReactModule(apiProvider.createSocialModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(SplashScreenReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "SplashScreen", built from the same HybridReactContext as the rest.
                    public SplashScreenReactModule createModule() {
                        return new SplashScreenReactModule(apiProvider.createSplashScreenModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(ToastReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Toast"; a fresh wrapper is created on each get().
                    public ToastReactModule createModule() {
                        return new ToastReactModule(apiProvider.createToastModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(TrackerReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Tracker", built through createTrackerModule.
                    public TrackerReactModule createModule() {
                        return new TrackerReactModule(apiProvider.createTrackerModule(context));
                    }
                }),
                ModuleSpec.nativeModuleSpec(TradeReactModule.class, new Provider() {
                    @Override
                    public Object get() {
                        return createModule();
                    }

                    // Backs "Trade", the last of the fifteen entries; its position matches the
                    // last info-map entry.
                    public TradeReactModule createModule() {
                        return new TradeReactModule(apiProvider.createTradeModule(context));
                    }
                })
        );
    }

}
