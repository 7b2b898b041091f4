/*
 * Holds the HK and US trade settings, mostly as static fields with built-in defaults, and
 * overwrites them when sections of the downloaded global config are parsed. getInstance creates
 * and initializes a single manager. parseBaseInfo replaces the addresses, quote switches and page
 * mode, and parseTextColors replaces the colors. Config, MD5 and test addresses come from
 * TradeHkUsaGlobalConfig, and notifyListener hands the manager to ConfigDownloadManager.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.config.TradeHkUsaGlobalConfig;

import org.json.JSONObject;

/**
 * 管理港股美股全局交易配置(交易地址、行情开关、文字颜色等)
 */
public class HkUsaGlobalConfigManager extends TradeGlobalConfigManager {

    private static HkUsaGlobalConfigManager instance;

    /**
     * The host of the default addresses: the system property hkusa.server, this machine unless
     * set; the server's config replaces them.
     */
    private static final String DEFAULT_HOST = System.getProperty("hkusa.server", "http://localhost");

    /**
     * Statics are initialized in textual order, so DEFAULT_HOST must stay declared above the
     * addresses that build on it.
     */
    public static String usaTradeUrl = DEFAULT_HOST + ":8888/";
    public static String hkMidApiUrl = DEFAULT_HOST;
    public static String hkTradeSiteUrl = "https://hktrade.example/V65";

    public static String colorBase2 = "#333333";
    public static String colorDesc2 = "#999999";
    public static String colorImport2 = "#ff4e03";

    public static int quoteSwitchHk = 1;
    public static int quoteSwitchUsa = 1;
    public static String quoteHkUrlPrimary = DEFAULT_HOST + ":8088/api/hkmisc/appquote/";
    public static String quoteHkUrlSecondary = DEFAULT_HOST + ":8088/api/hkmisc/appquote/";
    /** 港股行情的主、备地址 (同 quoteHkUrlPrimary / quoteHkUrlSecondary) */
    public static String quoteUrl = quoteHkUrlPrimary;
    public static String quoteBackupUrl = quoteHkUrlSecondary;

    public static int internationalNativeOrH5 = 1;  // 1 native 0 h5
    public static int showNative = 0; // 是否展示native页面 1 native 0 h5

    public static String tradeHkUrl = DEFAULT_HOST + "/";
    /** 港美股交易页地址 (同 tradeHkUrl) */
    public static String hkUsaTradeUrl = tradeHkUrl;
    public static String hkTradeBaseUrl = tradeHkUrl;
    public static String tradeHkAppUrl;
    public static String tradeHkAppIpoUrl;

    /**
     * These are per-instance values, unlike the statics above; parseBaseInfo fills them from the
     * server's baseInfo section.
     */
    public String telNumHk = "";
    public String telNumUsa = "";
    public String hkMessageCenterUrl = DEFAULT_HOST + ":7073";
    public String hkSwaggerApiUrl = DEFAULT_HOST + ":8108";
    public String hkActivityUrl = "https://zqhd.example/Html/hkhd/native/6/20181205/html/activity1.html";

    /**
     * Built from tradeHkUrl as it stands when the instance is constructed; parseBaseInfo rebuilds
     * them after it replaces tradeHkUrl.
     */
    public String questionsUrl = tradeHkUrl + "/LogIn/Questions";
    public String feedBackUrl = tradeHkUrl + "/More/FeedBack?type=5";
    public String forgetPwdUrl = tradeHkUrl + "/UnLock/ForgetPwd";
    public String forgetAccountUrl = tradeHkUrl + "/UnLock/ForgetAccount";

    /**
     * Synchronized so that concurrent first calls build only one manager, and init runs once, when
     * that manager is created.
     */
    public static synchronized HkUsaGlobalConfigManager getInstance() {
        if (instance == null) {
            instance = new HkUsaGlobalConfigManager();
            instance.init();
        }
        return instance;
    }

    /**
     * 同 getInstance（其他版本代码里取交易地址配置的名字）
     */
    public static HkUsaGlobalConfigManager pushTradeUrls() {
        return getInstance();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops messages with what 0 queued on refreshHandler before the instance is cleared; the
        // next getInstance then builds and initializes a fresh manager.
        refreshHandler.removeMessages(0);
        instance = null;
    }

    @Override
    public void onConfigDownloadComplete(boolean success) {

    }

    @Override
    protected void parseBaseInfo(JSONObject baseInfo) {

        // A null section leaves every field at its current value.
        if (baseInfo != null) {

            // Guarded by has() because optInt yields 0 for an absent key, which would mean H5; the
            // unguarded ints below take 0 when their key is missing.
            if (baseInfo.has("international_nativeorh5")) {
                internationalNativeOrH5 = baseInfo.optInt("international_nativeorh5");
            }

            showNative = baseInfo.optInt("SHOW_NATIVE");
            quoteSwitchHk = baseInfo.optInt("quoteswitch_hk");
            quoteSwitchUsa = baseInfo.optInt("quoteswitch_usa");
            // optString yields an empty string for an absent key, so a missing address clears the
            // default instead of keeping it. The quote aliases are reassigned because they hold
            // copies of the old values, not links to these fields.
            quoteHkUrlPrimary = baseInfo.optString("quoteswitchhkurl-1");
            quoteHkUrlSecondary = baseInfo.optString("quoteswitchhkurl-2");
            quoteUrl = quoteHkUrlPrimary;
            quoteBackupUrl = quoteHkUrlSecondary;

            // hkUsaTradeUrl, hkTradeBaseUrl and the four page URLs below are plain copies derived
            // from tradeHkUrl, so they must be reset each time it changes.
            tradeHkUrl = baseInfo.optString("trade_hk_url");
            hkUsaTradeUrl = tradeHkUrl;
            hkTradeBaseUrl = tradeHkUrl;
            usaTradeUrl = baseInfo.optString("trade_usa_url");
            tradeHkAppUrl = baseInfo.optString("trade_hkApp_url");
            tradeHkAppIpoUrl = baseInfo.optString("trade_hkAppipo_url");
            hkMidApiUrl = baseInfo.optString("Trade_HK_Mid_Api");
            questionsUrl = tradeHkUrl + "/LogIn/Questions";
            feedBackUrl = tradeHkUrl + "/More/FeedBack?type=5";
            forgetPwdUrl = tradeHkUrl + "/UnLock/ForgetPwd";
            forgetAccountUrl = tradeHkUrl + "/UnLock/ForgetAccount";

            telNumHk = baseInfo.optString("telNum_hk");
            telNumUsa = baseInfo.optString("telNum_usa");
            hkMessageCenterUrl = baseInfo.optString("trade_message_hkcenter_url");
            hkSwaggerApiUrl = baseInfo.optString("Trade_HK_Swagger_Api");
        }
    }

    @Override
    protected void parseLoginInfo(JSONObject loginInfo) {

    }

    @Override
    protected void parseTextColors(JSONObject textColors) {
        // Absent color keys become empty strings, and a null section keeps the current colors.
        if (textColors != null) {
            colorBase2 = textColors.optString("color_base");
            colorDesc2 = textColors.optString("color_desc");
            colorImport2 = textColors.optString("color_import");
        }

    }

    @Override
    protected String getConfigMainUrl() {
        return globalDefaultConfig;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return globalDefaultConfigBackup;
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_global_hk_usa_config_android.txt";
    }

    @Override
    public boolean isTestUrlEnable() {
        // The test URL counts as enabled whenever the stored global config address differs from
        // the built-in main one; getTestUrlValue returns that stored address.
        return !TradeHkUsaGlobalConfig.globalHkUsaConfig.get().equals(globalDefaultConfig);
    }

    @Override
    public String getTestUrlValue() {
        return TradeHkUsaGlobalConfig.globalHkUsaConfig.get();
    }

    public boolean isInternationalNative() {
        // Only exactly 1 counts as native; 0 or any other value from the server falls to H5.
        return internationalNativeOrH5 == 1;
    }

    /**
     * isInternationalNative under the name the stock screen asks it by: true keeps the HK/US
     * trade in the screen's own panel, false hands it to TradeLauncher.
     */
    public boolean clearTradeUrls() {
        return isInternationalNative();
    }

    public String addEncodedUrl(String url) {
        // Absolute http or https addresses pass through unchanged. Anything else, including an
        // empty string, is taken as relative, so "More/FeedBack" becomes tradeHkUrl +
        // "More/FeedBack".
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return tradeHkUrl + url;
    }

    @Override
    public String getConfigMD5Url(boolean changeServer) {
        //使自定义功能为优先级最高
        if (!TradeHkUsaGlobalConfig.globalHkUsaMd5Config.get().equals(md5DefaultConfig)) {
            return TradeHkUsaGlobalConfig.globalHkUsaMd5Config.get();
        }

        // Without a custom address, true picks the main default and false picks the backup, the
        // same sense TradeConfigBase uses when it chooses config URLs.
        return changeServer ? md5DefaultConfig : md5DefaultConfigBackup;
    }

    @Override
    protected void notifyListener() {
        // Registers this manager with ConfigDownloadManager as the HK/US global config source.
        ConfigDownloadManager.getInstance().setHkusaGlobalConfigSource(this);
    }

    /**
     * These static finals are not compile-time constants and are declared last. They are read only
     * from methods, which run after class initialization has assigned them.
     */
    private static final String globalDefaultConfig = TradeHkUsaGlobalConfig.globalHkUsaConfig.getDefaultConfig();
    private static final String globalDefaultConfigBackup = TradeHkUsaGlobalConfig.globalHkUsaConfig.getDefaultConfigBackup();

    private static final String md5DefaultConfig = TradeHkUsaGlobalConfig.globalHkUsaMd5Config.getDefaultConfig();
    private static final String md5DefaultConfigBackup = TradeHkUsaGlobalConfig.globalHkUsaMd5Config.getDefaultConfigBackup();
}
