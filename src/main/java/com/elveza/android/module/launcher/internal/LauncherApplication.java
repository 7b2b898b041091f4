/*
 * Runs app startup differently per process, keyed on the process name. A ":multidex" process skips
 * dex optimization and nearly all setup. The push process sets event URLs with reporting disabled,
 * plus push, crash and basic tracking, then returns. An ":ext" process gets only the shared
 * context, version and event-dispatcher setup. Other processes also get network headers, crash
 * handling, social login, images, cache, skins, tracking and routing; the main process, named
 * exactly as the package, adds receivers, IM, cloud sync and background preloading. Subclasses
 * supply test flag and version and may hook in via onPreInit and onPostInit.
 */
package com.elveza.android.module.launcher.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elveza.account.AccountManager;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.berlin.startup.AntiHijackManager;
import com.elveza.android.berlin.startup.SecurityTokenManager;
import com.elveza.android.berlin.startup.TrackSDKManager;
import com.elveza.android.berlin.startup.TrackStateInfoManager;
import com.elveza.android.berlin.util.PageLogMapping;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.config.ConfigRegistry;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceState;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.imessage.ImApi;
import com.elveza.android.imessage.ImInitData;
import com.elveza.android.imessage.chatui.bean.dto.EmIMTheme;
import com.elveza.android.imessage.interfaces.IMAccountInterface;
import com.elveza.android.imessage.interfaces.IMNavigationInterface;
import com.elveza.android.imessage.interfaces.IMSkinThemeInterface;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib_image.log.ImageLogger;
import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.EventNameMapper;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.LogEventManager;
import com.elveza.android.logevent.PageTracker;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.logevent.launcher.LogEventUtil;
import com.elveza.android.module.launcher.internal.b.CrashHandler;
import com.elveza.android.module.launcher.internal.dexopt.DexOptimizer;
import com.elveza.android.module.launcher.internal.ecg.a.EcgEnv;
import com.elveza.android.module.launcher.internal.push.LauncherPushHelper;
import com.elveza.android.module.launcher.internal.router.RouterInitializer;
import com.elveza.android.module.launcher.internal.screenshot.ScreenshotManager;
import com.elveza.android.module.launcher.internal.task.LauncherTaskManager;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.android.network.log.NetworkLogger;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.AppVersionManager;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ServiceStarter;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnalysisConfig;
import com.elveza.config.H5Config;
import com.elveza.config.ImConfig;
import com.elveza.config.TestConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.panel.PanelHost;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.threadpool.EMThreadFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * App 启动入口的 Application
 */
public abstract class LauncherApplication extends MyApp {
    private static final String TAG = "LauncherApplication";

    /**
     * Drives the debug and log flags, the test URLs for the push process, the WebView-independent
     * NetworkLog debug mode, and whether the background-start policy and config check run.
     */
    public abstract boolean isTestEnvironment();

    /**
     * Pushed into AppUtil2 as an override early in onCreate, so later
     * AppUtil2.getVersionName/getVersionCode reads, such as the analytics init and the EM-VER
     * header, return these subclass values.
     */
    public abstract String getVersionName();

    public abstract int getVersionCode();

    /**
     * Empty hook; runs after initNetwork and before super.onCreate, and only in processes that
     * pass the multidex, push and ext checks.
     */
    protected void onPreInit() {
    }

    /**
     * Empty hook; runs after the per-process setup in every process that got past the ext check,
     * main or not.
     */
    protected void onPostInit() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        //处理分包
        super.attachBaseContext(base);
        String processName = getProcessName(this);
        // The multidex process returns before dex optimization and log setup.
        if (endsWithSuffix(processName, ":multidex")) {
            return;
        }
        DexOptimizer.optimize(this, isMainProcess(processName));

        //初始化日志工具
        try {
            // Any Throwable from log setup is printed and swallowed so the process keeps starting;
            // LogConfig.logDir is read later for the IM log directory.
            LogConfig.init(base, isTestEnvironment(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // Can be null when the ActivityManager lookup finds no match, and then isMainProcess is
        // false.
        String processName = getProcessName(this);

        if (isMainProcess(processName)) {
            // Paired with endTrace in the main-process check at the end of onCreate; both use the
            // same name test, so a started trace is ended there.
            LogEventUtil.beginTrace("cold_boot", "application_on_create");
        }

        // Checks through AppUtil2's own process-name lookup, and the multidex process still calls
        // super.onCreate before returning.
        if (LauncherApplication.isProcessWithSuffix(this, ":multidex")) { // 多dex进程
            Logger3.info(TAG, "[" + processName + "]: returned");
            super.onCreate();
            return;
        }

        // init context
        AppContextHolder.init(this);
        DialogUtils.setAppContext(this);
        // The overrides are set before LogEventDispatcher.init below reads version name and code
        // from AppUtil2.
        AppUtil2.setDebugOverride(true);
        AppUtil2.setVersionOverride(getVersionName(), getVersionCode());
        AppUtil2.setDebugFlag(isTestEnvironment());

        // The supplier is only evaluated when asked, so the device ID is read at call time, not
        // here.
        com.elveza.android.device.DeviceIdFacade.setFallbackSupplier(new javax.inject.Provider<String>() {

            @Override
            public String get() {
                return PhoneInfoHelper.getDeviceId(getApplicationContext());
            }
        });

        // Done before the push and ext branches, so those processes also have an event dispatcher
        // whose UID is the device ID.
        LogEventDispatcher.init(this, isTestEnvironment(), AppUtil2.getChannelId(), AppUtil2.getVersionName(), AppUtil2.getVersionCode(), new LogEventDispatcher.UidProvider() {
            @Override
            public String getUid() {
                return DeviceUtils2.getDeviceIdFor(AppContextHolder.get());
            }
        });

        // Push process: analytics URLs are copied from config, with the detail and simple URLs
        // taken from the test config in a test build, and then reporting is switched off.
        if (isProcessWithSuffix(this, ":eastmoneymessage")) { // 推送进程
            Logger3.info(TAG, "[" + processName + "]: push process returned");
            EventConfig.firstVisitUrl = AnalysisConfig.analysisFirstVisitUrl.get();
            EventConfig.sessionUrl = AnalysisConfig.analysisSessionUrl.get();
            EventConfig.crashUrl = AnalysisConfig.analysisCrashUrl.get();
            EventConfig.collectorUrl = isTestEnvironment() ? AnalysisConfig.analysisDetailUrl.getTestConfig() :
                    AnalysisConfig.analysisDetailUrl.get();
            EventConfig.probeUrl = isTestEnvironment() ? AnalysisConfig.analysisSimpleUrl.getTestConfig() :
                    AnalysisConfig.analysisSimpleUrl.get();
            EventConfig.disabled = true;
            EventNameMapper.getInstance().loadConfig(new PageLogMapping());

            // Only push, crash handling and basic tracking are started here; the network, routing
            // and UI setup below is skipped by the return.
            LauncherPushHelper.initForPushProcess();
            CrashHandler.getInstance().init(this, isTestEnvironment());
            TrackSDKManager.initTrackSdkBasic(this);
            super.onCreate();
            return;
        }

        // An ext process keeps only the context, version and dispatcher setup done above.
        if (isProcessWithSuffix(this, ":ext")) {
            super.onCreate();
            return;
        }

        //初始化网络请求
        initNetwork();

        onPreInit();

        // Needs both the config flag and an API level above 19.
        if (H5Config.isWebViewDebugEnable.get() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        try {
            // An exception here is ignored so startup continues.
            CookieManager.setAcceptFileSchemeCookies(true);
        } catch (Exception e) {
            // ignored
        }

        super.onCreate();
        {
            // Crash handling and social login are set up for every process that reaches here, not
            // just the main one.
            CrashHandler.getInstance().init(this, isTestEnvironment());
            initSocialSdk();

            // Second lookup in case the first one returned null or empty.
            if (TextUtils.isEmpty(processName)) {
                processName = getProcessName(this);
            }

            Logger3.info(TAG, "[" + processName + "]: getPackageName():" + getPackageName());
            boolean isMainProcess = isMainProcess(processName);
            // 注册Activity生命周期回调
            ActivityLifecycleManager.getInstance().register(this);
            // 打开的页面从启动起记下，ActivityNavigator.isActivityOpen / finishActivity 才找得到
            ActivityNavigator.init();
            // 注册启动安全检查
            registerStartupCheck();
            ScreenshotManager.getInstance().init(this);
            AntiHijackManager.getInstance().init(this);
            SecurityTokenManager.getInstance().setContext(this);

            /* init EMImageUtil */
            try {
                // Image setup failures are swallowed, so the app starts with image loading
                // possibly unset; placeholder and error images both use the transparent drawable.
                com.elveza.android.util.ImageUtil.init(new ImageUtil.ImageConfigBuilder(this)
                        .setOkHttpLogger(new ImageLogger() {
                            @Override
                            public void log(String message) {
                                Logger3.info("EMImageUtil", message);
                            }

                            @Override
                            public void logError(Throwable tr) {
                                Logger3.error("EMImageUtil", "[Thread Crash]", tr);
                            }
                        }).setPlaceholder(1), R.drawable.transparent, R.drawable.transparent);
            } catch (Exception e) {
            }

            // The cache is keyed by the version code supplied via the override.
            CommonCache.init(this, AppUtil2.getVersionCode());
            SkinManager.init(this);
            // Device-state collection follows the privacy consent as stored at launch; this line
            // does not react to later changes.
            DeviceState.setEnabled(PrivacyManager.getInstance().isPrivacyAgreed());

            //init track sdk
            TrackSDKManager.initTrackSdk(this);

            //routers init
            RouterInitializer.initRouter(this, this.isTestEnvironment());

            // Everything in this block runs only in the process whose name equals the package
            // name.
            if (isMainProcess) { // main process
                Logger3.info(TAG, "[" + processName + "]: main process!");
                SelfStockManager.getInstance().initFromLocalFileAsync();
                // init app version util
                AppVersionManager.init(isTestEnvironment(), false, "fded0e1ce", "2020-11-24 15:21");
                // bind LogEvent service
                LogEventManager.getInstance().bindLogEventService();
                // register ConnectReceiver
                AccountExitHelper.connectReceiver = new ConnectReceiver(new ConnectReceiver.ConnectionListener2() {

                    @Override
                    public void onConnectionChanged(Context context, boolean isConnected, boolean isWifi) {
                        if (isConnected && isWifi) {
                            NetworkSpeedMeasurement.getInstance().resume(true);
                        }
                    }
                });
                IntentFilter connectFilter = new IntentFilter();
                connectFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(AccountExitHelper.connectReceiver, connectFilter);
                // register UnLockedScreenReceiver
                AccountExitHelper.unlockedScreenReceiver = new UnLockedScreenReceiver();
                // Listens for the user-present broadcast sent after the device is unlocked.
                IntentFilter userFilter = new IntentFilter();
                userFilter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(AccountExitHelper.unlockedScreenReceiver, userFilter);

                // An init failure is logged and not rethrown, so the steps after it still run.
                try {
                    Logger3.info(TAG, "[" + processName + "]: NetworkSpeedMeasurement starting init!");
                    NetworkSpeedMeasurement.getInstance().initialize();
                    Logger3.info(TAG, "[" + processName + "]: NetworkSpeedMeasurement end init!");
                } catch (Exception e) {
                    Logger3.error(TAG, "[" + processName + "]: NetworkSpeedMeasurement init error", e);
                }

                //初始化完后台其他任务
                EMThreadFactory.newThread().start(new Runnable() {

                    @Override
                    public void run() {
                        ModuleRouter.getService(PanelHost.class).refresh();
                        ModuleRouter.getService(PanelHost.class).reset();
                        ModuleRouter.getService(PanelHost.class).onResume();

                        preloadClasses();
                        checkConfigClasses();
                    }
                });

                // init PushHelper
                LauncherPushHelper.init(this);

                // The three callback objects are instance fields set at construction, so they are
                // non-null by the time onCreate runs.
                ImInitData.Builder imBuilder = new ImInitData.Builder(this);
                imBuilder.isMaster(false) //设置主平台 (false:股吧为主平台，true:私信为主平台)
                        .isTestEnv(ImConfig.isTest.get()) //设置是否为测试环境
                        .setAccountInterface(accountInterface)//账户信息回调接口
                        .setNavigationInterface(navigationInterface)//跳转回调接口
                        .setSkinThemeInterface(skinThemeInterface)//主题回调接口
                        .setLogDir(LogConfig.logDir);//日志目录
                //init EmIMUtil
                ImApi.setBuilder(imBuilder).tryInit(this);

                FallGroundManager.checkModules();

                PageTracker.registerLifecycle(this);
                registerCloudSync();
                LauncherTaskManager.getInstance().start();
                TrackStateInfoManager.init(this);
            }
        }
        // Logged for every process that got past the ext check.
        Logger3.info(TAG, "[" + processName + "]: reminder init!");
        onPostInit();
        // Closes the cold-boot trace and signals ECG readiness only in the main process.
        if (isMainProcess(processName)) {
            LogEventUtil.endTrace("application_on_create");
            // ECG
            EcgEnv.onEcgReady(this);
        }
        Logger3.info(TAG, "[" + processName + "]: returned.");
    }

    /**
     * Registers three sources of sync items: the panel host items, the launcher's cloud items, and
     * the action handler's listeners.
     */
    private void registerCloudSync() {
        CloudSyncManager.Companion.register(ModuleRouter.getService(PanelHost.class).getItems());
        CloudSyncManager.Companion.register(ModuleRouter.getModule(LauncherFactory.class).getCloudItems());
        CloudSyncManager.Companion.register(ModuleRouter.getService(GubaActionHandler.class).getCloudSyncListeners());
    }

    /**
     * 注册启动安全检查
     */
    private void registerStartupCheck() {
        // The policy is installed only in test builds. Off the main thread it asks AppUtil2
        // whether the app is in the foreground; on the main thread it uses the lifecycle manager's
        // started state; if the foreground check throws, the start is allowed.
        if (isTestEnvironment()) {
            ServiceStarter.setBackgroundChecker(new ServiceStarter.BackgroundStartPolicy() {
                @Override
                public boolean isBackgroundStartAllowed() {
                    try {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            return AppUtil2.isAppInForeground(AppContextHolder.get());
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return true;
                    }
                    return ActivityLifecycleManager.getInstance().isStarted();
                }
            });
        }
    }


    // 预加载需要提前初始化的类
    private static void preloadClasses() {
        // Class.forName loads and initializes each class. Each try group stops at its first
        // failure but the next group still runs: if the second protocol class fails, the remaining
        // seven in that group are skipped while CustomURL still loads.
        try {
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5068.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5028.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5056.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5512.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5501.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5516.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5059.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5012.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5514.a");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class.forName("com.elveza.android.util.CustomURL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class.forName("com.elveza.stock.manager.JingJiDuiLieNameManager");
            Class.forName("com.elveza.config.AllAppConfig");
            Class.forName("com.elveza.config.FallgroundConfig");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only in test builds. It sums the sizes of all category sets: two categories holding 3
     * and 5 items log class count 2 and item count 8.
     */
    private void checkConfigClasses() {
        // 测试环境做所有配置类检查
        if (isTestEnvironment()) {
            try {
                int size = 0;
                for (Set<Object> sets : ConfigRegistry.categoryConfigs.values()) {
                    size += sets.size();
                }
                Logger2.info(TAG, "config class count:" + ConfigRegistry.categoryConfigs.size());
                Logger2.info(TAG, "config item count:" + size);
            } catch (final Throwable throwable) {
                // On failure the error is logged, then a toast and a delayed rethrow are posted to
                // the main looper.
                Logger3.error(TAG, "checkAllConfigClass", throwable);
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Shows the cause's message when there is a cause, else the throwable's
                        // own message.
                        EMToast.show("配置类检查异常:" + (throwable.getCause() == null ? throwable : throwable.getCause())
                                .getMessage());

                        // After 1000 ms the original throwable is thrown on the main thread, where
                        // nothing catches it.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // 在主线程重新抛出原异常
                                throw this.<RuntimeException>rethrow(throwable);
                            }

                            // The cast to T is unchecked and erased, so any Throwable, checked or
                            // not, is thrown unchanged; the RuntimeException return type lets the
                            // caller write throw.
                            @SuppressWarnings("unchecked")
                            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                                throw (T) thrown;
                            }
                        }, 1000);
                    }
                });
            }
        }
    }

    /**
     * Sets up NetworkLog logging through Logger3 and adds a header interceptor to its client.
     */
    private void initNetwork() {
        //初始化网络库的API
        NetworkLog.init(this);
        NetworkLog.setDebug(isTestEnvironment());
        NetworkLog.setLogPrinter(new NetworkLogger.Printer() {
            @Override
            public void info(String tag, String msg) {
                com.elveza.android.util.log.Logger3.info(tag, msg);
            }

            @Override
            public void error(String tag, String msg, Throwable error) {
                com.elveza.android.util.log.Logger3.error(tag, msg, error);
            }
        });

        //添加网络请求拦截器
        final String packageName = AppUtil2.getPackageName3();
        // Package, version and channel values are read once here and reused for every request.
        final String versionName = AppUtil2.getVersionName();
        final String channelId = AppUtil2.getChannelId();
        final String preinstallChannel = com.elveza.third.channel.ChannelManager.getPreinstallChannel();
        // When the fake-channel test flag is on, the test preinstall label replaces the real
        // channel.
        final String extChannel = TestConfig.isFakeHWChannelEnabled.get() ? "test_preinstall" : com.elveza.third.channel.ChannelManager.getChannel();

        {
            // Each request gets the fixed headers from the captured values, while the token and
            // encoded device ID are read fresh per request; a null value becomes an empty header.
            NetworkLog.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    String gToken = com.elveza.android.berlin.startup.SecurityTokenManager.getInstance().getGToken();
                    String modelName = getEncodedDeviceId();
                    Request.Builder builder = chain.request().newBuilder()
                            .addHeader("EM-OS", "Android")
                            .addHeader("EM-PKG", packageName)
                            .addHeader("EM-VER", versionName)
                            .addHeader("EM-GT", gToken == null ? "" : gToken)
                            .addHeader("EM-MD", modelName == null ? "" : URLEncoder.encode(modelName))
                            .addHeader("EM-CHL", channelId)
                            .addHeader("EM-GV", "fded0e1ce");
                    // The two channel headers are added only when their value is non-empty.
                    if (!TextUtils.isEmpty(preinstallChannel)) {
                        builder.addHeader("EM-HW-CHL", preinstallChannel);
                    }
                    if (!TextUtils.isEmpty(extChannel)) {
                        builder.addHeader("EM-HW-EXT-CHL", extChannel);
                    }
                    return chain.proceed(builder.build());
                }
            });

            // 拦截器注册完成后，初始化
            ((AntiHijackManager) null).setup(this, isTestEnvironment(), NetworkLog.getClient());
        }
    }

    /**
     * Base64-encodes the device ID bytes without line breaks and trims them, so "abc" becomes
     * "YWJj"; any exception, such as a null ID, yields an empty string.
     */
    private static String getEncodedDeviceId() {
        String encoded = "";
        try {
            encoded = CodecHolder.Base642.encode(DeviceUtils2.getDeviceIdFor(AppContextHolder.get()).getBytes(), Base64.NO_WRAP).trim();
        } catch (Exception e) {

        }
        return encoded;
    }

    /**
     * 检查当前进程名是否以后缀结尾
     */
    protected static boolean isProcessWithSuffix(Context context, String suffix) {
        // Uses AppUtil2's process name; a null name gives false.
        return endsWithSuffix(AppUtil2.getCurrentProcessName(context), suffix);
    }

    /**
     * 检查进程名是否以后缀结尾
     */
    private static boolean endsWithSuffix(String processName, String suffix) {
        // For example "pkg:ext" with ":ext" is true, and a null name is false.
        return processName != null && processName.endsWith(suffix);
    }

    private boolean isMainProcess(String processName) {
        // Exact match only: "pkg" is the main process, "pkg:ext" is not, and null is not.
        return processName != null && processName.equals(getPackageName());
    }

    private static void initSocialSdk() {
        // User info is restored before the social SDK is configured.
        AccountUtil.restoreUserInfo();

        //初始化微信参数
        com.vellebex.android.socialsdk.SocialConfig.setWechatCredentials(
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_wid)),
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_ws))
        );
        com.vellebex.android.socialsdk.SocialConfig.setWechatExtra(
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_w_pid))
        );
        // The login type is the int value of a config entry.
        com.vellebex.android.socialsdk.SocialConfig.setLoginType(AccountConfig.miniProgramVersion.get().intValue());

        //初始化qq参数
        com.vellebex.android.socialsdk.SocialConfig.setQqAppId(
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_qid))
        );

        //初始化微博参数
        com.vellebex.android.socialsdk.SocialConfig.setWeiboCredentials(
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_sid)),
                StringResUtil.getString3(R.string.emkey_sru)
        );

        //初始化华为参数
        com.vellebex.android.socialsdk.SocialConfig.setWechatAppIdParam(
                StringResUtil.getString3(R.string.emkey_huawei_appid)
        );

        //初始化电信
        com.vellebex.android.socialsdk.SocialConfig.setExtraPairOne(
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_ct_appid)),
                StringResUtil.getString3(R.string.emkey_ct_appsecret)
        );
        //初始化移动
        com.vellebex.android.socialsdk.SocialConfig.setExtraPairTwo(
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_cm_appid)),
                StringResUtil.getString3(R.string.emkey_cm_key)
        );
        //初始化联通
        com.vellebex.android.socialsdk.SocialConfig.setExtraPairThree(
                CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_cu_key)),
                StringResUtil.getString3(R.string.emkey_cu_public_key)
        );

        // Configure runs last, after every credential setter above.
        com.vellebex.android.socialsdk.SocialSdk.configure(AppContextHolder.get());
    }

    /**
     * Finds the running process whose pid equals this one; a null list, no match or any exception
     * returns null.
     */
    private static String getProcessName(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return processName;
    }

    /**
     * Reads the current skin on each call: WHITE and BLACK map to the same IM themes, and any
     * other skin maps to CLASSIC.
     */
    private IMSkinThemeInterface skinThemeInterface = new IMSkinThemeInterface() {
        @Override
        public EmIMTheme getSkinTheme() {
            if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                return EmIMTheme.WHITE;
            } else if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
                return EmIMTheme.BLACK;
            }
            return EmIMTheme.CLASSIC;
        }
    };

    /**
     * Both jumps ignore the passed context and navigate with the application context.
     */
    private IMNavigationInterface navigationInterface = new IMNavigationInterface() {

        @Override
        public void jumpToPersonalHomePage(Context context, String userId) {
            Router.newBuilder("guba", "userHome").put("uid", userId).put("anchor", 0).navigate(AppContextHolder.get());
        }

        @Override
        public void jumpToLoginPage(Context context) {
            Router.newBuilder("account", "login").navigate(AppContextHolder.get());
        }
    };
    // 私信SDK账户相关信息
    private IMAccountInterface accountInterface = new IMAccountInterface() {
        // 获取用户uid
        @Override
        public String getUserId() {
            // Each getter reads AccountManager.user on every call, so the IM SDK sees the current
            // login state.
            return AccountManager.user.getUID();
        }

        // 获取用户昵称
        @Override
        public String getNickName() {
            return AccountManager.user.getNickName();
        }

        // 获取用户PI参数
        @Override
        public String getPI() {
            return AccountManager.user.getPI();
        }

        @Override
        public String getCToken() {
            return AccountManager.user.getCToken();
        }

        @Override
        public String getUToken() {
            return AccountManager.user.getUToken();
        }

        // 获取DeviceId
        @Override
        public String getDeviceId() {
            return DeviceUtils2.getDeviceIdFor(AppContextHolder.get());
        }

        @Override
        public String getOpenAccountUrlParams() {
            // Returns null to the IM SDK for the open-account parameters.
            return null;
        }
    };
}
