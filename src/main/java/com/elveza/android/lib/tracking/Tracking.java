/*
 * Static entry points for event, page, crash and configuration calls of the tracking library. Most
 * methods forward to the object from TrackBuilder.getInstance; a few write TrackingConfig fields
 * directly or reach Dispatcher2, CrashHandler, GrayConfigManager or TrackUploadHelper. Events are
 * built either with EventBuilder or through the trackView overloads, which all end in the
 * six-argument trackView. Start-up runs in order: build a Config with newConfig, call its init to
 * write settings and initialise the tracker, then call start to check for cached uploads. Many
 * methods are aliases that pass their arguments through unchanged.
 */
package com.elveza.android.lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.lib.tracking.core.http.HttpClient.ResponseCallback;
import com.elveza.android.lib.tracking.core.log.Dispatcher2;
import com.elveza.android.lib.tracking.core.log.LogMarker;
import com.elveza.android.lib.tracking.core.log.LogWriter;
import com.elveza.android.lib.tracking.core.TracklogTrackConfig;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.crash.CrashHandler;
import com.elveza.android.lib.tracking.filter.AppInfoProvider;
import com.elveza.android.lib.tracking.filter.EventTransformer;
import com.elveza.android.lib.tracking.filter.ViewDataTransformer;
import com.elveza.android.lib.tracking.manager.GrayConfigManager;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 数据采集工具
 */
public class Tracking {

    /**
     * Each call goes through TrackBuilder.getInstance, and the setters below all act on what it
     * returns.
     */
    public static TrackBuilder getTracker() {
        return TrackBuilder.getInstance();
    }

    //======================================== 事件上报 ========================================
    public static EventBuilder newEvent(String eventName, View view) {
        // The builder sends nothing until send or one of its aliases is called on it.
        return new EventBuilder(eventName, view);
    }

    /**
     * create, event, build, clickEvent, click and recordCustomEvent are plain aliases of newEvent.
     * None of them sets a type, so their events stay "click" unless setEventType is called.
     */
    public static EventBuilder create(String eventName, View view) {
        return newEvent(eventName, view);
    }

    public static EventBuilder event(String eventName, View view) {
        return newEvent(eventName, view);
    }

    public static EventBuilder build(String eventName, View view) {
        return newEvent(eventName, view);
    }

    public static EventBuilder clickEvent(String eventName, View view) {
        return newEvent(eventName, view);
    }

    public static EventBuilder click(String eventName, View view) {
        return newEvent(eventName, view);
    }

    public static EventBuilder recordCustomEvent(String eventName, View view) {
        return newEvent(eventName, view);
    }

    /**
     * Sends without a view or params; the type is whatever the caller passes, with no click
     * default.
     */
    public static void logEvent(String eventName, String eventType) {
        trackEventWithType(eventName, eventType);
    }

    public static void track(View view, String eventName, String eventType) {
        trackViewWithType(view, eventName, eventType);
    }

    /**
     * Registers the fragment under pageName with no params.
     */
    public static void trackTab(Fragment fragment, String pageName) {
        trackFragmentName(fragment, pageName);
    }

    /**
     * 给view设置tag
     *
     * @param key 键
     * @param obj 值
     */
    public static void putViewTag(View v, String key, Object obj) {
        getTracker().setViewTagValue(v, key, obj);
    }

    public static void placeholder(String key) {

    }


    /**
     * 给当前页面打参数
     *
     * @param params 参数
     */
    public static void setActivityParams(Activity activity, HashMap<String, Object> params) {
        getTracker().setPageInfo(activity, params);
    }

    /**
     * 上报事件
     *
     * @param view      view
     * @param eventName 事件名
     * @param params    参数
     * @param eventType 事件类型
     * @param debug     是否debug模式
     */
    public static void trackView(View view, String eventName, HashMap<String, Object> params, String eventType, boolean debug, boolean immediate) {
        // All trackView overloads and the trackEvent variants end here. View and params may be
        // null, as the shorter forms pass null for them.
        getTracker().trackEvent(view, eventName, params, eventType, debug, immediate);
    }

    /**
     * 上报事件, 不立即发送
     */
    public static void trackView(View view, String eventName, HashMap<String, Object> params, String eventType, boolean debug) {
        trackView(view, eventName, params, eventType, debug, false);
    }

    /**
     * 上报事件，debug参数不生效
     *
     * @param view      view
     * @param eventName 事件名
     * @param params    参数
     * @param eventType 事件类型
     * @param debug     是否debug模式
     */
    public static void trackViewSimple(View view, String eventName, HashMap<String, Object> params, String eventType, boolean debug) {
        trackView(view, eventName, params, eventType, false, false);
    }

    /**
     * 设置事件名称、事件类型
     *
     * @param eventName 事件名称
     * @param eventType 事件类型
     */
    public static void trackEventWithType(String eventName, String eventType) {
        // Null view and null params, so only the name and type reach the tracker.
        trackView(null, eventName, null, eventType, false, false);
    }

    /**
     * 设置事件名称、事件类型
     *
     * @param view      view
     * @param eventName 事件名称
     * @param eventType 事件类型
     */
    public static void trackViewWithType(View view, String eventName, String eventType) {
        trackView(view, eventName, null, eventType, false, false);
    }

    /**
     * 设置事件标识符
     *
     * @param eventName 事件名
     */
    public static void trackEvent(String eventName) {
        // The type defaults to "click" and the view to null, matching EventBuilder's default type.
        trackView(null, eventName, null, "click", false, false);
    }

    /**
     * 设置事件标识符
     *
     * @param view      view
     * @param eventName 事件名
     */
    public static void trackView(View view, String eventName) {
        trackView(view, eventName, null, "click", false, false);
    }

    //======================================== 异常捕获 ========================================

    /**
     * 捕捉已捕获异常
     *
     * @param exception 异常实例
     * @param eventName 事件名称
     */
    public static void trackException(Context context, Throwable exception, String eventName) {
        getTracker().trackException(context, exception, eventName);
    }

    //======================================== 生命周期 ========================================

    /**
     * 设置activity的标识符
     *
     * @param activity activity
     */
    public static void trackActivity(Activity activity) {
        getTracker().trackActivity(activity);
    }

    /**
     * 设置fragment的标识符
     *
     * @param fragment 用support包下的fragment
     */
    public static void trackFragment(Fragment fragment) {
        getTracker().trackFragment(fragment);
    }

    /**
     * 获取页面的标识符
     *
     * @param pageName 页面名
     */
    public static String getIdentifier(String pageName) {
        return getTracker().getPageName(pageName);
    }

    /**
     * 退出activity的时候调用
     *
     * @param activity
     */
    public static void exitActivity(Activity activity) {
        // exitActivity and exitFragment both pass the object to trackObject, so one tracker call
        // handles leaving either kind of page.
        getTracker().trackObject(activity);
    }

    /**
     * 退出fragment的时候调用
     */
    public static void exitFragment(Fragment fragment) {
        getTracker().trackObject(fragment);
    }

    //======================================== 分页浏览 ========================================

    /**
     * 设置页面的标识符
     *
     * @param pageName 页面名
     * @param params   参数
     */
    public static void trackPage(String pageName, HashMap<String, Object> params) {
        // Forwards the name and params to trackObjectWithParams; params may be null.
        getTracker().trackObjectWithParams(pageName, params);
    }

    /**
     * One view of the named page: the page is entered and left at once, so one page record goes out.
     */
    public static void trackPageName(String pageName) {
        // A null identifier from getPageName skips the report entirely.
        String pageId = getIdentifier(pageName);
        if (pageId != null) {
            trackPage(pageId, null);
        }
    }

    /**
     * 设置fragment版本分页浏览的标签
     *
     * @param fragment fragment
     * @param pageName 页面名
     * @param params   参数
     */
    public static TrackBuilder trackFragmentWithParams(Fragment fragment, String pageName, HashMap<String, Object> params) {
        // Returns the tracker so that further configuration can be chained.
        return getTracker().setFragmentTab(fragment, pageName, params);
    }

    /**
     * 设置fragment版本分页浏览的标签
     *
     * @param fragment fragment
     * @param pageName 页面名
     */
    public static TrackBuilder trackFragmentName(Fragment fragment, String pageName) {
        return getTracker().setFragmentTab(fragment, pageName, null);
    }

    //======================================== 配置项 ========================================

    public static TrackBuilder setEventFilter(EventTransformer eventTransformer) {
        // The mapping is fixed. An EventTransformer becomes the tracker's basic info provider, a
        // ViewDataTransformer its user info provider, and an AppInfoProvider is added as a data
        // listener. setEventTransformer, setViewDataTransformer and setAppInfoProvider below do
        // the same.
        return getTracker().setBasicInfoProvider(eventTransformer);
    }

    public static TrackBuilder setEventCallback(ViewDataTransformer viewDataTransformer) {
        return getTracker().setUserInfoProvider(viewDataTransformer);
    }

    public static TrackBuilder setDataFilter(AppInfoProvider viewDataTransformer) {
        return getTracker().addDataListener(viewDataTransformer);
    }

    public static TrackBuilder setDebug(boolean enable) {
        return getTracker().setEnableLogFile(enable);
    }

    /**
     * 设置应用标识符
     *
     * @param appKey appKey
     */
    public static TrackBuilder setPageId(String appKey) {
        // The value is stored as the tracker's app key, as setAppKey further down also does.
        return getTracker().setAppKey(appKey);
    }

    /**
     * 设置产品ID
     *
     * @param productId 产品id
     */
    public static TrackBuilder setPageTitle(String productId) {
        // The value reaches the tracker as its product id.
        return getTracker().setProductId(productId);
    }

    /**
     * 设置用户ID
     *
     * @param trackingUuid uuid
     */
    public static TrackBuilder setUserId(String trackingUuid) {
        // Writes the shared config field directly rather than the tracker, and returns the tracker
        // only for chaining.
        TrackingConfig.userId = trackingUuid;
        return getTracker();
    }

    /**
     * @param sourceId source
     */
    public static TrackBuilder setSourceId(String sourceId) {
        // Stored as the tracker's channel2 value.
        return getTracker().setChannel2(sourceId);
    }

    /**
     * Set channel
     *
     * @param channel 渠道名称
     */
    public static void setChannel(String channel) {
        // The channel text is passed to the tracker's setDomain.
        getTracker().setDomain(channel);
    }

    /**
     * Set version
     *
     * @param version 版本
     */
    public static void setVersion(String version) {
        // The version text is passed to the tracker's setSessionId.
        getTracker().setSessionId(version);
    }

    /**
     * 获取sessionId，为空时返回设备标识
     */
    public static String getFallbackId() {
        // Only a null session id falls back to the device id; an empty string is returned as is.
        // Any exception is logged and null is returned, so callers must handle null.
        try {
            String sessionId = getTracker().getSessionId();
            return sessionId == null ? DeviceInfoUtils.getDeviceUniqueId() : sessionId;
        } catch (Exception e) {
            TrackLog.log("Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 检查是否启用
     *
     * @return 是否启用
     */
    public static boolean isEnabled() {
        // Reports whether the tracker has been initialised, not TrackingConfig.enabled.
        return getTracker().isInitialized();
    }

    /**
     * 设置view标识
     *
     * @param conf 设置
     */
    public static void bindView(View view, String conf) {
        getTracker().setViewId(view, conf);
    }

    /**
     * 获取fragment标识符
     *
     * @return 标识符
     */
    public static String getSessionId() {
        // Returns the tracker's current fragment name, not TrackingConfig.sessionId.
        return getTracker().getCurrentFragmentName();
    }

    /**
     * activity销毁的时候，强制刷日志
     */
    public static void flush() {
        // The flush is done by calling the tracker's trackFirstVisit.
        getTracker().trackFirstVisit();
    }

    //======================================== 新建 ========================================
    // 待新建项目接入，集成接口

    /**
     * 初始化采集器
     *
     * @param aApplication 程序
     */
    public static void init(Application aApplication) {
        // Only the crash handler is set up here, with a null second argument; the tracker itself
        // is initialised by Config.init or initWith.
        CrashHandler.getInstance().init(aApplication, null);
    }

    /**
     * 设置一个LogWriter
     *
     * @param logWriter extend {@link LogWriter LogWriter } to write file yourself
     */
    public static void setLogWriter(LogWriter logWriter) {
        // The writer goes to Dispatcher2, not to the tracker.
        Dispatcher2.getInstance().setLogWriter(logWriter);
    }

    /**
     * @param logMarker extend {@link LogMarker LogMarker}
     * @see #setLogWriter(LogWriter)
     */
    public static void setLogMarker(LogMarker logMarker) {
        Dispatcher2.getInstance().setLogMarker(logMarker);
    }

    /**
     * 使用新配置新初始化采集器
     *
     * @param aApplication 程序
     */
    public static TrackBuilder initWith(Application aApplication) {
        // Unlike Config.init, this writes no TrackingConfig fields first and relies on whatever
        // values they already hold.
        return getTracker().reinit(aApplication);
    }

    public static void trackRaw(HashMap<String, Object> params, ResponseCallback callback) {
        // Hands params and callback to the tracker's uploadUserSets; uploadStateInfo is an alias.
        getTracker().uploadUserSets(params, callback);
    }

    public static void uploadStateInfo(HashMap<String, Object> params, ResponseCallback callback) {
        trackRaw(params, callback);
    }

    public static void setBizType(String bizType) {
        // setBizType and setBigDataAddress both set the tracker's URL prefix, so the later call
        // wins.
        getTracker().setUrlPrefix(bizType);
    }


    public static void setIgnoredPages(HashSet<String> ignoredViews) {
        // The set is added to the tracker's ignored views. setBlockedPages removes names from
        // those ignored views, and setBlockedViews adds to the tracker's ignored pages.
        getTracker().addIgnoredViews(ignoredViews);
    }

    public static void setIgnoredPagesList(HashSet<String> pages) {
        setIgnoredPages(pages);
    }

    public static void setBlockedPages(HashSet<String> blockedPages) {
        getTracker().removeIgnoredViews(blockedPages);
    }

    public static void setBlockedViews(HashSet<String> blockedViews) {
        getTracker().addIgnoredPages(blockedViews);
    }

    public static void setSource(String source) {
        // Stores the source as the channel through setChannelAndSave.
        getTracker().setChannelAndSave(source);
    }

    //======================================== 宿主启动配置 ========================================
    // The host's start-up code names these; each hands on to the tracker or its config.

    /** 增加一个上报地址 */
    public static void addReportAddress(String url) {
        // Each call adds another address through addService.
        getTracker().addService(url);
    }

    /** 大数据上报的地址前缀 */
    public static void setBigDataAddress(String url) {
        getTracker().setUrlPrefix(url);
    }

    /** 灰度名单配置的请求地址 */
    public static void setGrayListConfigAddress(String url) {
        TrackingConfig.buriedPointUrl = url;
    }

    public static void setWebSocketAddress(String url) {
        // getWebSocketUrl prefers this address over the environment's whenever it is non-empty.
        TrackingConfig.setCustomWsUrl(url);
    }

    /** 埋点配置文件的下载地址 */
    public static void setConfigFileDownloadAddress(String url) {
        // Any non-blank address here makes getBuriedPointUrl return it instead of the file name it
        // would build.
        TrackingConfig.buriedPointUrlOverride = url;
    }

    /**
     * The setEventCallback and setEventFilter overloads are picked by argument type, so a bare
     * null argument does not compile and must be cast to the wanted type.
     */
    public static void setEventCallback(LogWriter logWriter) {
        setLogWriter(logWriter);
    }

    public static void setEventFilter(LogMarker logMarker) {
        setLogMarker(logMarker);
    }

    /** 每个事件的基本信息 */
    public static TrackBuilder setEventTransformer(EventTransformer eventTransformer) {
        return getTracker().setBasicInfoProvider(eventTransformer);
    }

    /** 会话级的用户信息 */
    public static TrackBuilder setViewDataTransformer(ViewDataTransformer viewDataTransformer) {
        return getTracker().setUserInfoProvider(viewDataTransformer);
    }

    public static TrackBuilder setAppInfoProvider(AppInfoProvider appInfoProvider) {
        return getTracker().addDataListener(appInfoProvider);
    }

    /** 作为子页面采集的fragment(类名) */
    public static void setTrackedFragments(HashSet<String> fragmentNames) {
        // The fragment class names go to GrayConfigManager's child-page white list, not to the
        // tracker.
        GrayConfigManager.getInstance().addChildPageWhite(fragmentNames);
    }

    public static TrackBuilder setAppKey(String appKey) {
        return getTracker().setAppKey(appKey);
    }

    /** 新的启动配置; init(Application) 写入配置并初始化采集器 */
    public static Config newConfig(String appKey) {
        // Only appKey is set; every other Config field keeps its default until changed.
        return new Config().setAppKey(appKey);
    }

    /** 初始化之后: 让上传服务检查并上传缓存的数据 */
    public static void start() {
        // Does nothing while the tracker holds no application, so calling it before init has no
        // effect. The upload check is told whether the tracker is wifi-only.
        Application application = TrackBuilder.getApplication();
        if (application != null) {
            TrackUploadHelper.checkUpload(application, getTracker().isWifiOnly());
        }
    }

    /**
     * Settings gathered by chained setters and applied all at once by init; nothing reaches
     * TrackingConfig before then.
     */
    public static class Config {
        private String appType;
        private String channelId;
        private String appKey;
        private boolean logEnabled;
        /**
         * By default auto, click, overall and upload tracking are on, while log, crash and test
         * environment are off; the strings start null.
         */
        private boolean autoTrackEnabled = true;
        private boolean crashTrackEnabled;
        private boolean clickTrackEnabled = true;
        private boolean testEnvironment;
        private boolean enabled = true;
        private boolean uploadEnabled = true;

        public Config setAppType(String appType) {
            this.appType = appType;
            return this;
        }

        public Config setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Config setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Config setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Config setAutoTrackEnabled(boolean autoTrackEnabled) {
            this.autoTrackEnabled = autoTrackEnabled;
            return this;
        }

        public Config setCrashTrackEnabled(boolean crashTrackEnabled) {
            this.crashTrackEnabled = crashTrackEnabled;
            return this;
        }

        /**
         * Pages are always tracked by the page and fragment trackers; kept for the host's call.
         */
        public Config setPageTrackEnabled(boolean pageTrackEnabled) {
            return this;
        }

        /**
         * Platform and line switches of the host; this tracker keeps no use for them.
         */
        public Config setInfoFlag(int infoFlag) {
            return this;
        }

        public Config setClickTrackEnabled(boolean clickTrackEnabled) {
            this.clickTrackEnabled = clickTrackEnabled;
            return this;
        }

        /** 测试环境用预发布(2)的地址, 否则用正式(3)的地址 */
        public Config setTestEnvironment(boolean testEnvironment) {
            this.testEnvironment = testEnvironment;
            return this;
        }

        public Config setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Config setUploadEnabled(boolean uploadEnabled) {
            this.uploadEnabled = uploadEnabled;
            return this;
        }

        /**
         * Child pages outside the white list are tracked only while the tracker is enabled, so
         * this follows setEnabled.
         */
        public Config setChildPageTrackEnabled(boolean childPageTrackEnabled) {
            return this;
        }

        /**
         * Every field is written even if never set, so an unset string such as channelId
         * overwrites TrackingConfig.channel with null.
         */
        public void init(Application application) {
            TrackingConfig.productCode = appType;
            TrackingConfig.channel = channelId;
            TrackingConfig.appKey = appKey;
            TrackingConfig.debug = logEnabled;
            TrackingConfig.realtimeEnabled = clickTrackEnabled;
            TrackingConfig.setEnabled(enabled);
            TrackingConfig.setEnvironment(testEnvironment ? 2 : 3);
            TracklogTrackConfig.enabled = crashTrackEnabled;
            // Upload needs both switches: auto on with upload off gives false, and so does auto
            // off with upload on.
            TrackingConfig.uploadEnabled = autoTrackEnabled && uploadEnabled;
            // Runs last so the tracker's init finds the settings already in TrackingConfig.
            getTracker().init(application);
        }
    }
}
