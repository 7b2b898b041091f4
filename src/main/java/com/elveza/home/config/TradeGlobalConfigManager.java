/*
 * Singleton holding the trade module's global settings, most of them public statics. It gives
 * TradeConfigBase the main and standby config addresses and a local default file path chosen by
 * package. initData parses a config text in order: it clears the collected trade hosts, reads
 * trade_base_info and trade_text_color, then reads the login, server-mapping and account sections.
 * Last, it pushes the hosts gathered along the way to TradeServerManager. Several statics are
 * aliases assigned together with their source, so they stay equal. A main-looper handler
 * re-dispatches this object to ConfigDownloadManager every minute once requestRefresh starts it.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.HostUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.launcher.spi.LauncherFactory;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易全局基础配置类
 *
 * 下载全局配置信息.
 *
 */
public class TradeGlobalConfigManager extends TradeConfigBase {
    /**
     * Null until a tradelogin section is parsed. It is then the resource base joined with
     * logo_info_icon, without the resolving the other login addresses get.
     */
    public String logoIconUrl;

    // ----------------------------------------------
    // tradelogin中的url
    // ----------------------------------------------
    /**
     * 重置密码URL
     */
    public String resetTradePasswordUrl = "";

    /**
     * 常见问题URL
     */
    public String entrustQuestionUrl = "dfcft://emrn?id=HelpCenter";

    /**
     * 常见问题子分类URL
     */
    public String categoryUrl = "";

    /**
     * 一键开户URL
     */
    public String quickAcceptUrl = "";

    /**
     * 验证码服务器地址
     */
    public String vcodeUrl = "";

    /**
     * 呼叫中心地址
     */
    public String chatOnlineUrl = "";

    // 交易登录页的帮助、客服与网页登录入口(tradelogin 配置); 开关默认关闭, 地址按交易地址补全
    public String helpUrl = "";
    public String aQuestionUrl = "";
    public String otherQuestionUrl = "";
    public boolean showOtherQuestion = false;
    public String onlineServiceUrl = "";
    public String feedBackUrl = "";
    public String voiceCallNumber = "";
    public boolean webLoginEnabled = false;
    public String kaihuBaseUrl = "";
    public String tradeServiceUrl = "";
    public String h5ServerUrl = "";
    public String h5ServerLoginUrl = "";

    /**
     * 是否显示交易web入口
     */
    public boolean showWebEntry = false;

    /**
     * 是否显示交易tdx入口
     */
    public boolean showTdxEntry = false;

    /**
     * Defaults like this one last only until tradelogin is parsed. A missing key then gives an
     * empty string, which resolveHttpUrl turns into tradeServerUrl alone.
     */
    public String tradeWebRukouUrl = "https://tradeh5.example";
    public String tradeTdxRukouUrl = "";

    /**
     * 融资融券服务器地址
     */
    public String financeServerUrl = "";

    /**
     * 消息中心地址
     */
    public String messageCenterUrl = "http://203.0.113.20:7073";

    /**
     * 消息中心hint地址
     */
    public String messageCenterHintUrl = "http://203.0.113.20:7073";

    /**
     * 获取浮层公告接口
     */
    public String noticeGetUrl = "http://10.10.81.160:8002/api/NoticeApi/GetLayerNoticeList";

    /**
     * 浮层公告打点
     */
    public String noticePostUrl = "http://10.10.81.160:8002/api/NoticeApi/SaveLayerNoticeClick";

    public String stockPurchaseListTestUrl = "http://203.0.113.30:8024/api/Stock/StockPurchaseListV2";
    public String stockPurchaseListUrl = "https://middleware.example/api/Stock/StockPurchaseListV2";

    /**
     * 中间广告页
     */
    public String middleAdUrl = "http://10.10.81.172:1234/crmApi/ActivityAd/GetADInfo";

    public String telNum = "";

    /**
     * Replaced by Account_Api_Url and AnychatIp whenever AStock_Account_Info exists, even with an
     * empty string. anychatPort and kaihuH5Url keep their defaults when their keys are empty.
     */
    public String accountApiUrl = "http://10.10.81.158:8005/";

    public String anychatIp = "10.10.81.44";

    public int anychatPort = 8906;

    public String kaihuH5Url = "https://openapp.example/Regist/GotoAccountResult";

    /**
     * 设置存储地址
     */
    public String settingStorageUrl = "http://203.0.113.30:8142";

    /**
     * 营业部与服务器地址的映射
     */
    public ArrayList<YybServerGroup> serverMappingList = new ArrayList<>();

    /**
     * Replaced as a whole by each config that has Elribex_Account_Info, and kept by one that lacks
     * it. otherTradeInfo follows the same rule for Other_Trade_Info.
     */
    private ElribexInfo elribexInfo;

    private OtherTradeInfo otherTradeInfo;

    /**
     * Filled by Gson from the Elribex_Account_Info object in parseLoginInfo.
     */
    public static class ElribexInfo implements Serializable {

        @SerializedName("brightnessValue")
        public float brightnessValue;

        @SerializedName("volumeLowerLevel")
        public float volumeLowerLevel;

        @SerializedName("volumeAdviceLevel")
        public float volumeAdviceLevel;

        @SerializedName("video_min_time")
        public int video_min_time;

        @SerializedName("video_max_time")
        public int video_max_time;

        @SerializedName("photoBlurValue")
        public float photoBlurValue;

        @SerializedName("tooFarFaceRatio")
        public float tooFarFaceRatio;

        @SerializedName("tooCloseFaceRatio")
        public float tooCloseFaceRatio;

        /**
         * 代理ip
         */
        @SerializedName("lkvpnaddr")
        public String proxyIP;

        /**
         * 代理端口
         */
        @SerializedName("lkvpnport")
        public int proxyPort;

        /**
         * 代理加密密钥
         */
        @SerializedName("lkturnkey")
        public String mLkTurnkey;

        @SerializedName("lklowerlimit")
        public String lklowerlimit;

        @SerializedName("lkprotocol")
        public String mLkProtocol;

        @SerializedName("lkaddr")
        public String mLkAddr;

        /**
         * lkport and lkturnport are kept as strings, while lkvpnport goes into the int proxyPort.
         * Gson accepts a numeric string for that int, but a non-numeric one throws. parseLoginInfo
         * catches that, leaving elribexInfo and otherTradeInfo unchanged.
         */
        @SerializedName("lkport")
        public String mLkPort;

        @SerializedName("Account_Api_Url")
        public String mAccountApiUrl;

        @SerializedName("lkturnport")
        public String mLkTurnPort;

        @SerializedName("lkturnaddr")
        public String mLkTurnAddr;

    }

    public static class OtherTradeInfo implements Serializable{

        @SerializedName("other_trade_hidden")
        public int hiddenStatus;

        @SerializedName("other_trade_title")
        public String otherTradeTitle;

        @SerializedName("other_trade_url")
        public String otherTradeUrl;
    }

    /**
     * Null until a config containing Elribex_Account_Info has been parsed.
     */
    public ElribexInfo getElribexInfo() {
        return elribexInfo;
    }

    public OtherTradeInfo getOtherTradeInfo() {
        return otherTradeInfo;
    }

    // ----------------------------------------------
    // 其他
    // ----------------------------------------------
    /**
     * 是否支持Web形式的下单
     */
    public static int nativeOrH5 = 1;

    /**
     * Two comma-separated bounds such as "00,30". isNativeTrade compares them with the first two
     * characters of a security code when nativeOrH5 is 2.
     */
    public static String nativePercent = "";

    /**
     * 交易全局基础地址
     */
    public static String tradeBaseUrl = "https://trade-base.example";

    /**
     * Prefix that resolveHttpUrl puts before relative login paths. parseBaseInfo does not update
     * it.
     */
    public static String tradeServerUrl = "http://203.0.113.10:7004";

    /**
     * The aliases below copy this default at class initialization, which works because this field
     * is declared before them. parseBaseInfo reassigns them together with it.
     */
    public static String tradeBaseResourceUrl = "http://203.0.113.10:7010";

    /**
     * 菜单图标地址的前缀(与交易资源地址相同, 随 tradeBaseResourceUrl 一起更新); 各页面用不同的名字读它
     */
    public static String iconBaseUrl = tradeBaseResourceUrl;
    public static String iconUrlPrefix = tradeBaseResourceUrl;
    public static String t = tradeBaseResourceUrl;

    /**
     * Like most fields parseBaseInfo sets, this uses optInt with no fallback, so a trade_base_info
     * without the key makes it 0 rather than the default 1. codeOnlineSwitchHttp and
     * requestMaxTime are only set when their keys exist.
     */
    public static int quoteSwitch = 1;

    public static int codeOnlineSwitchHttp = 0;

    public static String quoteSwitchUrl1 = "";

    public static String quoteSwitchUrl2 = "";

    /** 行情切换的主、备地址 (quoteswitchurl-1 / quoteswitchurl-2) */
    public static String quoteUrl = "";

    public static String quoteBackupUrl = "";

    /** 代码在线查询开关 (同 codeOnlineSwitchHttp) */
    public static int codeOnlineState = 0;

    /** 交易H5基础地址 (同 tradeBaseUrl, 随它更新) */
    public static String tradeH5BaseUrl = tradeBaseUrl;

    /** 创业板闪电交易开关 (同 newCybSwitch, 随它更新) */
    public static int cybThunderTradeSwitch = 0;

    /** 登录过程中短信验证开关 (同 featureLoginPhoneAuth, 随它更新) */
    public static boolean phoneAuthEnabled = true;

    /** 信用交易的特殊品种限制开关（1：打开 0：关闭）; 配置中没有对应项, 保持默认 */
    public static int specialLimitSwitch = 1;

    /** 开户页的联通一键登录（1：打开 0：关闭）; 本版本没有一键登录服务, 关闭 */
    public static int uniMobileOneKeyLogin = 0;

    /** 开户入口（0：交给网页处理 其他：打开原生开户页）; 配置中没有对应项, 用原生开户页 */
    public static int kaihuEntryMode = 1;

    /**
     * 科创板限价委托在集合竞价阶段(交易状态 3)显示可委托涨跌停价的开关 (同 kcbLimitSwitch, 随它更新);
     * 各页面用不同的名字读它
     */
    public static int auctionPriceTipSwitch = 1;
    public static int entrustLimitSwitch = 1;
    public static int kcbLimitPriceSwitch = 1;

    /** 交易H5地址 (同 tradeBaseUrl, 随它更新) */
    public static String tradeHost = tradeBaseUrl;

    /**
     * Only the exact string "1" enables quick login in isQuickLoginEnabled.
     */
    public static String quickLoginStatus = "0";

    public static int nativePositionSwitch = 0;//0:不是原生持仓; 1:是原生持仓

    public static int kcbLimitSwitch = 1; // 科创板的相关开关（1：打开 0：关闭）

    public static int newTradeSwitch = 0;

    public static int newCreditTradeSwitch = 0;

    public static int newCybSwitch = 0;

    public static int positionAssetsSwitch = 1;

    public static int kaihuVerifySwitch = 0;

    /**
     * 交易网关地址
     */
    public static String tradeGatewayUrl = "https://tradegateway.example/";

    /**
     * 默认配置地址
     */
    private static final String defaultConfig = TradeGlobalConfig.globalConfig.getDefaultConfig();
    private static final String defaultConfigBackup = TradeGlobalConfig.globalConfig.getDefaultConfigBackup();

    /**
     * Milliseconds. The config gives seconds, so a REQUEST_MAX_TIME of 30 yields 30000.
     */
    public static long requestMaxTime = 300 * 1000;

    public static int analyzeSwitch = 0;
    public static int showPositionQuote = 1;
    /**
     * The statics here keep their last parsed values after destroy drops this reference. Only
     * instance fields start over when getInstance builds a new manager.
     */
    private static TradeGlobalConfigManager instance = null;

    /**
     * 新股申购webview地址
     */
    public static String ipoIndexUrl = "dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FIPO%2FIndex_App%3F__emRnForwardId%3Dipov2" +
            "&loginUrl=%2FIPO%2FIndex_App%3F__emRnForwardId%3Dipov2";

    /**
     * 新股申购中签记录webview地址
     */
    public static String ipoBallotRecordUrl =
            "dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FIPO%2FBallotRecord_App%3F__emRnForwardId%3Dipov2" +
                    "&loginUrl=%2FIPO%2FBallotRecord_App%3F__emRnForwardId%3Dipov2";

    /**
     * 新股申购可申购额度查询webview地址
     */
    public static String newStockSearchUrl =
            "dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FMarginSearch%2FNewStockSlectedQuery_App%3Ftype%3D1%26__emRnForwardId%3Dipov2" +
                    "&loginUrl=%2FMarginSearch%2FNewStockSlectedQuery_App%3Ftype%3D1%26__emRnForwardId%3Dipov2";
    /**
     * 新股申购记录path
     */
    public static String newStockRecordPath = "/NewStock/SubscribeRecord_App";
    public static String subscribeRecordPath = "/NewStock/SubscribeRecord_App";

    public static String repaymentPath = "/PettyLoan/Repayment_App";
    public static String contractRenewalPath = "/MarginAssets/ContractRenewal_App";

    public static String financingContractDetailsPath = "/MarginSearch/FinancingContractDetails_App";
    public static String borrowingContractDetailsPath = "/MarginSearch/BorrowingContractDetails_App";

    public static String marginAssetsIndexPath = "/MarginAssets/Index_App";
    public static String uploadResultPath = "/More/UploadResult_App";

    public static String qrqmAssetUrl = "";

    public static String qrqmAdUrl = "";

    public static String qrqmAssetAnalysisUrl = "";
    public static String tdxApkUrl = "http://www.broker.example/public/soft/broker_tdx.apk";

    public static String colorBase = "#333333";

    public static String colorDesc = "#999999";

    public static String colorImport = "#ff4e03";

    public static boolean featureLoginPhoneAuth = true;

    protected final int messageWhat = 0;

    /**
     * 刷新间隔
     */
    private final int refreshIntervalMs = 60000;

    /**
     * Hosts gathered during one initData call. It is cleared at the start and pushed at the end,
     * but the push happens only if every step before it succeeds.
     */
    public HashSet<String> tradeUrlSet = new HashSet<String>();

    /**
     * 延迟通知控制
     */
    protected Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message dispatches this object and schedules the next one 60000 ms later. Once
            // started, the loop repeats every minute until removeMessages stops it.
            notifyListener();
            sendEmptyMessageDelayed(messageWhat, refreshIntervalMs);
        }

    };

    /**
     * 构造函数
     */
    TradeGlobalConfigManager() {
        // Package-private, so code outside this package goes through getInstance.
        super();
    }

    /**
     * 通知监听器
     */
    protected void notifyListener() {
        ConfigDownloadManager cdm = ConfigDownloadManager.getInstance();
        if (cdm != null) {
            cdm.dispatchUpdate(this);
        }
    }

    /**
     * @return 获取
     */
    /** 确保配置已载入(第一次取实例时读取) */
    public static void ensureConfig() {
        // Relies only on getInstance's side effect of creating and initializing the singleton.
        // load and ensureLoaded are aliases for it.
        getInstance();
    }

    public static void load() {
        ensureConfig();
    }

    public static void ensureLoaded() {
        ensureConfig();
    }

    /**
     * The class lock makes concurrent first calls create and init a single instance. init is
     * inherited from TradeConfigBase.
     */
    public static synchronized TradeGlobalConfigManager getInstance() {
        if (instance == null) {
            instance = new TradeGlobalConfigManager();
            instance.init();
        }
        return instance;
    }

    /**
     * 立即刷新
     */
    public void requestRefresh() {
        // Removing pending messages first keeps a single refresh loop. Otherwise each call would
        // start another self-rescheduling chain.
        refreshHandler.removeMessages(messageWhat);
        refreshHandler.sendEmptyMessage(messageWhat);
    }

    @Override
    protected String getConfigMainUrl() {
        // Both addresses are read once from TradeGlobalConfig when this class initializes, so
        // later changes there are not seen here.
        return defaultConfig;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return defaultConfigBackup;
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        try {
            // Three package names map to their own asset paths. Any other package, or an exception
            // while reading it, falls back to the root file name.
            String pkgName = AppContextHolder.getContext().getPackageName();
            if (pkgName.equals("com.elveza.android.berlin")) {
                return "default_trade_global_config_android.txt";
            } else if (pkgName.equals("com.elveza.android.gubaproj")) {
                return "guba/default_trade_global_config_android.txt";
            } else if (pkgName.equals("com.elveza.android.tokyo")) {
                return "cjtt/default_trade_global_config_android.txt";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "default_trade_global_config_android.txt";
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Stops the refresh loop and drops the singleton after the base class cleanup.
        super.destroy();
        refreshHandler.removeMessages(messageWhat);
        instance = null;
    }

    /**
     * 初始化数据
     *
     * @param content   数据内容
     * @param isNewData 是否从网络上获取的新数据
     */

    @Override
    protected void initData(String content, boolean isNewData) {
        JSONObject jsonObject = null;
        try {
            // Text that is not valid JSON throws before clearTradeUrls, so the previous hosts and
            // values all stay. A later exception is caught as well, skipping the remaining steps
            // and the host push.
            jsonObject = new JSONObject(content);
            // 清空tradeUrlSet
            clearTradeUrls();

            // 基本信息
            JSONObject baseInfo = jsonObject.optJSONObject("trade_base_info");
            parseBaseInfo(baseInfo);

            // 文本颜色
            JSONObject textColor = jsonObject.optJSONObject("trade_text_color");
            parseTextColors(textColor);

            // 登录交互界面
            parseLoginInfo(jsonObject);

            // 推送host集合
            pushTradeUrls();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加UrlSet到底层
     */
    private void pushTradeUrls() {
        // An empty set sends nothing, so TradeServerManager keeps its previous hosts.
        if (tradeUrlSet == null || tradeUrlSet.isEmpty()) {
            return;
        }
        // The array follows HashSet iteration order, which is unspecified.
        String[] hosts = new String[tradeUrlSet.size()];
        int index = 0;
        Iterator<String> iterator = tradeUrlSet.iterator();
        while (iterator.hasNext()) {
            hosts[index] = iterator.next();
            index++;
        }
        TradeServerManager.getInstance().updateHosts(hosts);
    }

    /**
     * 清空hostSet
     */
    private void clearTradeUrls() {
        tradeUrlSet.clear();

    }

    /**
     * add原始urlhost到TradeUrlSet
     *
     * @param originalURL originalURL
     */
    private void addEncodedUrl(String originalURL) {
        // The set drops duplicates, so a host reached from several fields is sent once.
        String host = HostUtil.getHost2(originalURL);
        tradeUrlSet.add(host);
    }

    protected void parseBaseInfo(JSONObject baseInfo) {
        if (baseInfo != null) {
            // A missing nativeorh5 gives 0, which isNativeTrade treats as never native.
            nativeOrH5 = baseInfo.optInt("nativeorh5");
            nativePercent = baseInfo.optString("nativepercent");
            tradeBaseUrl = baseInfo.optString("trade_base");
            // Each alias is assigned right after its source, so readers of either name see the
            // same value.
            tradeH5BaseUrl = tradeBaseUrl;
            tradeHost = tradeBaseUrl;
            tradeBaseResourceUrl = baseInfo.optString("trade_base_resource");
            iconBaseUrl = tradeBaseResourceUrl;
            iconUrlPrefix = tradeBaseResourceUrl;
            t = tradeBaseResourceUrl;
            quoteSwitch = baseInfo.optInt("quoteswitch");
            quoteSwitchUrl1 = baseInfo.optString("quoteswitchurl-1");
            quoteSwitchUrl2 = baseInfo.optString("quoteswitchurl-2");
            quoteUrl = quoteSwitchUrl1;
            quoteBackupUrl = quoteSwitchUrl2;
            // 中间广告页处理
            middleAdUrl = baseInfo.optString("trade_middle_ad_url");
            telNum = baseInfo.optString("telNum");

            // 消息中心
            messageCenterUrl = baseInfo.optString("trade_message_center_url");
            messageCenterHintUrl = baseInfo.optString("trade_message_center_hint_url");

            // Hands the whole trade_base_info object to the launcher's JSON callback mid-parse. If
            // that call throws, initData's catch skips every field below and the host push.
            ModuleRouter.getService(LauncherFactory.class).getJsonCallback().onResponse(baseInfo);

            // 浮层公告
            noticeGetUrl = baseInfo.optString("GET_NOTICE_DATA_URL");
            noticePostUrl = baseInfo.optString("POST_NOTICE_DATA_URL");
            // 金融圈资产入口
            qrqmAssetUrl = baseInfo.optString("TRADE_QRQM_ASSET_URL");
            // 金融圈交易入口
            qrqmAdUrl = baseInfo.optString("TRADE_QRQM_AD_URL");

            // 金融圈资产分析入口
            qrqmAssetAnalysisUrl = baseInfo.optString("TRADE_QRQM_ASSET_ANALYSIS_URL");

            // 一键登录
            quickLoginStatus = baseInfo.optString("QUICK_LOGIN_STATUS");
            // 请求时间
            if (baseInfo.has("REQUEST_MAX_TIME")) {
                requestMaxTime = baseInfo.optLong("REQUEST_MAX_TIME") * 1000;
            }

            if (baseInfo.has("codeonlineswitchhttp")) {
                codeOnlineSwitchHttp = baseInfo.optInt("codeonlineswitchhttp");
                codeOnlineState = codeOnlineSwitchHttp;
            }

            analyzeSwitch = baseInfo.optInt("ANALYZE_SWITCH");
            showPositionQuote = baseInfo.optInt("SHOW_POSITION_QUOTE");

            //原生持仓
            nativePositionSwitch = baseInfo.optInt("app_native_trade_position_switch");

            //科创板交易
            kcbLimitSwitch = baseInfo.optInt("app_kcb_limit_switch");
            auctionPriceTipSwitch = kcbLimitSwitch;
            entrustLimitSwitch = kcbLimitSwitch;
            kcbLimitPriceSwitch = kcbLimitSwitch;

            // 新交易开关
            newTradeSwitch = baseInfo.optInt("app_new_trade_switch");

            // 新信用交易开关
            newCreditTradeSwitch = baseInfo.optInt("app_new_credit_trade_switch");

            // 新创业板开关
            newCybSwitch = baseInfo.optInt("app_new_cyb_switch");
            cybThunderTradeSwitch = newCybSwitch;

            // 新资产开关
            positionAssetsSwitch = baseInfo.optInt("app_position_asserts_switch");

            tradeGatewayUrl = baseInfo.optString("trade_gateway_http_url");

            // 将交易基础地址添加到hosts中
            addEncodedUrl(tradeBaseUrl);
            // 添加txtrade到hosts中
            addEncodedUrl(baseInfo.optString("txTradeUrl"));
            addEncodedUrl(qrqmAssetUrl);

            // 设置存储地址
            settingStorageUrl = baseInfo.optString("app_setting_storage_url");

            kaihuVerifySwitch = baseInfo.optInt("app_kaihu_verify_switch");

            // 设备白名单: 编码后的设备号列表; 没有该项时清空
            deviceWhiteList.clear();
            // Cleared only when trade_base_info exists, so a config without that section keeps the
            // old whitelist.
            JSONArray devices = baseInfo.optJSONArray("app_device_whitelist");
            if (devices != null) {
                for (int i = 0; i < devices.length(); i++) {
                    deviceWhiteList.add(devices.optString(i));
                }
            }
        }
    }

    /**
     * An instance field, unlike most values set in parseBaseInfo, so a new instance starts with an
     * empty set until a parse.
     */
    private final HashSet<String> deviceWhiteList = new HashSet<>();

    /**
     * 编码后的设备号是否在配置的设备白名单(app_device_whitelist)中
     */
    public boolean isInWhiteList(String encodedDeviceId) {
        // Null or empty ids never match. Only the argument is trimmed: " ab " matches a stored
        // "ab", but a stored " ab" never matches.
        return !TextUtils.isEmpty(encodedDeviceId) && deviceWhiteList.contains(encodedDeviceId.trim());
    }


    protected void parseTextColors(JSONObject textColor) {
        if (textColor != null) {
            // A missing key sets the color to an empty string, not its default.
            colorBase = textColor.optString("color_base");
            colorDesc = textColor.optString("color_desc");
            colorImport = textColor.optString("color_import");
        }
    }

    protected void parseLoginInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                JSONObject loginInfo = jsonObject.optJSONObject("tradelogin");
                if (loginInfo != null) {
                    // Relative values get tradeServerUrl as a prefix, and a missing key yields
                    // tradeServerUrl alone.
                    vcodeUrl = resolveHttpUrl(loginInfo.optString("vcode_url"));
                    chatOnlineUrl = resolveHttpUrl(loginInfo.optString("chat_on_line"));

                    resetTradePasswordUrl = resolveHttpUrl(loginInfo.optString("trade_czjymm"));

                    entrustQuestionUrl = resolveTradeUrl(loginInfo.optString("cjwt_url"));
                    // Builds a format template with a %1$s placeholder for the category. "…/q"
                    // gives "…/q?category=%1$s", "…/q?a=1" gives "…/q?a=1&category=%1$s", and
                    // "…/q?" gives "…/q?category=%1$s".
                    if (entrustQuestionUrl.endsWith("?")) {
                        categoryUrl = entrustQuestionUrl + "category=%1$s";
                    } else {
                        if (entrustQuestionUrl.contains("?")) {
                            categoryUrl = entrustQuestionUrl + "&category=%1$s";
                        } else {
                            categoryUrl = entrustQuestionUrl + "?category=%1$s";
                        }
                    }

                    quickAcceptUrl = resolveTradeUrl(loginInfo.optString("yjsl_url"));

                    // Only the exact string "1" turns an entry on; a missing key turns it off.
                    showWebEntry = "1".equals(loginInfo.optString("showtrade_webrukou"));
                    showTdxEntry = "1".equals(loginInfo.optString("showtrade_tdxrukou"));

                    tradeWebRukouUrl = resolveHttpUrl(loginInfo.optString("trade_webrukou"));
                    tradeTdxRukouUrl = resolveHttpUrl(loginInfo.optString("trade_tdxrukou"));


                    // 登录过程中短信验证开关
                    featureLoginPhoneAuth = "1".equals(loginInfo.optString("feature_login_phone_auth"));
                    phoneAuthEnabled = featureLoginPhoneAuth;

                    // 帮助、客服与网页登录入口
                    helpUrl = resolveTradeUrl(loginInfo.optString("help_url"));
                    aQuestionUrl = resolveTradeUrl(loginInfo.optString("a_question_url"));
                    otherQuestionUrl = resolveTradeUrl(loginInfo.optString("other_question_url"));
                    showOtherQuestion = "1".equals(loginInfo.optString("show_other_question"));
                    onlineServiceUrl = resolveTradeUrl(loginInfo.optString("online_service_url"));
                    feedBackUrl = resolveTradeUrl(loginInfo.optString("feedback_url"));
                    voiceCallNumber = loginInfo.optString("voice_call_number");
                    webLoginEnabled = "1".equals(loginInfo.optString("web_login"));
                    kaihuBaseUrl = resolveHttpUrl(loginInfo.optString("kaihu_base_url"));
                    tradeServiceUrl = resolveHttpUrl(loginInfo.optString("trade_service_url"));
                    h5ServerUrl = resolveTradeUrl(loginInfo.optString("h5server_url"));
                    h5ServerLoginUrl = resolveTradeUrl(loginInfo.optString("h5server_login_url"));

                    // Plain concatenation, so a missing logo_info_icon leaves just the resource
                    // base.
                    logoIconUrl = tradeBaseResourceUrl + loginInfo.optString("logo_info_icon");

                    // Of the login addresses, only these two are registered as trade hosts.
                    addEncodedUrl(resetTradePasswordUrl);
                    addEncodedUrl(tradeWebRukouUrl);
                }
                // Runs whether or not tradelogin exists.
                parseServerMapping(jsonObject);

                // 开户配置信息
                JSONObject account = jsonObject.optJSONObject("AStock_Account_Info");
                if (account != null) {
                    accountApiUrl = account.optString("Account_Api_Url");
                    anychatIp = account.optString("AnychatIp");
                    if (!TextUtils.isEmpty(account.optString("AnychatPort"))) {
                        // A non-numeric AnychatPort throws NumberFormatException. The outer catch
                        // then skips Kaihu_h5_Url, Elribex_Account_Info and Other_Trade_Info.
                        anychatPort = Integer.parseInt(account.optString("AnychatPort"));
                    }

                    if (!TextUtils.isEmpty(account.optString("Kaihu_h5_Url"))) {
                        kaihuH5Url = account.optString("Kaihu_h5_Url");
                        addEncodedUrl(kaihuH5Url);
                    }
                }

                // Langke开户配置信息
                JSONObject elribex = jsonObject.optJSONObject("Elribex_Account_Info");
                if (elribex != null) {
                    // A fresh Gson maps the section by the SerializedName keys and replaces the
                    // whole object.
                    elribexInfo = new Gson().fromJson(elribex.toString(), ElribexInfo.class);
                }

                // 其他下单配置信息
                JSONObject othertradeinfo = jsonObject.optJSONObject("Other_Trade_Info");
                if (othertradeinfo != null) {
                    otherTradeInfo = new Gson().fromJson(othertradeinfo.toString(), OtherTradeInfo.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseServerMapping(JSONObject jsonObject) {
        // 服务器地址
        try {
            // getJSONArray throws when the key is missing or not an array. That is caught before
            // clear, so the old mapping list stays.
            JSONArray mapping = jsonObject.getJSONArray("yybdm_server_mapping");
            // Locks the list during the rebuild, so a reader that also locks serverMappingList
            // sees it only before clear or after the loop. An exception inside the loop, such as
            // an entry without ServerList, leaves only the groups built so far.
            synchronized (serverMappingList) {
                serverMappingList.clear();
                if (mapping != null) {
                    for (int i = 0; i < mapping.length(); i++) {
                        JSONObject ds = mapping.optJSONObject(i);
                        YybServerGroup group = new YybServerGroup();
                        group.yybCode = ds.optString("Yybdm");

                        ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
                        JSONArray serverList = ds.optJSONArray("ServerList");
                        for (int j = 0; j < serverList.length(); j++) {
                            JSONObject server = serverList.getJSONObject(j);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Keys carry the entry's 1-based position: the second server's map
                            // holds tradeserver-2, h5server-2 and financeserver-2.
                            map.put("tradeserver-" + (j + 1), server.optString("tradeserver-" + (j + 1)));
                            map.put("h5server-" + (j + 1), server.optString("h5server-" + (j + 1)));
                            map.put("financeserver-" + (j + 1), server.optString("financeserver-" + (j + 1)));
                            array.add(map);
                            // 对h5server的地址进行host解析
                            addEncodedUrl(server.optString("h5server-" + (j + 1)));
                        }
                        // 存储
                        group.serverList.addAll(array);
                        serverMappingList.add(group);
                    }

                    // Chosen once per instance, while still empty: the value under financeserver-1
                    // in a random group's first server map. An empty mapping makes nextInt(0)
                    // throw, and a group with no servers makes get(0) throw. Both are caught and
                    // leave the field empty.
                    if (TextUtils.isEmpty(financeServerUrl)) {
                        // 随机获取
                        Random random = new Random();
                        int pos = random.nextInt(mapping.length());
                        financeServerUrl = serverMappingList.get(pos).serverList.get(0).get("financeserver-1");
                        Logger3.log(TAG, "TRADE_FINANCE_SERVER_URL = " + financeServerUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String resolveHttpUrl(String url) {
        // Absolute http or https URLs pass through. Anything else, including an empty string, is
        // appended to tradeServerUrl, so "/pwd" becomes tradeServerUrl followed by "/pwd".
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }

        return tradeServerUrl + url;
    }

    /**
     * 根据 url
     * 如果为http:或https:或dfcft:， 直接返回原始的
     * 否则带上前缀生成
     * @param url
     * @return
     */
    /** 交易页地址: 相对路径拼在 tradeBaseUrl 后 (同 resolveTradeUrl) */
    public String getTradeUrl(String path) {
        return resolveTradeUrl(path);
    }

    public String resolveTradeUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("dfcft://"))) {
            return url;
        }

        return tradeBaseUrl + url;
    }

    /**
     * 用交易web入口地址的scheme、host和端口拼接path
     *
     * 外层只输入 path 可以了
     *
     * @param path path
     * @return
     */
    public String buildGatewayUrl(String path) {
        String url;
        try {
            // Keeps only the scheme, host and any explicit port other than 80 from the web entry
            // URL. An entry on port 8443 with path "/api" gives scheme, host, ":8443/api"; with no
            // port or port 80 the port is dropped. On an exception the entry URL is returned
            // without the path.
            Uri uri = Uri.parse(tradeWebRukouUrl);
            if (uri.getPort() > 0 && uri.getPort() != 80) {
                url = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() + path;
            } else {
                url = uri.getScheme() + "://" + uri.getHost() + path;
            }
        } catch (Exception e) {
            url = tradeWebRukouUrl;
        }
        return url;
    }

    /**
     * Holds a Yybdm code and one map per ServerList entry, each keyed with that entry's position
     * number.
     */
    public static class YybServerGroup {
        // 营业部代码
        public String yybCode;

        // The server list
        public ArrayList<HashMap<String, String>> serverList = new ArrayList<HashMap<String, String>>();
    }

    public boolean isNativeTrade(String securityCode) {
        // Mode 1 is always native. Mode 2 is native only when the code's first two characters,
        // lowercased, fall between the two nativePercent bounds inclusive by string comparison.
        // With "00,30", "000001" gives "00" and is native, while "600000" gives "60" and is not.
        // Any other mode, a shorter code or a malformed bound string returns false.
        if (nativeOrH5 == 1) {
            return true;
        }
        if (nativeOrH5 == 2) {
            if (!TextUtils.isEmpty(securityCode)) {
                if (!TextUtils.isEmpty(nativePercent)) {
                    String[] temp = nativePercent.split(",");
                    if (temp.length == 2) {
                        if (securityCode.length() >= 2) {
                            String sub2 = securityCode.substring(0, 2).toLowerCase();
                            Logger3.log(TAG, "isNativeTrade,sub2=" + sub2 + ",temp[0]=" + temp[0] + ",temp[1]=" + temp[1]);
                            if (sub2.compareTo(temp[0]) >= 0 && sub2.compareTo(temp[1]) <= 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    @Override
    public boolean isTestUrlEnable() {
        // Test mode is on whenever the current global config setting differs from the default
        // address read at class initialization.
        return !(TradeGlobalConfig.globalConfig.get()).equals(defaultConfig);
    }

    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.globalConfig.get();

    }

    @Override
    public void onConfigDownloadComplete(boolean fromLocal) {
        // Asks HomeConfigManager to update after every completed download. Only when fromLocal is
        // true does it also dismiss the launcher's dismissible.
        HomeConfigManager.getInstance().requestUpdate();
        if (fromLocal) {
            ModuleRouter.getService(LauncherFactory.class).getDismissible().dismiss();
        }
    }

    public boolean isQuickLoginEnabled() {
        return "1".equals(quickLoginStatus);
    }

    public String getStockPurchaseListUrl() {
        // Picks the test list address whenever isTestUrlEnable is true.
        if (isTestUrlEnable()) {
            return stockPurchaseListTestUrl;
        }
        return stockPurchaseListUrl;
    }
}
