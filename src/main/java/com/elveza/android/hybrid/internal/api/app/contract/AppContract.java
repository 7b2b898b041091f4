/*
 * Declares the full set of named hybrid modules the app exposes and leaves building each one to a
 * subclass. getModules returns one ModuleDefinition per name. Each definition delays construction:
 * only when its createModule is called does it call the matching abstract create method, with the
 * HybridContextWrapper that was passed to getModules. A concrete subclass supplies every module by
 * implementing each abstract factory, while the wiring from name to factory stays in this one
 * place.
 */
package com.elveza.android.hybrid.internal.api.app.contract;

import com.elveza.android.hybrid.internal.api.app.contract.module.AppSettingsHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.AudioPlayerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.AutoHideHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.BroadcastHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CFHHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CalendarHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CompatHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.ConfigurationHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.ContainerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CryptoHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.DownloadHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.FontHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.GubaHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.KibanaHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.LocalStorageHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.LoggerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.OpenTradeAccountHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PassportHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PayCounterHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PermissionsHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PhoneHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PushNotificationHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.RouterHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.SocialHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.StatusBarHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.StockHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TitleBarHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.ToastHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TrackerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.UploadHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.VibratorHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.lib.hybrid.core.ModuleProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Subclasses must implement all thirty-two create methods. Adding a module here means adding an
 * import, a ModuleDefinition entry with its name and a new abstract factory; after that, every
 * concrete subclass fails to compile until it implements the new factory.
 */
public abstract class AppContract implements ModuleProvider {

    /**
     * 按模块名注册各 Hybrid 模块，模块实例由对应的 create 方法创建
     */
    @Override
    public List<ModuleDefinition> getModules(final HybridContextWrapper ctx) {
        // A new list and new definition objects are built on each call, and no module is created
        // at this point. Arrays.asList gives a fixed-size list, so a caller that tries to add or
        // remove entries gets UnsupportedOperationException, while replacing an entry with set is
        // allowed. The entries are kept in case-insensitive alphabetical order of name, and the
        // abstract factories below follow the same order.
        List<ModuleDefinition> modules = Arrays.asList(
                new ModuleDefinition("AppSettings") {
                    // Each anonymous definition pairs the string passed to the ModuleDefinition
                    // constructor with one factory call. That string is the name under which the
                    // module is registered; the Java method and type names are separate and need
                    // not match it.
                    @Override
                    public HybridModule2 createModule() {
                        // ctx is the final parameter of getModules captured by this anonymous
                        // class, so every module built from this list receives the same context,
                        // even if createModule runs long after getModules returned. Nothing here
                        // caches the result: each createModule call invokes the factory again, and
                        // the subclass decides whether it hands back a fresh or a shared instance.
                        // The AppContract.this qualifier makes plain that the call goes to the
                        // enclosing contract rather than to the definition.
                        return AppContract.this.createAppSettingsModule(ctx);
                    }
                },
                new ModuleDefinition("AudioPlayer") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createAudioPlayerModule(ctx);
                    }
                },
                new ModuleDefinition("Broadcast") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createBroadcastModule(ctx);
                    }
                },
                new ModuleDefinition("Calendar") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createCalendarModule(ctx);
                    }
                },
                new ModuleDefinition("CFH") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createCFHModule(ctx);
                    }
                },
                new ModuleDefinition("Compat") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createCompatModule(ctx);
                    }
                },
                new ModuleDefinition("Configuration") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createConfigurationModule(ctx);
                    }
                },
                new ModuleDefinition("Container") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createContainerModule(ctx);
                    }
                },
                new ModuleDefinition("Crypto") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createCryptoModule(ctx);
                    }
                },
                new ModuleDefinition("Download") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createDownloadModule(ctx);
                    }
                },
                new ModuleDefinition("Font") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createFontModule(ctx);
                    }
                },
                new ModuleDefinition("Guba") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createGubaModule(ctx);
                    }
                },
                new ModuleDefinition("Kibana") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createKibanaModule(ctx);
                    }
                },
                new ModuleDefinition("LocalStorage") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createLocalStorageModule(ctx);
                    }
                },
                new ModuleDefinition("Logger") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createLoggerModule(ctx);
                    }
                },
                new ModuleDefinition("OpenTradeAccount") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createOpenTradeAccountModule(ctx);
                    }
                },
                new ModuleDefinition("Passport") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createPassportModule(ctx);
                    }
                },
                new ModuleDefinition("PayCounter") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createPayCounterModule(ctx);
                    }
                },
                new ModuleDefinition("Permissions") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createPermissionsModule(ctx);
                    }
                },
                new ModuleDefinition("Phone") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createPhoneModule(ctx);
                    }
                },
                new ModuleDefinition("PushNotification") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createPushNotificationModule(ctx);
                    }
                },
                new ModuleDefinition("Router") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createRouterModule(ctx);
                    }
                },
                new ModuleDefinition("Social") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createSocialModule(ctx);
                    }
                },
                new ModuleDefinition("SplashScreen") {
                    // The name SplashScreen is backed by createSplashScreenModule, whose declared
                    // return type is AutoHideHybridModule rather than a type named after the
                    // splash screen, so searching for a SplashScreen module class will not find
                    // it.
                    @Override
                    public HybridModule2 createModule() {
                        // The value comes back typed only as HybridModule2, so whoever calls
                        // createModule does not see its AutoHideHybridModule type.
                        return AppContract.this.createSplashScreenModule(ctx);
                    }
                },
                new ModuleDefinition("StatusBar") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createStatusBarModule(ctx);
                    }
                },
                new ModuleDefinition("Stock") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createStockModule(ctx);
                    }
                },
                new ModuleDefinition("TitleBar") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createTitleBarModule(ctx);
                    }
                },
                new ModuleDefinition("Toast") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createToastModule(ctx);
                    }
                },
                new ModuleDefinition("Tracker") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createTrackerModule(ctx);
                    }
                },
                new ModuleDefinition("Trade") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createTradeModule(ctx);
                    }
                },
                new ModuleDefinition("Upload") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createUploadModule(ctx);
                    }
                },
                new ModuleDefinition("Vibrator") {
                    @Override
                    public HybridModule2 createModule() {
                        return AppContract.this.createVibratorModule(ctx);
                    }
                }
        );

        // Thirty-two definitions are returned, one per abstract factory below.
        return modules;
    }

    /**
     * Factory for the module registered as AppSettings, whose class exposes isVibrateEnabled and
     * getSkin. The context argument is the one given to getModules, passed along by the definition
     * that calls this factory.
     */
    public abstract AppSettingsHybridModule createAppSettingsModule(HybridContextWrapper ctx);

    /**
     * Factory for the AudioPlayer entry; the returned module routes the script methods open,
     * resume, pause, close and requestInfo to its own abstract handlers.
     */
    public abstract AudioPlayerHybridModule createAudioPlayerModule(HybridContextWrapper ctx);

    /**
     * Factory for the Broadcast entry, whose module exposes a single send method that carries an
     * event name and a data map.
     */
    public abstract BroadcastHybridModule createBroadcastModule(HybridContextWrapper ctx);

    /**
     * Factory for the Calendar entry, whose module exposes add, delete, query and open.
     */
    public abstract CalendarHybridModule createCalendarModule(HybridContextWrapper ctx);

    /**
     * Factory for the module registered under the upper-case name CFH, which exposes five methods
     * including saveImage and sharePersonalInfo.
     */
    public abstract CFHHybridModule createCFHModule(HybridContextWrapper ctx);

    /**
     * Factory for the module registered as Compat. Like the other factories, it is called only
     * from its own ModuleDefinition here, once per createModule call.
     */
    public abstract CompatHybridModule createCompatModule(HybridContextWrapper ctx);

    public abstract ConfigurationHybridModule createConfigurationModule(HybridContextWrapper ctx);

    public abstract ContainerHybridModule createContainerModule(HybridContextWrapper ctx);

    public abstract CryptoHybridModule createCryptoModule(HybridContextWrapper ctx);

    public abstract DownloadHybridModule createDownloadModule(HybridContextWrapper ctx);

    public abstract FontHybridModule createFontModule(HybridContextWrapper ctx);

    public abstract GubaHybridModule createGubaModule(HybridContextWrapper ctx);

    public abstract KibanaHybridModule createKibanaModule(HybridContextWrapper ctx);

    public abstract LocalStorageHybridModule createLocalStorageModule(HybridContextWrapper ctx);

    public abstract LoggerHybridModule createLoggerModule(HybridContextWrapper ctx);

    public abstract OpenTradeAccountHybridModule createOpenTradeAccountModule(HybridContextWrapper ctx);

    public abstract PassportHybridModule createPassportModule(HybridContextWrapper ctx);

    public abstract PayCounterHybridModule createPayCounterModule(HybridContextWrapper ctx);

    public abstract PermissionsHybridModule createPermissionsModule(HybridContextWrapper ctx);

    public abstract PhoneHybridModule createPhoneModule(HybridContextWrapper ctx);

    public abstract PushNotificationHybridModule createPushNotificationModule(HybridContextWrapper ctx);

    public abstract RouterHybridModule createRouterModule(HybridContextWrapper ctx);

    public abstract SocialHybridModule createSocialModule(HybridContextWrapper ctx);

    /**
     * Registered under the name SplashScreen, not AutoHide; the return type is its only tie to
     * AutoHideHybridModule. Renaming this method or its type does not change the registration
     * string in getModules, and changing that string does not rename them.
     */
    public abstract AutoHideHybridModule createSplashScreenModule(HybridContextWrapper ctx);

    public abstract StatusBarHybridModule createStatusBarModule(HybridContextWrapper ctx);

    public abstract StockHybridModule createStockModule(HybridContextWrapper ctx);

    public abstract TitleBarHybridModule createTitleBarModule(HybridContextWrapper ctx);

    public abstract ToastHybridModule createToastModule(HybridContextWrapper ctx);

    public abstract TrackerHybridModule createTrackerModule(HybridContextWrapper ctx);

    /**
     * Factory for the Trade entry. Like every factory here, it may run more than once, once for
     * each createModule call on its definition, so an implementation that needs a single instance
     * has to keep that instance itself.
     */
    public abstract TradeHybridModule createTradeModule(HybridContextWrapper ctx);

    public abstract UploadHybridModule createUploadModule(HybridContextWrapper ctx);

    /**
     * A new factory belongs at the alphabetical position of its registration name, matching where
     * its entry sits in getModules.
     */
    public abstract VibratorHybridModule createVibratorModule(HybridContextWrapper ctx);
}
