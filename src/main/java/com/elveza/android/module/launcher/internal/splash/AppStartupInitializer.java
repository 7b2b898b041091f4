/*
 * Runs the app's one-time startup work. On the first init call it starts a fixed sequence of
 * config downloads, market-data list refreshes and listener registrations, and moves that work to
 * a new background thread when called from the main thread. A single instance holds an initialized
 * flag guarded by its own lock, so repeated init calls do nothing until onExit clears the flag.
 * initServices runs the steps in order, starting with initRemoteConfig, which reads cached config
 * values, sends log events, and registers ConfigDownloadManager callbacks that refresh settings,
 * post EventBus events and cache images as config groups are checked.
 */
package com.elveza.android.module.launcher.internal.splash;

import android.os.Looper;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.emoji.EmojiUpdateRegistry;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.session.ActiveChangeListener;
import com.elveza.android.berlin.startup.NativeCrashReporter;
import com.elveza.android.berlin.startup.SecurityTokenManager;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.EmSEConfig;
import com.elveza.config.HomeConfig;
import com.elveza.config.IMBulletConfig;
import com.elveza.config.MessageFlagConfig;
import com.elveza.config.NativeCrashConfig;
import com.elveza.config.NewsConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.threadpool.ThreadPoolManager;
import com.elveza.staticconfig.StaticConfigManager;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.ConfigDownloadManager;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.home.config.PassportConfigManager;
import com.elveza.home.config.ShareImageCache;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.priceboard.PriceBoardLoader;
import com.elveza.imbullet.BulletConfigManager;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.stock.manager.ConvertibleBondManager;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.manager.JingJiDuiLieNameManager;
import com.elveza.stock.manager.OptionIndexManager;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.manager.RzrqCodeArrayManager;
import com.elveza.stock.manager.WarrantIssuerManager;
import com.elveza.stock.manager.XinSanBanManager;

import org.greenrobot.eventbus.EventBus;

public class AppStartupInitializer {

    private final static String TAG = "a";

    /**
     * Created lazily by getInstance with double-checked locking on the class object; the private
     * constructor keeps other code from creating instances.
     */
    private static AppStartupInitializer instance;

    /**
     * Set by the first init and cleared by onExit; it is only read or written inside those two
     * synchronized methods, so both share the instance lock.
     */
    private boolean initialized = false;

    private AppStartupInitializer() {

    }

    public static AppStartupInitializer getInstance() {
        if (instance == null) {
            synchronized (AppStartupInitializer.class) {
                if (instance == null) {
                    instance = new AppStartupInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化服务，在主线程调用时切换到子线程执行
     */
    public synchronized void init() {
        // The flag is set before any work starts, so a second call returns at once while services
        // are still initializing on the background thread.
        if (!initialized) {
            initialized = true;

            Logger3.debug(TAG, "init");
            // On the main thread the work runs on a new thread and init returns immediately. Off
            // the main thread, initServices runs synchronously on the caller's thread while this
            // lock is held, so a concurrent onExit waits for it.
            if (isMainThread()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initServices();
                    }
                }).start();
            } else {
                initServices();
            }
        }
    }

    /**
     * 重置初始化标记
     */
    public synchronized void onExit() {
        // Only clears the flag and cancels nothing already started, so the next init runs every
        // step again, including setting the ConfigDownloadManager listeners again.
        initialized = false;

        Logger3.debug(TAG, "exit");
    }

    /**
     * 依次初始化各项服务
     */
    private void initServices() {

        // Steps run one after another on the same thread in this order; nothing here catches
        // exceptions, so a step that throws skips every step after it.
        initRemoteConfig();

        initMarginTradeTargets();

        initBrokerList();

        initWarrantIssuers();

        initRelatedStockBonds();

        initStockManager();

        initTradeManagers();

        OptionIndexManager.refreshOptionCodes();

        ConvertibleBondManager.init();

        initIMBullet();
    }

    private void initRemoteConfig() {
        // Applies the cached advisory logo before any download completes; a blank or null value
        // keeps NewsConfig's existing share-image URL, which the log line then reports.
        String newsShareImageUrl = AppConfigManager.getInstance().getAdvisoryLogo();
        if (StringUtil.isNotBlank(newsShareImageUrl)) {
            NewsConfig.URL_NEWS_SHARE_IMAGE = newsShareImageUrl;
        }
        Logger2.info("AppConfigManager", "init news share image url, url is " + NewsConfig.URL_NEWS_SHARE_IMAGE);

        LogEventDispatcher.sendKeyValue(BaseActionEvent.APP_CONFIG_EVENT, BaseActionEvent.APP_CONFIG_KEY);
        // The listener tags the config event with the current account UID whenever the active
        // state changes.
        LogEventDispatcher.sendAsyncRequest("appConfig", BaseActionEvent.APP_CONFIG_EVENT, 1, 25, new ActiveChangeListener() {
            @Override
            public void onActiveChanged(boolean isActiveUser) {
                LogEventDispatcher.reserved(BaseActionEvent.APP_CONFIG_EVENT, AccountManager.accountInfo.getUID());
            }
        });

        ConfigDownloadManager downloadManager = ConfigDownloadManager.getInstance();
        downloadManager.setConfigListener(new ConfigDownloadManager.ConfigListener() {
            @Override
            public void onMainConfigChecked(boolean isUpdate) {
                // Each main-config check, whether or not it updated, marks the config event
                // successful and tags it with the current UID.
                LogEventDispatcher.sendSuccessEvent(BaseActionEvent.APP_CONFIG_EVENT, BaseActionEvent.APP_CONFIG_KEY, true);
                LogEventDispatcher.reserved(BaseActionEvent.APP_CONFIG_EVENT, AccountManager.accountInfo.getUID());
            }

            @Override
            public void onMainConfigUpdated() {
            }

            @Override
            public void onIndexConfigChecked(boolean isUpdate) {
                // Every index-config check, updated or not, posts a HomeEvent of type 10000 on the
                // default EventBus.
                HomeEvent homeEvent = (HomeEvent) new HomeEvent().type(10000);
                EventBus.getDefault().post(homeEvent);
            }

            @Override
            public void onCommonConfigChecked(boolean isUpdate) {

                // 缓存启动图片与资讯分享图片
                if (!TextUtils.isEmpty(HomeConfig.startupImageUrl.get())) {
                    ShareImageCache.getInstance().downloadImage(HomeConfig.startupImageUrl.get(), 1);
                }
                String imageUrl = AppConfigManager.getInstance().getAdvisoryLogo();
                if (!TextUtils.isEmpty(imageUrl)) {
                    NewsConfig.URL_NEWS_SHARE_IMAGE = imageUrl;
                    ShareImageCache.getInstance().downloadImage(imageUrl, 2);
                }

                if (isUpdate) {
                    PassportConfigManager.getInstance().parseConfig(false);
                }
            }

            @Override
            public void onAdConfigChecked(boolean isUpdate) {

            }

            @Override
            public void onMeConfigChecked(boolean isUpdate) {

            }

            @Override
            public void onAllConfigsLoaded() {
                Logger3.info(TAG, "onCommonConfigDownloadComplete!");
                // Once all groups are loaded, AppConfigManager is refreshed and then current
                // switch values are pushed into the security-token consent, native crash reporting
                // (with its file-output option) and the message badge.
                AppConfigManager.getInstance().refresh();

                boolean consent = EmSEConfig.isEnable.get();
                SecurityTokenManager.getInstance().setConsent(consent);
                NativeCrashReporter.initialize(NativeCrashConfig.isEnable.get(), NativeCrashConfig.isWriteToFile.get());

                // The fallground listener is only registered here, after all configs have loaded,
                // and checkModules runs only when its callback reports an update.
                downloadManager.setFallgroundListener(isUpdate -> {
                    Logger3.info(TAG, "onFallGroundConfigPraseComplete! isUpdate:" + isUpdate);
                    // 如果配置更新了那么刷新一下
                    if (isUpdate) {
                        FallGroundManager.checkModules();
                    }
                });
                // 消息中心角标
                MessageCounter.setBadgeEnabled(MessageFlagConfig.badgeEnabled.get());

                ModuleRouter.getService(HybridHost.class).reload();
            }
        });
        // Starts the trade and HK/US config requests; PassportDynConfigManager.getInstance is
        // called with its result discarded.
        TradeGlobalConfigManager.getInstance().requestRefresh();
        TradeConfigManager.getInstance().sendRequest();
        HkUsaGlobalConfigManager.pushTradeUrls().requestRefresh();
        HkUsaHomeConfigManager.getInstance5().sendRequest();
        PassportDynConfigManager.getInstance();

        ThreadPoolManager.init();

        initBigFace();

        // Posts a HomeEvent of type 10001 only when the medal callback reports an update.
        ConfigDownloadManager.getInstance().setMedalListener(isUpdate -> {
            if (isUpdate) {
                HomeEvent event = (HomeEvent) new HomeEvent().type(10001);
                EventBus.getDefault().post(event);
            }
        });

        // Both getInstance calls discard their result; only obtaining the instances matters here.
        PriceBoardLoader.getInstance();

        StaticConfigManager.getInstance();
    }

    private void initBrokerList() {
        JingJiDuiLieNameManager.getBrokerNameList();
    }

    private void initWarrantIssuers() {
        WarrantIssuerManager.getWarrantIssuerList();
    }

    private void initRelatedStockBonds() {
        //更新可转债、正股对应数据
        RelatedStockBondManager.update();
    }

    private void initStockManager() {
        //更新融资融券信息
        RzrqCodeArrayManager.refreshCodes();
    }

    //更新新三板相关列表
    private void initTradeManagers() {
        XinSanBanManager.updateStockList();
        XinSanBanManager.updateOCRelationList();
    }

    private void initMarginTradeTargets() {
        // Runs second in initServices, right after initRemoteConfig has set up the config
        // listeners.
        HKMarginTradeTargetManager.getInstance().refresh();
    }

    private void initIMBullet() {
        // When the config marks IM bullets deprecated, no bullet config is fetched.
        if (IMBulletConfig.isDeprecated.get()) {
            return;
        }

        BulletConfigManager
                .getInstance()
                .fetchConfig();
    }

    private void initBigFace() {
        // Installs the big-face listener through the GubaActionHandler service, then registers an
        // emoji listener that calls EmojiUpdateRegistry.update on every callback, whether or not
        // isUpdate is true.
        ModuleRouter.getService(GubaActionHandler.class).initBigFaceListener();

        ConfigDownloadManager.getInstance().setEmojiListener(isUpdate -> {
            Logger3.info(EmojiUpdateRegistry.TAG, "onEmojiFallGroundConfigPraseComplete! isUpdate:" + isUpdate);
            EmojiUpdateRegistry.update();
        });
    }

    private boolean isMainThread() {
        try {
            // True when this thread's looper is the main looper. Any Throwable counts as the main
            // thread, so init then starts a background thread.
            return !(Looper.getMainLooper() != Looper.myLooper());
        } catch (Throwable e) {
            return true;
        }
    }
}
