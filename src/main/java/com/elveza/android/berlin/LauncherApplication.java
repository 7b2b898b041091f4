/*
 * Sets up the app process at startup, with different work per process. attachBaseContext installs
 * MultiDex and loads a hot patch unless a preference turns it off. onCreate then initializes
 * modules, logging, analysis settings, APIs, the social SDK and themes. It runs extra setup chosen
 * by matching this pid in the running-process list, then shared network, cache, push and skin
 * setup, with class preloading and config-class checks on a background thread. A process whose
 * name ends with ":multidex" only calls through to Application in both callbacks. Subclasses
 * supply isTestEnvironment(), which picks test or live settings throughout.
 */
package com.elveza.android.berlin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.account.init.AccountInitializer;
import com.elveza.android.activity.configactivity.DexUtils;
import com.elveza.android.api.core.ApiManager;
import com.elveza.android.berlin.init.BerlinAppManager;
import com.elveza.android.berlin.init.BerlinInitializer;
import com.elveza.android.berlin.util.LogEventProvider;
import com.elveza.android.broadcast.ConnectivityReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.kline.config.KLineThemeConfigs;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.logevent.AnalysisSettings;
import com.elveza.android.logevent.LogEventAgent;
import com.elveza.android.modulemlive.LiveModuleInitializer;
import com.elveza.android.network.info.NetworkNameHolder;
import com.elveza.android.network.manager.NetworkManager;
import com.elveza.android.network.nsm.NsmManager;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.util.PushNetworkUtil;
import com.elveza.android.theme.ThemeHelper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.BitmapUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.UniqueIdHelper;
import com.elveza.android.util.haitunutil.core.HaitunUtilInitializer;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AnalysisConfig;
import com.elveza.config.PushConfig;
import com.elveza.config.base.ConfigChangeListener;
import com.elveza.connect.sdk.core.ConnSdk;
import com.elveza.emlive.sdk.core.EmLiveCore;
import com.elveza.hotpatch.prefs.HotPatchPreferences;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.nuwa.HotPatchLoader;
import com.elveza.nuwa.NuwaException;
import com.elveza.nuwa.util.HotPatchUtils;
import com.elveza.push.PushConstants;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.threadpool.EMThreadFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import skin.lib.SkinManager;

public abstract class LauncherApplication extends Application {

    public LauncherApplication() {
    }

    /**
     * True selects test configuration: debug logging, the test analysis URLs, and the test flag
     * passed to the API, live, logger and connection SDK setup.
     */
    public abstract boolean isTestEnvironment();

    @Override
    protected void attachBaseContext(Context context) {
        // The ":multidex" process only gets its base context attached; MultiDex, logging and hot
        // patch setup are all skipped there.
        if (isProcessWithSuffix(context, ":multidex")) {
            super.attachBaseContext(context);
        } else {
            try {
                super.attachBaseContext(context);
                // MultiDex.install runs right after the base context is attached and before any
                // other setup, so the steps after it can load classes from secondary dex files.
                MultiDex.install(this);
                //热修复
                LogFactory.init(context);
                Logger2.setDebug(isTestEnvironment());
                HotPatchLoader.init(this);
                // The switch defaults to "on", so a missing preference still loads the patch; any
                // other stored value skips loading.
                String hotPatchEnable = HotPatchPreferences.getString(context, "hot_patch_enable_key", "on");
                Logger2.info(logTag, "hotPatch enable status:" + hotPatchEnable);
                if (!"on".equals(hotPatchEnable)) {
                    Logger2.info(logTag, "do not load hotPatch");
                } else {
                    Logger2.info(logTag, "start to load hotPatch");
                    // The load status is written only after loadPatch returns without throwing.
                    HotPatchLoader.loadPatch(this, HotPatchUtils.getPatchPath(this), true);
                    HotPatchPreferences.putString(context, "hot_patch_load_status", "已经加载");
                }
            } catch (NuwaException e) {
                // A NuwaException from init or loading is logged and the status is recorded as not
                // loaded; other runtime exceptions are only printed, so startup goes on in both
                // cases.
                Logger2.error(logTag, e.getMessage());
                HotPatchPreferences.putString(context, "hot_patch_load_status", "未加载");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        // Same split as attachBaseContext: the ":multidex" process does nothing beyond
        // Application.onCreate.
        if (isProcessWithSuffix(this,":multidex")) {
            super.onCreate();
        } else {
            // These three run first; later steps such as initSocialSdk and the push config
            // listeners read AppContext.get().
            ModuleManager.init(this);
            AppContext.init(this);
            HaitunUtilInitializer.init(this);

            AppUtils.init(true);

            LogEventAgent.init(isTestEnvironment(), this, new LogEventProvider(), ThemeHelper.getCurrentTheme(), AppUtils.getAppVersion(), AppUtils.getAppChannel());
            LogEventAgent.uniqueId = UniqueIdHelper.getUniqueId(this);

            //初始化analysis
            AnalysisSettings.analysisFirstVisitUrl = AnalysisConfig.analysisFirstVisitUrl.get();
            AnalysisSettings.analysisSessionUrl = AnalysisConfig.analysisSessionUrl.get();
            AnalysisSettings.analysisCrashUrl = AnalysisConfig.analysisCrashUrl.get();
            // The detail and simple URLs switch on isTestEnvironment, while the first-visit,
            // session and crash URLs use get() in both environments.
            AnalysisSettings.analysisDetailUrl = isTestEnvironment() ? AnalysisConfig.analysisDetailUrl.getTestConfig() : AnalysisConfig.analysisDetailUrl.get();
            AnalysisSettings.analysisSimpleUrl = isTestEnvironment() ? AnalysisConfig.analysisSimpleUrl.getTestConfig() : AnalysisConfig.analysisSimpleUrl.get();
            //是否启用analysis数据上报功能
            AnalysisSettings.enabled = false;
            // super.onCreate() runs only after logging and analysis settings are set; analysis
            // upload has just been disabled whatever URLs were configured.
            super.onCreate();

            //初始化API
            ApiManager.getInstance().init(this,isTestEnvironment());

            //初始化分享登录sdk
            initSocialSdk();

            ThemeHelper.init();
            BerlinAppManager.getInstance().init(this);
            // 初始化Berlin
            BerlinInitializer.getInstance().init(this);

            // Each process scans the running-process list for its own pid to choose its extra
            // setup; at most one branch runs before the loop breaks.
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();  //获取当前运行的进程列表

            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                // The main process is the entry whose name equals the package name exactly and
                // whose pid is ours; only it registers the connectivity and unlock receivers, kept
                // in BerlinActivityHolder.
                if (getPackageName().equals(process.processName) && process.pid == android.os.Process.myPid()) {  //判断是否是主进程
                    //注册网络状态监听
                    BerlinActivityHolder.connectivityReceiver = new ConnectivityReceiver();
                    IntentFilter filter1 = new IntentFilter();
                    filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(BerlinActivityHolder.connectivityReceiver,filter1);

                    BerlinActivityHolder.unlockedScreenReceiver = new UnLockedScreenReceiver();
                    IntentFilter filter2 = new IntentFilter();
                    filter2.addAction(Intent.ACTION_USER_PRESENT);
                    registerReceiver(BerlinActivityHolder.unlockedScreenReceiver,filter2);

                    // 初始化NSM
                    try {
                        // Any exception from NSM setup is caught and dropped, so the live setup
                        // after it still runs.
                        NsmManager.getInstance().init(this);
                    } catch(Exception e) {
                    }

                    // 初始化直播SDK
                    LiveModuleInitializer.init(this, false, isTestEnvironment());

                    break;
                } else if (!TextUtils.isEmpty(process.processName)){
                    // Secondary processes match by substring on the name plus our pid. For
                    // example, a process named as the package plus ":live" with our pid lands here
                    // and calls the live initializer with true where the main process passes
                    // false.
                    if (process.processName.contains(":live") && process.pid == android.os.Process.myPid()) {
                        // 初始化直播SDK
                        LiveModuleInitializer.init(this, true, isTestEnvironment());
                        break;
                    } else if (process.processName.contains(":eastmoneymessage") && process.pid == android.os.Process.myPid()) {
                        // 初始化Logger
                        LogUtil.init(getString(R.string.app_name), this, isTestEnvironment());
                        // 消息中心进程初始化核心
                        EmLiveCore.init();
                        // A process that matches no branch leaves the loop with no per-process
                        // setup; every process except ":multidex" then runs the shared steps
                        // below.
                        break;
                    }
                }
            }

            // 初始化network
            NetworkManager.init(this);

            //初始化BitmapUtil
            BitmapUtil.init(this, R.drawable.transparent, R.drawable.transparent);

            // 初始化缓存数据库
            CacheDatabase.init(this);

            //初始化ConnSdk
            ConnSdk.init(this, isTestEnvironment());

            //获取networkName
            NetworkNameHolder.networkName = PushNetworkUtil.getNetworkName(this);

            // 初始化主题功能
            SkinManager.init(this);

            //初始化推送相关配置
            initPushConfig();

            //执行一些初始化操作在子线程中。
            EMThreadFactory.newThread().start(new Runnable() {
                // Runs on the new thread, so onCreate does not wait for it and any exception from
                // checkAllConfigClasses is thrown on that thread.
                @Override
                public void run() {
                    //注册k线主题配置
                    KLineThemeConfigs.register();

                    //提前加载协议类
                    preloadProtocolClasses();
                    //检查所有的配置是否正常。
                    checkAllConfigClasses();
                }
            });

            // Runs last on the main thread, possibly before the background preloading has
            // finished.
            AppUtils.postInit(isTestEnvironment());
        }
    }

    /**
     * Loads and statically initializes the listed classes through Class.forName. The protocol
     * classes share one try block, so one failure stops the rest of that list. The two later
     * classes have their own blocks and are attempted regardless. Each failure is only printed.
     */
    private static void preloadProtocolClasses() {

        try {
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5068.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5028.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5056.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.r.a");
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
            Class.forName("com.elveza.util.JingJiDuiLieNameManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Being static, it is set when the class initializes, before attachBaseContext uses it, even
     * though it is declared below that method.
     */
    private static final String logTag = LauncherApplication.class.getSimpleName();

    /**
     * Gets every class name in the app's dex files from DexUtils and loads each one whose name
     * contains "com.elveza.config" with Class.forName, running its static initializers. Names with
     * "$" are skipped, e.g. "com.elveza.config.PushConfig$HostPort" is skipped while
     * "com.elveza.config.PushConfig" is loaded. Any Throwable, including one from a static
     * initializer, is logged and rethrown as a RuntimeException.
     */
    private void checkAllConfigClasses() {
        try {
            //后台检查所有配置类是否正常载入
            List<String> classNames = DexUtils
                    .getClassNames(getApplicationContext());
            for (String className : classNames) {
                if (className.contains("com.elveza.config") && !className.contains("$")) {// 过滤内部类
                    Class.forName(className);
                }
            }
        } catch (Throwable t) {
            Logger3.error(logTag, "checkAllConfigClass", t);
            t.printStackTrace();
            throw new RuntimeException("配置类检查异常");
        }
    }

    /**
     * Starts PushManager, attaches two config change listeners, then loads the push defaults
     * before PushConstants.init is called.
     */
    private void initPushConfig() {
        PushManager.init(this);
        //当"是否使用小米推送"的配置，有变化的时候，取消注册。
        PushConfig.isMiPush.setOnConfigChangedListener(new ConfigChangeListener<Boolean>() {
            @Override
            public void onConfigChanged(Boolean oldValue, Boolean newValue) {
                // Unregisters only when the value changes to false: true to false unregisters,
                // while false to false or false to true does nothing.
                if (oldValue != newValue && !newValue) {
                    MiPushClient.unregisterPush(AppContext.get());
                }
            }
        });

        PushConfig.hostAndPort.setOnConfigChangedListener(new ConfigChangeListener<PushConfig.HostPort>() {
            @Override
            public void onConfigChanged(PushConfig.HostPort oldValue, PushConfig.HostPort newValue) {
                // A changed host and port reconnects push with the user id taken from the current
                // account; an equal pair leaves the connection alone.
                if (!oldValue.equals(newValue)) {
                    PushManager.reconnect(false, PushConstants.getUserId(AccountManager.currentAccount));
                }
            }
        });
        PushConstants.loadDefaults();
        PushConstants.init(this);
    }

    /**
     * Finds the running-process entry with our pid and tests its name's suffix. Returns false when
     * the list is null, no entry matches, or any exception is thrown, so callers then take the
     * full setup path.
     */
    private static boolean isProcessWithSuffix(Context context, String suffix) {
        try {
            int pid = android.os.Process.myPid();
            String processName = null;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
            // For example, a process named "com.elveza.android.gubaproj:multidex" with suffix
            // ":multidex" gives true.
            return processName != null && processName.endsWith(suffix);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化分享登录SDK
     */
    private static void initSocialSdk() {
        //初始化account
        AccountInitializer.init();
        // 初始化自选股
        SelfStockManager.getInstance().init();
        // The two exact package names each get their own social SDK variant and any other package
        // gets the default one; all three variants end with SocialSdk.configure on the app
        // context.
        if (AppContext.get().getPackageName().equals("com.elveza.android.gubaproj")) {
            initGubaSocialSdk();
        } else if (AppContext.get().getPackageName().equals("com.elveza.android.tokyo")) {
            initTokyoSocialSdk();
        } else {
            initDefaultSocialSdk();
        }
    }

    /**
     * The three variants differ only in which c_2 entry runs before the shared configure call.
     */
    private static void initDefaultSocialSdk() {
        //初始化分享登录sdk
        com.vellebex.android.socialsdk.c_2.a();
        com.vellebex.android.socialsdk.SocialSdk.configure(AppContext.get());
    }

    private static void initGubaSocialSdk() {
        //初始化分享登录sdk
        com.vellebex.android.socialsdk.c_2.b();
        com.vellebex.android.socialsdk.SocialSdk.configure(AppContext.get());
    }

    private static void initTokyoSocialSdk() {
        //初始化分享登录sdk
        com.vellebex.android.socialsdk.c_2.c();
        com.vellebex.android.socialsdk.SocialSdk.configure(AppContext.get());
    }
}
