/*
 * Supplies the concrete module behind each bridge interface that AppContract declares, with one
 * factory method per module kind. Each method builds a fresh instance on every call and passes the
 * given HybridContextWrapper into it, except the configuration, crypto and pay-counter methods,
 * which construct their modules without it. No instance is cached or shared here, so any state a
 * module keeps lasts only as long as the caller holds that module. Several interfaces are served
 * by classes with unrelated names, and this class is the one place that pairs them.
 */
package com.elveza.android.hybrid.internal.api.app.impl;

import com.elveza.android.hybrid.internal.api.app.contract.AppContract;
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
import com.elveza.android.hybrid.internal.api.app.impl.module.AppSettingsModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.AudioPlayerModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.BroadcastModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.CalendarHybridModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.CfhModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.ConfigurationHybridModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.ContainerHybridModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.CryptoHybridModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.DownloadHybridModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.ExceptionTrackModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.FontLoadModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.GubaModule2;
import com.elveza.android.hybrid.internal.api.app.impl.module.H5BridgeModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.KaihuTradeAccountModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.LocalStorageModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.LoggerModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.PassportModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.PayCounterModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.PermissionsModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.PhoneModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.PushNotificationModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.RouterModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.SelfStockModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.SocialShareModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.SplashScreenModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.StatusBarModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.TitleBarModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.ToastModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.TrackerModuleImpl;
import com.elveza.android.hybrid.internal.api.app.impl.module.TradeAccountBridgeModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.UploadImageModule;
import com.elveza.android.hybrid.internal.api.app.impl.module.VibratorModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;

/**
 * Every override returns a new, non-null object and none checks hybrid for null, so a null wrapper
 * goes straight into the module constructor. Because each return type is only the contract
 * interface, changing which class a method builds changes what every caller bound through
 * AppContract receives for that interface.
 */
public class AppHybridModuleFactory extends AppContract {

    /**
     * AppSettingsModuleImpl stores the wrapper, but its two queries read static settings rather
     * than anything on the wrapper.
     */
    @Override
    public AppSettingsHybridModule createAppSettingsModule(HybridContextWrapper hybrid) {
        return new AppSettingsModuleImpl(hybrid);
    }

    @Override
    public AudioPlayerHybridModule createAudioPlayerModule(HybridContextWrapper hybrid) {
        return new AudioPlayerModule(hybrid);
    }

    @Override
    public BroadcastHybridModule createBroadcastModule(HybridContextWrapper hybrid) {
        return new BroadcastModule(hybrid);
    }

    @Override
    public CalendarHybridModule createCalendarModule(HybridContextWrapper hybrid) {
        return new CalendarHybridModuleImpl(hybrid);
    }

    /**
     * CFHHybridModule is served by CfhModule; the two names differ only in the case of the
     * letters.
     */
    @Override
    public CFHHybridModule createCFHModule(HybridContextWrapper hybrid) {
        return new CfhModule(hybrid);
    }

    /**
     * The compat interface is served by H5BridgeModule, whose name does not mention compat, so
     * trace compat calls from this method rather than by class name.
     */
    @Override
    public CompatHybridModule createCompatModule(HybridContextWrapper hybrid) {
        return new H5BridgeModule(hybrid);
    }

    /**
     * The hybrid argument is not used here, so this module cannot reach the wrapper through its
     * constructor.
     */
    @Override
    public ConfigurationHybridModule createConfigurationModule(HybridContextWrapper hybrid) {
        return new ConfigurationHybridModuleImpl();
    }

    @Override
    public ContainerHybridModule createContainerModule(HybridContextWrapper hybrid) {
        return new ContainerHybridModuleImpl(hybrid);
    }

    /**
     * As with the configuration module, the crypto module is built without the wrapper and the
     * hybrid argument goes unused.
     */
    @Override
    public CryptoHybridModule createCryptoModule(HybridContextWrapper hybrid) {
        return new CryptoHybridModuleImpl();
    }

    @Override
    public DownloadHybridModule createDownloadModule(HybridContextWrapper hybrid) {
        return new DownloadHybridModuleImpl(hybrid);
    }

    @Override
    public FontHybridModule createFontModule(HybridContextWrapper hybrid) {
        return new FontLoadModule(hybrid);
    }

    /**
     * GubaHybridModule maps to GubaModule2; the trailing digit is part of the class name and must
     * be kept when editing this line.
     */
    @Override
    public GubaHybridModule createGubaModule(HybridContextWrapper hybrid) {
        return new GubaModule2(hybrid);
    }

    /**
     * KibanaHybridModule is implemented by ExceptionTrackModule, a name that does not match the
     * interface.
     */
    @Override
    public KibanaHybridModule createKibanaModule(HybridContextWrapper hybrid) {
        return new ExceptionTrackModule(hybrid);
    }

    @Override
    public LocalStorageHybridModule createLocalStorageModule(HybridContextWrapper hybrid) {
        return new LocalStorageModule(hybrid);
    }

    @Override
    public LoggerHybridModule createLoggerModule(HybridContextWrapper hybrid) {
        return new LoggerModule(hybrid);
    }

    /**
     * OpenTradeAccountHybridModule is implemented by KaihuTradeAccountModule, which is a separate
     * class from the one createTradeModule returns.
     */
    @Override
    public OpenTradeAccountHybridModule createOpenTradeAccountModule(HybridContextWrapper hybrid) {
        return new KaihuTradeAccountModule(hybrid);
    }

    @Override
    public PassportHybridModule createPassportModule(HybridContextWrapper hybrid) {
        return new PassportModule(hybrid);
    }

    /**
     * The third module built without the wrapper; the hybrid argument is ignored.
     */
    @Override
    public PayCounterHybridModule createPayCounterModule(HybridContextWrapper hybrid) {
        return new PayCounterModuleImpl();
    }

    @Override
    public PermissionsHybridModule createPermissionsModule(HybridContextWrapper hybrid) {
        return new PermissionsModuleImpl(hybrid);
    }

    @Override
    public PhoneHybridModule createPhoneModule(HybridContextWrapper hybrid) {
        return new PhoneModuleImpl(hybrid);
    }

    @Override
    public PushNotificationHybridModule createPushNotificationModule(HybridContextWrapper hybrid) {
        return new PushNotificationModuleImpl(hybrid);
    }

    @Override
    public RouterHybridModule createRouterModule(HybridContextWrapper hybrid) {
        return new RouterModuleImpl(hybrid);
    }

    /**
     * SocialHybridModule is served by SocialShareModule.
     */
    @Override
    public SocialHybridModule createSocialModule(HybridContextWrapper hybrid) {
        return new SocialShareModule(hybrid);
    }

    /**
     * The method name says splash screen, but the return type is AutoHideHybridModule, so callers
     * see only the auto-hide contract that SplashScreenModule fulfils.
     */
    @Override
    public AutoHideHybridModule createSplashScreenModule(HybridContextWrapper hybrid) {
        return new SplashScreenModule(hybrid);
    }

    @Override
    public StatusBarHybridModule createStatusBarModule(HybridContextWrapper hybrid) {
        return new StatusBarModule(hybrid);
    }

    /**
     * StockHybridModule is served by SelfStockModule.
     */
    @Override
    public StockHybridModule createStockModule(HybridContextWrapper hybrid) {
        return new SelfStockModule(hybrid);
    }

    /**
     * TitleBarModuleImpl uses the wrapper both for resources and as the Context passed to the
     * pixel-to-dp conversion.
     */
    @Override
    public TitleBarHybridModule createTitleBarModule(HybridContextWrapper hybrid) {
        return new TitleBarModuleImpl(hybrid);
    }

    /**
     * ToastModuleImpl passes the wrapper to Toast.makeText as its Context, so the wrapper must be
     * usable as an Android Context.
     */
    @Override
    public ToastHybridModule createToastModule(HybridContextWrapper hybrid) {
        return new ToastModuleImpl(hybrid);
    }

    /**
     * TrackerModuleImpl reads a FontDescriptor extra from the wrapper to tag tracking parameters,
     * so the extras set on this wrapper affect the events it sends.
     */
    @Override
    public TrackerHybridModule createTrackerModule(HybridContextWrapper hybrid) {
        return new TrackerModuleImpl(hybrid);
    }

    /**
     * TradeHybridModule is served by TradeAccountBridgeModule, a different class and instance from
     * the open-trade-account module.
     */
    @Override
    public TradeHybridModule createTradeModule(HybridContextWrapper hybrid) {
        return new TradeAccountBridgeModule(hybrid);
    }

    /**
     * UploadHybridModule is served by UploadImageModule.
     */
    @Override
    public UploadHybridModule createUploadModule(HybridContextWrapper hybrid) {
        return new UploadImageModule(hybrid);
    }

    @Override
    public VibratorHybridModule createVibratorModule(HybridContextWrapper hybrid) {
        return new VibratorModule(hybrid);
    }
}
