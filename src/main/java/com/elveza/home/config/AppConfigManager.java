/*
 * Turns the remote common configuration text held by AllAppConfig.commonConfig into app settings,
 * using one lazily built instance that parses the text on creation and again whenever a getter
 * sees that the text has changed. loadConfig reads each top-level JSON section in a fixed order
 * and hands it to a dedicated parser. Each parser fills fields of this object, rewrites lists it
 * owns in place, or pushes values into static switches of the various config classes. Most parsers
 * catch and log their own errors, so a broken section usually leaves earlier values in place.
 * Parsing runs under the instance lock, while the shared lists are synchronized or copy-on-write
 * so readers on other threads can use them without that lock.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.ABTestConfig;
import com.elveza.config.ADConfig;
import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AnalysisConfig;
import com.elveza.config.AnnounceConfig;
import com.elveza.config.ArticleConfig;
import com.elveza.config.CFHConfig;
import com.elveza.config.CloudSyncConfig;
import com.elveza.config.ContestPfConfig;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.DkConfig;
import com.elveza.config.DouGuConfig;
import com.elveza.config.EmSEConfig;
import com.elveza.config.F10Config;
import com.elveza.config.FallgroundConfig;
import com.elveza.config.FlutterConfig;
import com.elveza.config.GeGuFirstPageSizeConfig;
import com.elveza.config.GmxxConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.H5Config;
import com.elveza.config.HomeConfig;
import com.elveza.config.IPv6Config;
import com.elveza.config.IpoConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.config.KLineDrawingConfig;
import com.elveza.config.LimitUpConfig;
import com.elveza.config.LogSalvageConfig;
import com.elveza.config.MarketStarConfig;
import com.elveza.config.MeConfig;
import com.elveza.config.MessageFlagConfig;
import com.elveza.config.MiddlewareConfig;
import com.elveza.config.MmdCbxConfig;
import com.elveza.config.NativeCrashConfig;
import com.elveza.config.NewsConfig;
import com.elveza.config.NotificationConfig;
import com.elveza.config.OtcFundConfig;
import com.elveza.config.PayConfig;
import com.elveza.config.PortfolioConfig;
import com.elveza.config.PushConfig;
import com.elveza.config.QAConfig;
import com.elveza.config.QuotaAdConfig;
import com.elveza.config.QuoteConfig;
import com.elveza.config.RZRQConfig;
import com.elveza.config.RedPacketConfig;
import com.elveza.config.RnConfig;
import com.elveza.config.ScrollLogEventConfig;
import com.elveza.config.SearchConfig;
import com.elveza.config.SelfChosenConfig;
import com.elveza.config.ShareConfig;
import com.elveza.config.SimplifiedSpeedMeasureConfig;
import com.elveza.config.SystemSettingConfig;
import com.elveza.config.TTJJConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.elveza.config.TrackConfig;
import com.elveza.config.TrackLocalSelfStockConfig;
import com.elveza.config.VirtualViewConfig;
import com.elveza.config.WalletConfig;
import com.elveza.config.ZhiShuBaoConfig;
import com.elveza.config.ZhiboConfig;
import com.elveza.home.bean.AppSearchPageData;
import com.elveza.home.bean.AppSettingConfigData;
import com.elveza.home.bean.AssistanceConfig;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.bean.FeedbackQuestionTypeItem;
import com.elveza.home.bean.NewsColumnsConfig;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.home.bean.PushOnConfig;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.bean.QuoteJggConfigInfo;
import com.elveza.home.bean.SelectStockConfigData;
import com.elveza.home.bean.ShortcutConfigItem;
import com.elveza.home.bean.TradeLoginPrivacyConfig;
import com.elveza.home.bean.UpGradeVersionInfo;
import com.elveza.home.bean.index.AppIndexConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances obtained through getInstance are initialized by init; the constructor alone only
 * captures the config text and builds the preferences file name.
 */
public class AppConfigManager {
    /**
     * Shared instance created by getInstance and cleared by reset.
     */
    private static AppConfigManager instance;
    private String advisoryLogo;
    /**
     * Created once and then filled in place by parseUpgradeConfig, never replaced, so every caller
     * holds the same object.
     */
    private UpGradeVersionInfo upgradeInfo = new UpGradeVersionInfo();
    /**
     * Menu labels from the "topmenu" array of "zixunconfig", replaced as a whole new array on each
     * successful read.
     */
    private String[] topMenu;
    private List<NewsColumnsConfig> newsColumnsList1 = Collections
            .synchronizedList(new ArrayList<NewsColumnsConfig>());
    private List<NewsColumnsConfig> newsColumnsList2 = Collections
            .synchronizedList(new ArrayList<NewsColumnsConfig>());
    /**
     * Set from the "barcode" object inside "appconfig"; stays null until a non-empty whitelist
     * arrives.
     */
    private String[] whitelist;

    /**
     * firstTextShow and firstText, like the stock remind pair below, start with these defaults and
     * are overwritten by the matching "CommonText" entries, whose optString fallbacks use the same
     * default text.
     */
    private boolean firstTextShow = false;
    private String firstText = "大赛";

    private boolean stockRemindTextShow = false;
    private String stockRemindText = "点此登录，同步您的云端自选股";
    private boolean capitalFlowOn = false;
    private String superL2Name;
    private String helpUrl;
    private String reportPhone;
    private String userNameText;
    private String userQaText;
    private String userGroupText;

    private List<PlusPopWindowConfigItem> plusPopWindowItems = Collections
            .synchronizedList(new ArrayList<PlusPopWindowConfigItem>());
    private List<BaseIconConfigItem> baseIconItems = Collections
            .synchronizedList(new ArrayList<BaseIconConfigItem>());
    private Map<String, BaseIconConfigItem> baseIconItemMap = Collections.synchronizedMap(new HashMap<String, BaseIconConfigItem>());
    /**
     * Stays 0 until a "report_phone_MaxDuration" entry parses as an integer.
     */
    private int reportPhoneMaxDuration;
    private List<FeedbackQuestionTypeItem> feedbackQuestionTypes = Collections.synchronizedList(new ArrayList<FeedbackQuestionTypeItem>());
    private List<String> titles = Collections
            .synchronizedList(new ArrayList<String>());
    private QAConfigData qaConfigData;
    /**
     * Copy-on-write lists let readers iterate a stable snapshot even while parseSelectStocks
     * clears and refills them.
     */
    private List<SelectStockConfigData> selectStockList = new CopyOnWriteArrayList<>();
    private List<SelectStockConfigData> selectStockListHk = new CopyOnWriteArrayList<>();
    // 行情快捷处挂件
    private volatile List<ShortcutConfigItem> shortcutItems = Collections.synchronizedList(new ArrayList<ShortcutConfigItem>());
    /**
     * Final and copy-on-write; parseQuoteJggList clears and refills them in place, and their
     * getters hand out copies rather than these lists.
     */
    private final List<QuoteJggConfigInfo> hqHsJggList = new CopyOnWriteArrayList<QuoteJggConfigInfo>();
    private final List<QuoteJggConfigInfo> hqKcbJggList = new CopyOnWriteArrayList<QuoteJggConfigInfo>();
    private final List<QuoteJggConfigInfo> hqCybJggList = new CopyOnWriteArrayList<QuoteJggConfigInfo>();
    /**
     * Replaced on every accepted parse and may be null until getIndexConfig substitutes a default.
     */
    private AppIndexConfig indexConfig;
    /**
     * Raw text of the "shortcutConfig" array from the last accepted parse, or null when that array
     * was absent.
     */
    private volatile String shortcutConfigJson;
    private PushOnConfig pushOnConfig;
    /**
     * Last common config text that parsed as JSON; loadConfig compares the current text against it
     * to decide whether to reparse.
     */
    private String commonConfigJson;
    private AppSettingConfigData appSettingConfigData;
    /**
     * Both privacy flags come from "CommonConfig" entries and become true only when the value is
     * exactly "1"; they start false.
     */
    private boolean privacyAgreed;
    private boolean privacyDefaultItemChecked;
    private List<TradeLoginPrivacyConfig.PrivacyConfigBean> privacyPolicies;
    /**
     * Per-class, per-version preferences file name built in the constructor.
     */
    private final String prefsName;
    protected SharedPreferences prefs;

    /**
     * Synchronized so two threads racing on first use cannot build two instances; init runs inside
     * the same lock, so no caller receives the instance before its first parse has finished.
     */
    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
            instance.init();
        }
        return instance;
    }

    /**
     * reset
     */
    public void reset() {
        // Clears only the static reference, so the next getInstance call builds a new instance and
        // parses the current text from scratch; callers still holding the old instance keep using
        // it, and its getters keep refreshing it.
        instance = null;
    }

    private void init() {
        // prefs must be assigned before loadConfig runs, because parseShareConfig writes the logo
        // through it during the first parse. MODE_PRIVATE keeps the file to this app, and the name
        // carries the version code, so each app version writes its own file.
        prefs = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        loadConfig(true);
    }

    public List<TradeLoginPrivacyConfig.PrivacyConfigBean> getPrivacyPolicies() {
        return privacyPolicies;
    }

    /** 配置了需要用户同意的隐私协议 */
    public boolean isPrivacyEnabled() {
        // True only when at least one policy was configured; a null list (nothing parsed yet, or
        // none in "tradeCfg") and an empty list both count as disabled.
        return privacyPolicies != null && !privacyPolicies.isEmpty();
    }

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public boolean isPrivacyDefaultItemChecked() {
        return privacyDefaultItemChecked;
    }

    public int getReportPhoneMaxDuration() {
        // Returned without calling loadConfig, so it reflects whatever the most recent parse left,
        // even if newer config text is waiting.
        return reportPhoneMaxDuration;
    }

    public String getAdvisoryLogo() {
        // Like most getters here, refreshes first: loadConfig(false) reparses only when the common
        // config text has changed, and then the field is read.
        loadConfig(false);
        return advisoryLogo;
    }

    public UpGradeVersionInfo getUpgradeInfo() {
        loadConfig(false);
        // The same UpGradeVersionInfo object comes back each time and later parses write into it,
        // so a caller that keeps it sees updated values.
        return upgradeInfo;
    }

    public List<NewsColumnsConfig> getNewsColumnsList2() {
        loadConfig(false);
        return newsColumnsList2;
    }

    public String[] getWhitelist() {
        loadConfig(false);
        return whitelist;
    }

    public String getHelpUrl() {
        loadConfig(false);
        return helpUrl;
    }

    public String getFirstText() {
        loadConfig(false);
        return firstText;
    }

    public boolean isFirstTextShow() {
        loadConfig(false);
        return firstTextShow;
    }

    public boolean isCapitalFlowOn() {
        loadConfig(false);
        return capitalFlowOn;
    }

    public List<FeedbackQuestionTypeItem> getFeedbackQuestionTypes() {
        loadConfig(false);
        return feedbackQuestionTypes;
    }

    public List<BaseIconConfigItem> getBaseIconItems() {
        loadConfig(false);
        return baseIconItems;
    }

    public List<PlusPopWindowConfigItem> getPlusPopWindowItems() {
        loadConfig(false);
        return plusPopWindowItems;
    }

    public Map<String, BaseIconConfigItem> getBaseIconItemMap() {
        loadConfig(false);
        // Keys are item labels from the "dasaiad" array; the live synchronized map is returned, so
        // callers that iterate it must lock on the map as Collections.synchronizedMap requires.
        return baseIconItemMap;
    }

    public String getSuperL2Name() {
        // This getter and the four after it skip loadConfig, so they return values from the latest
        // parse triggered elsewhere, or null if no "CommonText" entry has set them.
        return superL2Name;
    }

    public String getReportPhone() {
        return reportPhone;
    }

    public String getUserNameText() {
        return userNameText;
    }

    public String getUserQaText() {
        return userQaText;
    }

    public String getUserGroupText() {
        return userGroupText;
    }

    public List<String> getTitles() {
        loadConfig(false);
        return titles;
    }

    public QAConfigData getQaConfigData() {
        loadConfig(false);
        return qaConfigData;
    }

    public List<SelectStockConfigData> getSelectStockList() {
        loadConfig(false);
        return selectStockList;
    }

    public List<SelectStockConfigData> getSelectStockListHk() {
        loadConfig(false);
        return selectStockListHk;
    }

    public List<QuoteJggConfigInfo> getHqHsJggList() {
        loadConfig(false);
        // A snapshot copy is returned, so callers may modify or keep it while a later parse clears
        // and refills the underlying list.
        return new ArrayList<>(hqHsJggList);
    }

    public List<QuoteJggConfigInfo> getHqKcbJggList() {
        loadConfig(false);
        return new ArrayList<>(hqKcbJggList);
    }


    public List<QuoteJggConfigInfo> getHqCybJggList() {
        loadConfig(false);
        return new ArrayList<>(hqCybJggList);
    }

    @NonNull
    public AppIndexConfig getIndexConfig() {
        // indexConfig is null after a parse whose "appzs" key was missing or unreadable; a fresh
        // default is then created and kept until the next accepted parse replaces it, so the
        // result is never null.
        loadConfig(false);
        if (indexConfig == null) {
            indexConfig = new AppIndexConfig();
        }
        return indexConfig;
    }

    public List<ShortcutConfigItem> getShortcutItems() {
        loadConfig(false);
        // Returns the list object current at the call; parseShortcutItems swaps in a new list
        // instead of editing this one, so a held reference does not see later changes.
        return shortcutItems;
    }

    public String getShortcutConfigJson() {
        loadConfig(false);
        // Null when the last accepted parse had no "shortcutConfig" array, even though
        // getShortcutItems may still return items from an earlier parse.
        return shortcutConfigJson;
    }

    public PushOnConfig getPushOnConfig() {
        // Can return null after a "topremind" section that fromJson could not map, because
        // parsePushOnConfig stores that result over the constructor's default.
        loadConfig(false);
        return pushOnConfig;
    }

    public void refresh() {
        // Performs the same change check every refreshing getter does, for callers that want new
        // text applied without reading any value.
        loadConfig(false);
    }


    public AppConfigManager() {
        // getClass() yields the runtime class, so a subclass gets a preferences file named after
        // itself rather than after AppConfigManager.
        String parentName = this.getClass().getSimpleName();
        // The name joins the simple class name and the app version code with an underscore, so
        // upgrading the app starts a new preferences file.
        prefsName = parentName + "_" + AppUtil2.getVersionCode();
        // The text is captured here but parsed only by init's loadConfig(true), which skips the
        // change check because there is nothing earlier to compare against.
        commonConfigJson = AllAppConfig.commonConfig.get();
        // Gives getPushOnConfig a non-null default until a "topremind" section is parsed.
        pushOnConfig = new PushOnConfig();
    }

    /**
     * Synchronized on the instance, so concurrent getters never run two parses at once, and a
     * getter arriving mid-parse waits and then reads the freshly parsed values. With init true it
     * parses the text captured in the constructor; otherwise it re-reads AllAppConfig.commonConfig
     * and continues only when that text differs from the last accepted one.
     */
    protected synchronized void loadConfig(boolean init) {
        JSONObject json = null;
        String mmdConfigJson;
        try {
            if (init) {
                json = new JSONObject(commonConfigJson);
            } else {
                mmdConfigJson = AllAppConfig.commonConfig.get();
                // Equal text means nothing changed, so the frequent loadConfig(false) calls from
                // getters end after a single string comparison.
                if (commonConfigJson.equals(mmdConfigJson)) {
                    return;
                }
                json = new JSONObject(mmdConfigJson);
                // commonConfigJson is updated only after the JSONObject was built, so text that
                // fails to parse is not remembered and the next call tries it again instead of
                // treating it as applied.
                commonConfigJson = mmdConfigJson;
            }
        } catch (JSONException e1) {
            // On a parse failure json stays null and every section keeps its previous values.
            e1.printStackTrace();
        }
        if (json != null) {
            // 解析网银支付渠道信息
            parsePayCounterChannels(json.optJSONArray("appwalletConfig"));
            // The page item section feeds three separate collections: the plus pop-window items,
            // the base icon list and the base icon map.
            parsePageItemConfig(json.optJSONObject("pageItemConfig"));
            // 解析分享配置
            parseShareConfig(json.optJSONObject("shareconfig"));
            // 解析更新信息
            parseUpgradeConfig(json.optJSONObject("upgradeconfig"));
            // 解析应用的基本信息
            parseAppConfig(json.optJSONObject("appconfig"));
            parseZixunConfig(json.optJSONObject("zixunconfig"));
            // The order matters. parseAppConfig (via "appconfig") sets QAConfig.isQAOn and derives
            // isQAStockOn from it. parseQaConfig runs after it and can force both isQAOn and
            // isQAStockOn back to false.
            parseNewsColumnsList1(json.optJSONArray("zixunconfig2"));
            parseNewsColumnsList2(json.optJSONArray("zixunconfig3"));
            // Key/value settings mostly write static config switches, plus a few fields of this
            // object such as the privacy flags and report phone texts.
            parseKeyValueConfig(json.optJSONObject("keyValueConfig"));
            parseFeedbackQuestionTypes(json.optJSONArray("questionTypeConfig"));
            parseTitles(json.optJSONArray("selfstocktext"));
            // optString gives the empty string for an absent key, so parseQaConfig runs on every
            // accepted parse, including one without "questionConfig".
            parseQaConfig(json.optString("questionConfig"));
            JSONArray selectStockConfig = json.optJSONArray("selectStockConfig");
            // Both stock lists go through the same parser; each list is cleared only when its own
            // array is present.
            parseSelectStocks(selectStockList, selectStockConfig);
            JSONArray selectStockConfig_HK = json.optJSONArray("selectStockConfig_HK");
            parseSelectStocks(selectStockListHk, selectStockConfig_HK);
            parseMmdCbxDialog(json.optJSONObject("MmdCbxSqDialogConfig"));
            JSONArray shortcutConfig = json.optJSONArray("shortcutConfig");
            parseShortcutItems(shortcutConfig);
            // The raw array text is kept beside the parsed items; when "shortcutConfig" is absent
            // this becomes null while shortcutItems keeps its previous list.
            shortcutConfigJson = shortcutConfig != null ? shortcutConfig.toString() : null;
            JSONArray hq_hsjgg = json.optJSONArray("hq_hsjgg");
            parseQuoteJggList(hqHsJggList, hq_hsjgg);
            JSONArray hq_kcbjgg = json.optJSONArray("hq_kcbjgg");
            parseQuoteJggList(hqKcbJggList, hq_kcbjgg);
            JSONArray hq_cybjgg = json.optJSONArray("hq_cyb_jgg");
            parseQuoteJggList(hqCybJggList, hq_cybjgg);
            // Assigned on every accepted parse, even when parseAppIndexConfig returns null;
            // getIndexConfig then substitutes a new default object.
            indexConfig = parseAppIndexConfig(json);
            parseAppSettingConfig(json.optJSONObject("appSettingConfig"));
            // Passed straight through, without the null check the neighbouring sections get, so
            // AssistanceConfig sees null whenever "APPOneLoginConfig" is absent.
            AssistanceConfig.parseData(json.optJSONObject("APPOneLoginConfig"));
            parsePushOnConfig(json.optJSONObject("topremind"));
            // 通知栏频道列表
            JSONObject pushtypeObject = json.optJSONObject("pushtype");
            if (pushtypeObject != null) {
                // The channel list is stored as JSON text; without a "pushtype" object the
                // previous value stays.
                PushConfig.pushChannelConfig.update(pushtypeObject.toString());
            }
            // An extra try around the search pages keeps any exception that escapes them from
            // skipping the trade privacy section below.
            try {
                JSONArray appSearchArray = json.optJSONArray("appSearch");
                parseAppSearchPages(appSearchArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //交易隐私协议内容
            JSONObject tradePrivacysObj = json.optJSONObject("tradeCfg");
            parseTradePrivacy(tradePrivacysObj);
        }
    }

    /**
     * Maps the whole "tradeCfg" object onto TradeLoginPrivacyConfig and keeps only its privacy
     * policy list. An absent section or a null mapping result leaves the previous list; a mapped
     * object without policies makes isPrivacyEnabled false.
     */
    private void parseTradePrivacy(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                TradeLoginPrivacyConfig data =
                        JsonUtil2.fromJson(jsonObject.toString(), TradeLoginPrivacyConfig.class);
                if (data != null) {
                    privacyPolicies = data.getPrivacyPolicy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析分享配置中的logo
     */
    private void parseShareConfig(JSONObject shareObject) {
        // Stores the logo both in the field and in preferences under "advisorylogo". apply()
        // writes asynchronously, so the field is current before the file is. A missing "logo" key
        // yields the empty string, which overwrites an earlier logo.
        if (shareObject != null) {
            try {
                advisoryLogo = shareObject.optString("logo", "");
                prefs.edit().putString("advisorylogo", advisoryLogo).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析版本更新信息
     */
    private void parseUpgradeConfig(JSONObject upgradeObject) {
        // Every key has a default, so a section lacking a key resets that property instead of
        // keeping it: "versioncode" falls to 0, "size" to -1 and the text fields to the empty
        // string.
        if (upgradeObject != null) {
            try {
                String versionname = upgradeObject.optString("version", "");
                int versioncode = upgradeObject.optInt("versioncode", 0);
                String upgradewords = upgradeObject.optString("upgradeword", "");
                String url = upgradeObject.optString("upgradeurl", "");
                String md5 = upgradeObject.optString("md5", "");
                int size = upgradeObject.optInt("size", -1);

                upgradeInfo.setVersionName(versionname);
                upgradeInfo.setVersionCode(versioncode);
                upgradeInfo.setDetails(upgradewords);
                upgradeInfo.setUpGradeUrl(url);
                upgradeInfo.setMd5(md5);
                upgradeInfo.setSize(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析应用基本信息
     */
    private void parseAppConfig(JSONObject appObject) {
        // The "openpic" value is written even when absent, in which case the startup image URL
        // becomes the empty string.
        if (appObject != null) {
            try {
                HomeConfig.startupImageUrl.update(appObject.optString("openpic", ""));
                parseBarcodeConfig(appObject.optJSONObject("barcode"));

                JSONObject helpObject = appObject.optJSONObject("help");
                // The help URL is replaced only by a non-empty value, so an empty or missing "url"
                // keeps the previous one.
                if (helpObject != null) {
                    String url = helpObject.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        helpUrl = helpObject.optString("url");
                    }
                }
                //直播开关
                int livevideoswitch = appObject.optInt("livevideoswitch", 1);//默认开启
                ZhiboConfig.isZhiboOn.update(livevideoswitch == 1);

                //互动平台开关
                int qaSwitch = appObject.optInt("QAswitch", 0);
                // QA defaults to off. The stock-level switch is read only while QA is on and is
                // forced off otherwise, so isQAStockOn can be true only when isQAOn is.
                QAConfig.isQAOn.update(qaSwitch == 1);
                if (QAConfig.isQAOn.get()) {
                    int qastockswitch = appObject.optInt("qastockswitch", 0);
                    QAConfig.isQAStockOn.update(qastockswitch == 1);
                } else {
                    QAConfig.isQAStockOn.update(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles four key/value arrays in a fixed order: URLs, texts, switches and integers. Each
     * entry is an object with a "Key" and a "Value"; keys with no matching branch are ignored.
     */
    private void parseKeyValueConfig(JSONObject keyValueObject) {
        if (keyValueObject != null) {
            try {
                // All four sections ("CommonUrl", "CommonText", "CommonConfig", "CommonInt") are
                // read with optJSONArray, so an absent section is skipped and the later sections
                // are still parsed.
                JSONArray CommonUrlArray = keyValueObject.optJSONArray("CommonUrl");
                if (CommonUrlArray != null) {
                    for (int i = 0; i < CommonUrlArray.length(); i++) {
                        // getJSONObject throws when an element is not an object; that lands in the
                        // outer catch, so the rest of this section and every later section are
                        // skipped.
                        JSONObject keyValueObj = CommonUrlArray.getJSONObject(i);
                        String key = keyValueObj.optString("Key");
                        String value = keyValueObj.optString("Value");
                        // Dispatch lives in applyCommonUrl, which ignores entries whose key or
                        // value is empty.
                        applyCommonUrl(key, value);
                    }
                }

                JSONArray CommonTextArray = keyValueObject.optJSONArray("CommonText");
                if (CommonTextArray != null) {
                    for (int i = 0; i < CommonTextArray.length(); i++) {
                        JSONObject keyValueObj = CommonTextArray.getJSONObject(i);
                        String key = keyValueObj.optString("Key");
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        try {
                        // A missing "IsShow" hides the text and a missing "Value" restores the
                        // default text, so an entry can reset both.
                        if (key.equals("app_firstText")) {
                            firstTextShow = keyValueObj.optBoolean(
                                    "IsShow", false);
                            firstText = keyValueObj.optString("Value",
                                    "大赛");
                        } else if (key.equals("app_stockRemindText")) {
                            stockRemindTextShow = keyValueObj
                                    .optBoolean("IsShow", false);
                            stockRemindText = keyValueObj.optString("Value",
                                    "点此登录，同步您的云端自选股");
                        } else if (key.equals("zijinison")) {
                            // Read with optBoolean, so only a boolean true or its string form
                            // turns capital flow on; anything else, including "1", yields false.
                            capitalFlowOn = keyValueObj.optBoolean("Value", false);
                        } else if (key.equals("superL2_name")) {
                            // getString throws when "Value" is absent or null. The catch around
                            // this entry then skips only this entry and keeps its previous value.
                            // The same holds for every getString branch below, unlike the
                            // optString branches.
                            superL2Name = keyValueObj.getString("Value");
                        } else if (key.equals("report_phone_text")) {
                            reportPhone = keyValueObj.getString("Value");
                        } else if (key.equals("user_name_text")) {
                            userNameText = keyValueObj.getString("Value");
                        } else if (key.equals("user_qa_text")) {
                            userQaText = keyValueObj.getString("Value");
                        } else if (key.equals("user_group_text")) {
                            userGroupText = keyValueObj.getString("Value");
                        } else if (key.equals("qa_private_ask_placeholder")) { //互动区私密提问//
                            String value = keyValueObj.getString("Value");
                            QAConfig.privateAskPlaceholderText.update(value);
                        } else if ("guba_fast_post_hint".equals(key)) { //极速发帖提示语//
                            String value = keyValueObj.getString("Value");
                            GubaConfig.fastPostHint.update(value);
                        } else if ("about_all_rights_reserved".equals(key)) {
                            String value = keyValueObj.getString("Value");
                            SystemSettingConfig.copyright.update(value);
                        } else if ("emWeChatAccount".equals(key)) {
                            String value = keyValueObj.getString("Value");
                            SystemSettingConfig.emWeChatOfficialAccount.update(value);
                        } else if ("emCompanyName".equals(key)) {
                            String value = keyValueObj.getString("Value");
                            SystemSettingConfig.emCompanyName.update(value);
                        } else if ("gubaActicleRelpyReclare".equals(key)) {
                            String Value = keyValueObj.getString("Value");
                            GubaConfig.gubaArticlereplyReclare.update(Value);

                        } else if ("clipboardRegex".equals(key)) {
                            //以base 64编码格式解码字符串
                            String value = keyValueObj.optString("Value");
                            // The value arrives Base64-encoded and is decoded as UTF-8 text before
                            // storing. If decoding fails, result stays the empty string and that
                            // is still stored, replacing any earlier pattern.
                            String result = "";
                            try {
                                byte[] decode = Base64.decode(value, Base64.DEFAULT);
                                result = new String(decode, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HomeConfig.clipboardRegex.update(result);
                        } else if ("eastmoney_service_phone".equals(key)) { //公司服务热线//
                            String value = keyValueObj.getString("Value");
                            GubaConfig.CompanyTelephone.update(value);
                        } else if ("stockbar_service_phone".equals(key)) { //吧主服务号码//
                            String value = keyValueObj.getString("Value");
                            GubaConfig.GubaTelephone.update(value);
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Most switches here compare with "1" exactly, so "0", "true", or an empty or
                // missing value all mean off. Integer options go through Integer.parseInt; on
                // failure they keep their previous value unless a branch supplies a fallback.
                JSONArray CommonConfigArray = keyValueObject.optJSONArray("CommonConfig");
                if (CommonConfigArray != null) {
                    for (int i = 0; i < CommonConfigArray.length(); i++) {
                        JSONObject CommonConfigObj = CommonConfigArray.getJSONObject(i);
                        String key = CommonConfigObj.optString("Key");
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        if (key.equals("bigstyle_noti")) {
                            String Value = CommonConfigObj.optString("Value");
                            // A non-numeric "bigstyle_noti" value counts as 0, so big-style
                            // notifications are turned off rather than left unchanged.
                            int status = 0;
                            try {
                                status = Integer.parseInt(Value);
                            } catch (Exception e) {
                                status = 0;
                            }
                            NotificationConfig.useBigStyleNotiConfig.update(status == 1);
                        } else if ("Self_Stock_OCR_Switch".equals(key)) {
                            //自选股OCR识别
                            String Value = CommonConfigObj.optString("Value");
                            GubaConfig.isOcrOn.update("1".equals(Value));

                        } else if ("kline_drawing_board".equals(key)) { //是否显示行情画线//
                            String value = CommonConfigObj.optString("Value");
                            KLineDrawingConfig.isKLineDrawingOn.update("1".equals(value));
                        } else if ("cfh_user_report".equals(key)) { //是否显示CFH用户举报//
                            String value = CommonConfigObj.optString("Value");
                            JuBaoConfig.isShowCFHJuBao.update("1".equals(value));
                        } else if ("isShowJuBaoQuery".equals(key)) { //是否显示举报进度页//
                            String value = CommonConfigObj.optString("Value");
                            JuBaoConfig.isShowQueryPage.update("1".equals(value));
                        } else if ("report_phone_switch".equals(key)) { //举报是否使用新页面//
                            String value = CommonConfigObj.optString("Value");
                            JuBaoConfig.isNewPage.update("1".equals(value));
                        } else if ("report_phone_change".equals(key)) { //是否绑定手机显示限制
                            String value = CommonConfigObj.optString("Value");
                            try {
                                // A non-integer value is logged and the previous tip type stays;
                                // the same holds for the other parseInt branches that only print
                                // the stack trace.
                                GubaConfig.isBindPhoneTipType.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("user_phone_switch".equals(key)) { //是否显示绑定手机
                            String value = CommonConfigObj.optString("Value");
                            AccountConfig.isShowBindMobile.update("1".equals(value));
                        } else if ("logon_uesr_change".equals(key)) { //新用户实名验证提示
                            String value = CommonConfigObj.optString("Value");
                            try {
                                AccountConfig.newUserRealNameTipOpt.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("user_reset_switch".equals(key)) { //重设开关
                            String value = CommonConfigObj.optString("Value");
                            AccountConfig.userResetSwitch.update("1".equals(value));
                        } else if ("zhibo_db".equals(key)) { //直播banner
                            String value = CommonConfigObj.optString("Value");
                            ZhiboConfig.isShowBanner.update("1".equals(value));
                        } else if ("stock_account_switch".equals(key)) { //证券账号开关
                            String value = CommonConfigObj.optString("Value");
                            AccountConfig.isShowbindTradeAccount.update("1".equals(value));
                        } else if ("emse_switch".equals(key)) { //搜索开关
                            String value = CommonConfigObj.optString("Value");
                            EmSEConfig.isEnable.update("1".equals(value));
                        } else if ("user_name_switch".equals(key)) { //昵称、简介开启实名验证
                            String value = CommonConfigObj.optString("Value");
                            try {
                                AccountConfig.changeNickNameOrIntroRealNameOptType.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("user_qa_switch".equals(key)) { //互动区提问开启实名验证
                            String value = CommonConfigObj.optString("Value");
                            try {
                                GubaConfig.QARealNameOptType.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("user_group_switch".equals(key)) { //创建组合开启实名验证
                            String value = CommonConfigObj.optString("Value");
                            try {
                                PortfolioConfig.userRealNameVerify.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("dktc.switch".equals(key)) {
                            String value = CommonConfigObj.optString("Value");
                            try {
                                QuotaAdConfig.dkAdSwitch.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("dk.show".equals(key)) {
                            String value = CommonConfigObj.optString("Value");
                            try {
                                DkConfig.dkBtnShow.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("user_SMSlogin_switch".equals(key)) { //登录页短信激活码页面开关
                            String value = CommonConfigObj.optString("Value");
                            AccountConfig.openPassportActiveCodeLogin.update("1".equals(value));
                        } else if ("wdstockswitch".equals(key)) {
                            String value = CommonConfigObj.optString("Value");
                            QAConfig.isStockPostQAOn.update("1".equals(value));

                        } else if ("blogstockswitch".equals(key)) {
                            String value = CommonConfigObj.optString("Value");
                            GubaConfig.isStockPostBlogOn.update("1".equals(value));
                        } else if ("cfhstockswitch".equals(key)) {
                            String value = CommonConfigObj.optString("Value");
                            CFHConfig.isStockPostCFHOn.update("1".equals(value));
                        } else if ("poststockswitch".equals(key)) {
                            String value = CommonConfigObj.optString("Value");
                            GubaConfig.isStockPostOn.update("1".equals(value));
                        } else if ("qa_recommend_icon".equals(key)) { //推荐问题开关
                            String value = CommonConfigObj.optString("Value");
                            QAConfig.isRecommendIconOn.update("1".equals(value));
                        } else if ("is_openh5_logfile".equals(key)) { //H5调试日志开关
                            String value = CommonConfigObj.optString("Value");
                            H5Config.isOpenLogFile.update("1".equals(value));
                        } else if ("enable_allow_file_access".equals(key)) { //是否允许File协议的访问
                            String value = CommonConfigObj.optString("Value");
                            try {
                                H5Config.enableAllowFileAccess.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                // Unlike most integer options, a bad value here resets file access
                                // to 0 instead of keeping the old setting.
                                H5Config.enableAllowFileAccess.update(0);
                            }
                        } else if ("vision_tracking_switch".equals(key)) { //视觉埋点开关
                            String value = CommonConfigObj.optString("Value");
                            TrackConfig.isAvailable.update("1".equals(value));
                        } else if ("speed_measure_switcher".equals(key)) { //测速开关
                            String value = CommonConfigObj.optString("Value");
                            SimplifiedSpeedMeasureConfig.speedMeasureSwitcher.update("1".equals(value));
                        } else if ("speed_measure_upload_switcher".equals(key)) { //测速上传开关
                            String value = CommonConfigObj.optString("Value");
                            SimplifiedSpeedMeasureConfig.uploadSwitcher.update("1".equals(value));
                        } else if ("isShowFlowEndpoint".equals(key)) { //站内埋点开关
                            String value = CommonConfigObj.optString("Value");
                            HomeConfig.isShowFlowEndpoint.update("1".equals(value));
                        } else if ("trackLocalStocksSwitch".equals(key)) { //本地自选股站内埋点开关
                            String value = CommonConfigObj.optString("Value");
                            TrackLocalSelfStockConfig.isEnable.update("1".equals(value));
                        } else if ("trackLocalStocksOffset".equals(key)) { //本地自选股埋点偏移时间（分钟）
                            String value = CommonConfigObj.optString("Value");
                            try {
                                TrackLocalSelfStockConfig.uploadOffset.update(Integer.parseInt(value));
                            } catch (Exception e) {
                                // Falls back to 24 * 60 = 1440 minutes when the value is not an
                                // integer.
                                TrackLocalSelfStockConfig.uploadOffset.update(24 * 60);
                            }
                        } else if ("nativeCrashSwitch".equals(key)) {//native crash采集捕获开关
                            String value = CommonConfigObj.optString("Value");
                            NativeCrashConfig.isEnable.update("1".equals(value));
                        } else if ("keepLiveProcess".equals(key)) {//是否保持直播进程
                            String value = CommonConfigObj.optString("Value");
                            ZhiboConfig.isKeepAliveEnabled.update("1".equals(value));
                        } else if ("questionTips".equals(key)) {//互动区cell点赞赞赏分享是否提示，1标示有提示，0表示没有提示
                            String value = CommonConfigObj.optString("Value");
                            QAConfig.questionTips.update("1".equals(value));
                        } else if ("acceptnews_switch".equals(key)) {//语音播放音频开关
                            String value = CommonConfigObj.optString("Value");
                            NewsConfig.newsAudioPlayEnable.update("1".equals(value));
                        } else if ("fallground_7z_switch".equals(key)) {//是否支持解压逃生数据包
                            String value = CommonConfigObj.optString("Value");
                            FallgroundConfig.is7zEnable.update("1".equals(value));
                        } else if ("wxshare_mini_stock_switch".equals(key)) {//是否支持股票分享到小程序
                            String value = CommonConfigObj.optString("Value");
                            AccountConfig.miniProgramStockShareOpt.update("1".equals(value));
                        } else if ("wxshare_mini_news_switch".equals(key)) {//是否支持资讯分享到小程序
                            String value = CommonConfigObj.optString("Value");
                            AccountConfig.miniProgramNewsShareOpt.update("1".equals(value));
                        } else if ("wxshare_mini_stockbar_switch".equals(key)) {//是否支持股吧微信分享到小程序
                            String value = CommonConfigObj.optString("Value");
                            AccountConfig.miniProgramStockBarShareOpt.update("1".equals(value));
                        } else if ("news_column_video_switch".equals(key)) {//资讯频道视频功能开关
                            String value = CommonConfigObj.optString("Value");
                            NewsConfig.showNewsVideoColumn.update("1".equals(value));
                        } else if ("redpacketstockswitch".equals(key)) {//红包开关
                            String value = CommonConfigObj.optString("Value");
                            RedPacketConfig.isRedPacketOn.update("1".equals(value));
                        } else if ("votestockswitch".equals(key)) {//投票开关
                            String value = CommonConfigObj.optString("Value");
                            GubaConfig.isVoteOn.update("1".equals(value));
                        } else if ("gbsysort".equals(key)) {//股吧首页帖子列表排序
                            String value = CommonConfigObj.optString("Value");
                            // Stored as received, so an absent value writes the empty string
                            // rather than keeping the earlier sort.
                            GubaConfig.gubaHomeSort.update(value);
                        } else if ("flutterSwitch".equals(key)) {//是否开启flutter
                            String value = CommonConfigObj.optString("Value");
                            FlutterConfig.flutterSwitch.update("1".equals(value));
                        } else if ("flutterSwitch4CfhUserPage".equals(key)) {//是否开启flutter CFH 的个人页
                            String Value = CommonConfigObj.optString("Value");
                            FlutterConfig.flutterSwitch4CfhUserPage.update("1".equals(Value));
                        } else if ("rn_investment_adviser_switch".equals(key)) {//是否开启RN投顾页面
                            String value = CommonConfigObj.optString("Value");
                            RnConfig.rnInvestmentAdviserSwitch.update("1".equals(value));
                        } else if ("oppoPushEnabled".equals(key)) {//是否支持oppo推送总开关
                            String value = CommonConfigObj.optString("Value");
                            PushConfig.isOppoPushEnabled.update("1".equals(value));
                        } else if ("miPushForegroundCustomShow".equals(key)) {//小米推送判断是否前台自定义展示
                            String value = CommonConfigObj.optString("Value");
                            PushConfig.isMiPushForegroundCustomShow.update("1".equals(value));
                        } else if ("badgeEnabled".equals(key)) {//是否支持角标
                            String value = CommonConfigObj.optString("Value");
                            MessageFlagConfig.badgeEnabled.update("1".equals(value));
                        } else if ("hq_trading_point_switch".equals(key)) {//是否支持买卖点
                            String value = CommonConfigObj.optString("Value");
                            DealInfoConfig.cbxMmdEnabled.update("1".equals(value));
                        } else if ("flutterSwitch4QaPage".equals(key)) {//是否开启flutter互动区
                            String value = CommonConfigObj.optString("Value");
                            FlutterConfig.flutterSwitch4QaPage.update("1".equals(value));
                        } else if ("integral_switch".equals(key)) {//资讯任务开关
                            String value = CommonConfigObj.optString("Value");
                            NewsConfig.newsTaskOpenSwitch.update("1".equals(value));
                        } else if ("marketStarSwitch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            MarketStarConfig.marketStarSwitch.update("1".equals(Value));
                        } else if ("exposureSwitch".equals(key)) {//曝光日志开关
                            String Value = CommonConfigObj.optString("Value");
                            ScrollLogEventConfig.isEnable.update("1".equals(Value));
                        } else if ("hybridHttpTrackSwitch".equals(key)) {//混合开发的网络请求埋点开关
                            String Value = CommonConfigObj.optString("Value");
                            RnConfig.trackEnable.update("1".equals(Value));
                        } else if ("topicnew_switch".equals(key)) {//话题V2开启
                            String Value = CommonConfigObj.optString("Value");
                            NewsConfig.newsTopicV2OpenSwitch.update("1".equals(Value));
                        } else if ("hq_hkSecurityMargin_switch".equals(key)) {//港股行情页面融资融券指南条
                            String Value = CommonConfigObj.optString("Value");
                            RZRQConfig.hkRzrqGuideBarSwitch.update("1".equals(Value));
                        } else if ("bodyDownloadSwitch".equals(key)) {//资讯预加载内容开启
                            String Value = CommonConfigObj.optString("Value");
                            NewsConfig.preLoadContentSwitch.update("1".equals(Value));
                        } else if ("childpage_tracking_switch".equals(key)) {//子页面埋点开启
                            String Value = CommonConfigObj.optString("Value");
                            TrackConfig.trackChildPageSwitch.update("1".equals(Value));
                        } else if ("log_salvage_switch".equals(key)) {//日志打捞开关
                            String Value = CommonConfigObj.optString("Value");
                            LogSalvageConfig.logSalvageSwitch.update("1".equals(Value));
                        } else if ("log_salvage_request_offset".equals(key)) {//日志打捞请求间隔
                            String Value = CommonConfigObj.optString("Value");
                            try {
                                LogSalvageConfig.logSalvageRequestOffset.update(Integer.parseInt(Value));
                            } catch (Exception e) {
                                // Falls back to 3 * 60 = 180 when the value is not an integer.
                                LogSalvageConfig.logSalvageRequestOffset.update(3 * 60);
                            }
                        } else if ("recommend_time_switch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            // Stored as raw text, so an absent value writes the empty string.
                            HomeConfig.showHotRecommendListTime.update(Value);

                        } else if ("zxpreload_switch".equals(key)) {
                            //资讯预加载
                            String Value = CommonConfigObj.optString("Value");
                            ArticleConfig.enableZXPreload.update("1".equals(Value));
                        } else if ("cfhpreload_switch".equals(key)) {
                            //财富号预加载
                            String Value = CommonConfigObj.optString("Value");
                            ArticleConfig.enableCFHPreload.update("1".equals(Value));
                        } else if ("recommend_delete_switch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            HomeConfig.showRecommendClose.update("1".equals(Value));
                        } else if ("login_perfectInfo_switch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            AccountConfig.perfectInformationOpt.update("1".equals(Value));
                        } else if ("virtual_view_enabled".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            VirtualViewConfig.virtualViewEnable.update("1".equals(Value));
                        } else if ("new_noticeDetail_switch".equals(key)) {
                            //新的公告开关，0为旧的H5公告页
                            String Value = CommonConfigObj.optString("Value");
                            ArticleConfig.newNoticeSwitch.update("1".equals(Value));
                        } else if ("abtest_config_switch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            ABTestConfig.aBTestSwitch.update("1".equals(Value));
                        } else if ("replace_h5_prompt_switch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            H5Config.isReplacePrompt.update("1".equals(Value));
                        } else if ("person_qalist_switch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            QAConfig.isPersonQaListSwitch.update("1".equals(Value));
                        } else if ("new_reportDetail_switch".equals(key)) {
                            //新的股票研报详情页开关
                            String Value = CommonConfigObj.optString("Value");
                            ArticleConfig.newReportSwitch.update("1".equals(Value));
                        } else if ("dougu_switch".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            DouGuConfig.douGuSwitch.update("1".equals(Value));
                        } else if ("showIPv6Sign".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            IPv6Config.showIPv6SignOnStartup.update("1".equals(Value));
                        } else if ("OTC_ValueEstimateMask_Show".equals(key)) {
                            String Value = CommonConfigObj.optString("Value");
                            OtcFundConfig.isShowOtcValueEstimateMask.update("1".equals(Value));
                        } else if ("emma_force_x5_switch".equals(key)) {//強制使用x5内核
                            String Value = CommonConfigObj.optString("Value");
                            RnConfig.forceUseX5WebView.update("1".equals(Value));
                        } else if ("emma_init_download_x5_switch".equals(key)) {//是否下载x5内核
                            String Value = CommonConfigObj.optString("Value");
                            RnConfig.enableDownloadX5OnCreateApplication.update("1".equals(Value));
                        } else if ("trade_privacyagree_swtich".equals(key)) {//交易隐私协议选中状态，默认为0不选中
                            String Value = CommonConfigObj.optString("Value");
                            // Written to fields of this instance rather than a shared config
                            // class; read through isPrivacyAgreed and isPrivacyDefaultItemChecked.
                            privacyAgreed = "1".equals(Value);
                        } else if ("trade_privacyDefaultItem_swtich".equals(key)) {//交易隐私弹框默认选中项
                            String Value = CommonConfigObj.optString("Value");
                            privacyDefaultItemChecked = "1".equals(Value);

                        } else if ("emma_force_syswb_switch".equals(key)) {//是否强制使用系统浏览器内核
                            String value = CommonConfigObj.optString("Value");
                            RnConfig.enableForceSystemWebView.update("1".equals(value));
                        }
                    }
                }

                // Integer values are read as text and parsed per key; for the first three keys a
                // failure is swallowed without logging and the previous value stays.
                JSONArray CommonIntArray = keyValueObject.optJSONArray("CommonInt");
                if (CommonIntArray != null) {
                    for (int i = 0; i < CommonIntArray.length(); i++) {
                        JSONObject keyValueObj_Int = CommonIntArray.getJSONObject(i);
                        String key = keyValueObj_Int.optString("Key");
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        if (key.equals("StartupAd_UnShow_MaxDuration")) {
                            try {
                                String Value = keyValueObj_Int.optString("Value");
                                int unshowTime = Integer.parseInt(Value);
                                HomeConfig.startupAdUnShowMinDuration.update(unshowTime);

                            } catch (Exception e) {

                            }
                        } else if (key.equals("StartupAd_Show_MaxTimes")) {
                            try {
                                String Value = keyValueObj_Int.optString("Value");
                                int showMax = Integer.parseInt(Value);
                                HomeConfig.startupAdShowMaxTimes.update(showMax);
                            } catch (Exception e) {

                            }
                        } else if (key.equals("report_phone_MaxDuration")) {
                            try {
                                String Value = keyValueObj_Int.optString("Value");
                                // Kept in this instance and returned by getReportPhoneMaxDuration.
                                reportPhoneMaxDuration = Integer.parseInt(Value);
                            } catch (Exception e) {

                            }
                        } else if (key.equals("ad_switch_time")) { //广告静默刷新时间(分钟)
                            try {
                                String Value = keyValueObj_Int.optString("Value");
                                // The value is in minutes and is stored multiplied by 60; zero or
                                // negative falls back to 5 minutes. For example "10" stores 600,
                                // "0" or "-3" stores 300, and "abc" throws and keeps the previous
                                // value.
                                int switchTime = Integer.parseInt(Value);
                                //没有配置的话，默认5分钟更新一次广告
                                ADConfig.adSwitchTime.update(switchTime <= 0 ? 5
                                        * 60 : switchTime * 60);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (key.equals("RollTime")) {
                            try {
                                String Value = keyValueObj_Int.optString("Value");
                                int rollTime = Integer.parseInt(Value);
                                // Stored as parsed, with no unit conversion or range check.
                                HomeConfig.bannerSwitchTime.update(rollTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if ("exposureMaxSingleCount".equals(key)) {
                            String Value = keyValueObj_Int.optString("Value");
                            try {
                                ScrollLogEventConfig.scrollLogEventMaxIDCounts.update(Integer.parseInt(Value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("exposureMinTime".equals(key)) {
                            String Value = keyValueObj_Int.optString("Value");
                            try {
                                ScrollLogEventConfig.scrollLogEventMinTime.update(Integer.parseInt(Value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("exposureRemoveType".equals(key)) {
                            String Value = keyValueObj_Int.optString("Value");
                            try {
                                ScrollLogEventConfig.removeType.update(Integer.parseInt(Value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("dynamic_switch".equals(key)) {
                            String Value = keyValueObj_Int.optString("Value");
                            try {
                                HomeConfig.dynamicSwitch.update(Value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("virtualview_bundle_refresh_time".equals(key)) {
                            String Value = keyValueObj_Int.optString("Value");
                            try {
                                VirtualViewConfig.bundleRefreshTime.update(Integer.parseInt(Value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("gegu_firstps".equals(key)) {
                            String Value = keyValueObj_Int.optString("Value");
                            try {
                                GeGuFirstPageSizeConfig.geguFirstPageSize.update(Integer.parseInt(Value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("launchAd_show_interval".equals(key)) {
                            // optInt falls back to the current value, so a missing or non-numeric
                            // value leaves the interval unchanged, while a numeric string such as
                            // "5" is coerced to 5.
                            int interval = keyValueObj_Int.optInt("Value", HomeConfig.startupAdShowTime.get());
                            HomeConfig.startupAdShowTime.update(interval);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes one "CommonUrl" entry to the config field its key names. An empty key or value
     * returns early, so an empty value can never clear a URL set earlier; keys with no case are
     * ignored.
     */
    private void applyCommonUrl(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        switch (key) {
            case "jifenindex":
                MeConfig.integralAddress.update(value);
                break;
            case "IndexLink":
                ZhiShuBaoConfig.zhiShuBaoUrl.update(value);
                break;
            case "xgIPO":
                IpoConfig.ipoUrl.update(value);
                break;
            case "postBindAccount":
                AccountConfig.bindTradeAccountForSociety.update(value);
                break;
            case "WalletMessage":
                WalletConfig.walletConfigUrl.update(value);
                break;
            case "userAgreementPrefix":
                AnnounceConfig.AnnounceHeadUrl.update(value);
                break;
            case "accountBindUrl":
                AccountConfig.bindTradeAccount.update(value);
                break;
            case "middleware_securities_url":
                MiddlewareConfig.baseUrl.update(value);
                break;
            case "dktc.middle.button":
                QuotaAdConfig.dkSpreadUrl.update(value);
                break;
            case "level2.list.url":
                QuotaAdConfig.moreSpreadUrl.update(value);
                break;
            case "ThemeInvestmentDetail":
                ThematicInvestmentConfig.detailH5Url.update(value);
                break;
            case "LimitUpExpose":
                LimitUpConfig.limitUpExposeH5Url.update(value);
                break;
            case "zhaiquanurl":
                F10Config.zhaiquanURL.update(value);
                break;
            case "ThemeInvestmentHotDiscuss":
                ThematicInvestmentConfig.hotDiscussH5Url.update(value);
                break;
            case "cfhh5host":
                CFHConfig.CFHH5HostUrl.update(value);
                break;
            case "ContestHistoryProfit":
                ContestPfConfig.contestHistoryProfitH5Url.update(value);
                break;
            case "UserContest":
                ContestPfConfig.userContestH5Url.update(value);
                break;
            case "ContestIntroduction":
                ContestPfConfig.contestIntroductionH5Url.update(value);
                break;
            case "guba_prefix_url":
                GubaConfig.baseUrl.update(value);
                break;
            case "getPassportConfig1":
                AccountConfig.passportConfig1.update(value);
                break;
            case "getPassportConfig2":
                AccountConfig.passportConfig2.update(value);
                break;
            case "addVipUrl":
                AccountConfig.addV.update(value);
                break;
            case "getMyFavorConfig1":
                SelfChosenConfig.myFavorConfig1.update(value);
                break;
            case "getMyFavorConfig2":
                SelfChosenConfig.myFavorConfig2.update(value);
                break;
            case "guba_share_url":
                GubaConfig.shareUrl.update(value);
                break;
            case "bindaccounturl":
                AccountConfig.bindAccount.update(value);
                break;
            case "NewsList":
                NewsConfig.baseNewsURL.update(value);
                break;
            case "NewsUserColumns":
                NewsConfig.newsColumnURL.update(value);
                break;
            case "InvestorSchool":
                GmxxConfig.prefixURL.update(value);
                break;
            case "emHomepageUrl":
                SystemSettingConfig.emHomepageUrl.update(value);
                break;
            case "VirtualPortfolio":
                PortfolioConfig.virtualPfDetail.update(value);
                break;
            case "DKPower":
                // Only this URL goes through StringUtils3.ensureHttpPrefix before storing; the
                // other cases store the value as received.
                DkConfig.dkPermission.update(StringUtils3.ensureHttpPrefix(value));
                break;
            case "PushSettings":
                PushConfig.pushSettingsServer.update(value);
                break;

            case "flowEndpoint":
                HomeConfig.flowEndpoint.update(value);
                break;
            case "guba_newprefix_switch":
                GubaConfig.gubaNewPrefixSwitch.update(value);
                break;
            case "analysisDetailUrl":
                AnalysisConfig.analysisDetailUrl.update(value);
                break;
            case "analysisSimpleUrl":
                AnalysisConfig.analysisSimpleUrl.update(value);
                break;
            case "hkSecurityMarginUrl":
                RZRQConfig.hkSecurityMarginUrl.update(value);
                break;
            case "hq_futureGoods_tradeUrl":
                QuotaAdConfig.hqFutureGoodsTradeUrl.update(value);
                break;
            case "em_ttjj_app_url":
                TTJJConfig.appUrl.update(value);
                break;
            case "signedServer":
                MeConfig.signedServer.update(value);
                break;
            case "signedJumpUrl":
                MeConfig.signJumpUrl.update(value);
                break;
            case "news_share_url":
                NewsConfig.newsShareUrl.update(value);
                break;
            case "registration_cyb_rules_url":
                QuoteConfig.registrationCybRulesUrl.update(value);
                break;
            case "zuhe_share_url":
                ShareConfig.zhuHeShareUrl.update(value);
                break;
            case "changtu_share_url":
                ShareConfig.qrSharePreUrl.update(value);
                break;
            case "stockpage_share_url":
                ShareConfig.stockShareUrl.update(value);
                break;
            case "dougu_host":
                DouGuConfig.douGuArticleH5Host.update(value);
                break;
            case "NoviceSchoolSearchPageUrl":
                SearchConfig.sNoviceSchoolSearchPageUrl.update(value);
                break;
        }
    }


    private void parseZixunConfig(JSONObject zixunObject) {
        if (zixunObject != null) {
            try {
                // getJSONArray throws when "topmenu" is absent or not an array, and the catch then
                // leaves topMenu as it was; a present array replaces it with a new array of its
                // string values.
                JSONArray jsonArray = zixunObject.getJSONArray("topmenu");

                if (jsonArray != null) {
                    topMenu = new String[jsonArray.length()];

                    for (int i = 0; i < topMenu.length; i++) {
                        topMenu[i] = jsonArray.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void parseNewsColumnsList1(JSONArray jsonarray) {
        if (jsonarray != null) {
            try {
                // The list is cleared only when the array is present; entries fromJson cannot map
                // are skipped, and an exception midway leaves the entries added so far.
                newsColumnsList1.clear();
                NewsColumnsConfig newsStrManageColumnsinfo = null;
                for (int i = 0; i < jsonarray.length(); i++) {
                    newsStrManageColumnsinfo = JsonUtil2.fromJson(jsonarray.get(i).toString(), NewsColumnsConfig.class);
                    if (newsStrManageColumnsinfo != null) {
                        newsColumnsList1.add(newsStrManageColumnsinfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as parseNewsColumnsList1, applied to the "zixunconfig3" list that
     * getNewsColumnsList2 returns.
     */
    private void parseNewsColumnsList2(JSONArray jsonarray) {
        if (jsonarray != null) {
            try {
                newsColumnsList2.clear();
                NewsColumnsConfig newsStrManageColumnsinfo = null;

                for (int i = 0; i < jsonarray.length(); i++) {
                    newsStrManageColumnsinfo = JsonUtil2.fromJson(jsonarray.get(i).toString(), NewsColumnsConfig.class);
                    if (newsStrManageColumnsinfo != null) {
                        newsColumnsList2.add(newsStrManageColumnsinfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseBarcodeConfig(JSONObject barcodeObj) {
        if (barcodeObj != null) {
            try {
                JSONArray jsonArray = barcodeObj.optJSONArray("whitelist");

                // An empty or missing whitelist keeps the previous array; only a non-empty one
                // replaces it.
                if (jsonArray != null && jsonArray.length() > 0) {
                    whitelist = new String[jsonArray.length()];

                    for (int i = 0; i < whitelist.length; i++) {
                        whitelist[i] = jsonArray.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void parsePayCounterChannels(JSONArray itemListArray) {
        if (itemListArray != null) {
            try {
                // The comparator returns 1 for every pair, so each new item lands after all
                // existing ones: nothing is dropped as a duplicate and the set iterates in array
                // order.
                TreeSet<PayConfig.PayCounterChannelItem> tempPayCounterChannelSet = new TreeSet<>(new Comparator<PayConfig.PayCounterChannelItem>() {
                    @Override
                    public int compare(PayConfig.PayCounterChannelItem lhs, PayConfig.PayCounterChannelItem rhs) {
                        return 1;
                    }
                });
                for (int i = 0; i < itemListArray.length(); i++) {
                    PayConfig.PayCounterChannelItem channelItem = JsonUtil2.fromJson(itemListArray.get(i).toString(), PayConfig.PayCounterChannelItem.class);
                    if (channelItem != null) {
                        tempPayCounterChannelSet.add(channelItem);
                    }
                }
                // The shared list is cleared and refilled in place only after all items were read,
                // so a failure while reading the array leaves the old channels untouched.
                PayConfig.payCounterChannels.get().clear();
                PayConfig.payCounterChannels.get().addAll(tempPayCounterChannelSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The three sub-parsers run in this order and share one catch, so an exception from one skips
     * those after it.
     */
    private void parsePageItemConfig(JSONObject objectObject) {
        if (objectObject != null) {
            try {
                parsePlusPopWindowItems(objectObject.optJSONArray("functionMenu"));

                parseBaseIconItems(objectObject.optJSONArray("OptionalPortCompetition"));

                parseBaseIconItemMap(objectObject.optJSONArray("dasaiad"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parsePlusPopWindowItems(JSONArray popWindowObjArray) throws JSONException {
        if (popWindowObjArray != null) {
            // Items are sorted by ascending getOrder, and an item whose order equals an existing
            // one goes after it. An item whose non-null title and jump URL both equal those of an
            // item it is compared against during insertion gets 0 and is not added.
            TreeSet<PlusPopWindowConfigItem> tmpItemSet = new TreeSet<>(new Comparator<PlusPopWindowConfigItem>() {
                @Override
                public int compare(PlusPopWindowConfigItem lhs, PlusPopWindowConfigItem rhs) {
                    if (lhs.mTitle != null && rhs.mTitle != null && lhs.mJumpAppUrl != null &&
                            rhs.mJumpAppUrl != null && lhs.mTitle.equals(rhs.mTitle) && lhs.mJumpAppUrl.equals(rhs.mJumpAppUrl)) {
                        return 0;
                    } else {
                        return lhs.getOrder() < rhs.getOrder() ? -1 : 1;
                    }
                }
            });
            for (int i = 0; i < popWindowObjArray.length(); i++) {
                PlusPopWindowConfigItem item = JsonUtil2.fromJson(popWindowObjArray.get(i).toString(), PlusPopWindowConfigItem.class);
                if (item != null) {
                    tmpItemSet.add(item);
                }
            }

            // clear and addAll run under the list's own lock, so a reader that also synchronizes
            // on the list never sees it empty between the two calls.
            synchronized (plusPopWindowItems) {
                plusPopWindowItems.clear();
                plusPopWindowItems.addAll(tmpItemSet);
            }
        }
    }

    private void parseBaseIconItems(JSONArray iconObjArray) throws JSONException {
        if (iconObjArray != null) {
            // Never returns 0, so no item is dropped; order is ascending by getOrder, and ties
            // keep array order. For example orders 3, 1, 3 come out as 1, the first 3, then the
            // second 3.
            TreeSet<BaseIconConfigItem> tmpItemSet = new TreeSet<>(new Comparator<BaseIconConfigItem>() {
                @Override
                public int compare(BaseIconConfigItem lhs, BaseIconConfigItem rhs) {
                    return lhs.getOrder() < rhs.getOrder() ? -1 : 1;
                }
            });
            for (int i = 0; i < iconObjArray.length(); i++) {
                BaseIconConfigItem item = JsonUtil2.fromJson(iconObjArray.get(i).toString(), BaseIconConfigItem.class);
                if (item != null) {
                    tmpItemSet.add(item);
                }
            }

            // clear and addAll are separate calls without an outer lock here, so a concurrent
            // reader can briefly see the list empty.
            baseIconItems.clear();
            baseIconItems.addAll(tmpItemSet);
        }
    }

    private void parseBaseIconItemMap(JSONArray iconObjArray) throws JSONException {
        if (iconObjArray != null) {
            // The map is cleared before the loop, so an exception partway leaves only the items
            // put so far.
            baseIconItemMap.clear();
            for (int i = 0; i < iconObjArray.length(); i++) {
                BaseIconConfigItem item = JsonUtil2.fromJson(iconObjArray.get(i).toString(), BaseIconConfigItem.class);
                if (item != null) {
                    // Keyed by label; a later item with the same label replaces the earlier one.
                    baseIconItemMap.put(item.getLabel(), item);
                }
            }
        }
    }

    private void parseFeedbackQuestionTypes(JSONArray questionTypesObjArray) {
        if (questionTypesObjArray != null) {
            try {
                // Cleared first when the array is present; items fromJson cannot map are skipped.
                feedbackQuestionTypes.clear();

                for (int i = 0; i < questionTypesObjArray.length(); i++) {
                    FeedbackQuestionTypeItem item = JsonUtil2.fromJson(questionTypesObjArray.get(i).toString(), FeedbackQuestionTypeItem.class);
                    if (item != null) {
                        feedbackQuestionTypes.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseTitles(JSONArray titleObjects) {
        if (titleObjects != null) {
            try {
                titles.clear();
                JSONObject titleOb = null;
                for (int i = 0; i < titleObjects.length(); i++) {
                    titleOb = titleObjects.getJSONObject(i);
                    if (titleOb != null) {
                        // Only non-empty "title" strings are kept; an element that is not an
                        // object throws and ends the loop, keeping the titles added so far.
                        if (!TextUtils.isEmpty(titleOb.optString("title"))) {
                            titles.add(titleOb.optString("title"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the "questionConfig" text onto QAConfigData and stores the result in qaConfigData even
     * when it is null, so getQaConfigData can return null afterwards.
     */
    private void parseQaConfig(String json) {
        qaConfigData = JsonUtil2.fromJson(json, QAConfigData.class);
        // When fromJson gives null for "questionConfig", the interactive-QA switches are turned
        // off, overriding the values set earlier from "QAswitch". The URLs below keep their
        // previous values.
        if (qaConfigData == null) {
            QAConfig.isQAOn.update(false);
            QAConfig.isQAStockOn.update(false);
            return;
        }
        // Each URL replaces the shared value only when non-empty, so a missing one keeps the
        // previous URL.
        if (!TextUtils.isEmpty(qaConfigData.getOriginApiUrl()))
            QAConfig.addQuestionUrl.update(qaConfigData.getOriginApiUrl());
        if (!TextUtils.isEmpty(qaConfigData.getOriginGetMyAnswerTotalUrl()))
            QAConfig.getMyAnswerTotalUrl.update(qaConfigData.getOriginGetMyAnswerTotalUrl());
        if (!TextUtils.isEmpty(qaConfigData.getOriginReturnUrl()))
            QAConfig.returnUrl.update(qaConfigData.getOriginReturnUrl());

        if (!TextUtils.isEmpty(qaConfigData.getOriginQaMessagePageUrl()))
            QAConfig.QAMessagePageUrl.update(qaConfigData.getOriginQaMessagePageUrl());
        if (!TextUtils.isEmpty(qaConfigData.getQriginQaListPageUrl()))
            QAConfig.QAListPageUrl.update(qaConfigData.getQriginQaListPageUrl());
        // attach is a bit field, and bit 0x10 sets isContainReward. For example 0x13 (19) has 0x10
        // set, so rewards are on, while 0x0F (15) leaves them off.
        int param = qaConfigData.getAttach();
        boolean isOrigin = (param & 0x01) != 0;
        boolean isOriginNew = (param & 0x02) != 0;
        boolean isSetPrice = (param & 0x04) != 0;
        boolean isOpenColumn = (param & 0x08) != 0;
        boolean isReward = (param & 0x10) != 0;
        QAConfig.isContainReward.update(isReward);
    }

    private static void parseSelectStocks(List<SelectStockConfigData> list, JSONArray selectStocksConfigArray) {
        if (selectStocksConfigArray != null) {
            // The target list is cleared only when the array is present. Every result of fromJson,
            // null included, is added, and an exception midway keeps the entries added so far.
            list.clear();
            try {
                for (int i = 0; i < selectStocksConfigArray.length(); i++) {
                    SelectStockConfigData value = JsonUtil2.fromJson(selectStocksConfigArray.getString(i), SelectStockConfigData.class);
                    list.add(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseShortcutItems(JSONArray shortcutConfigArray) {
        if (shortcutConfigArray != null) {
            List<ShortcutConfigItem> tempItems = new ArrayList<>();
            for (int i = 0; i < shortcutConfigArray.length(); i++) {
                // Each element has its own try, so one bad entry is skipped and the rest still
                // load.
                try {
                    ShortcutConfigItem value = JsonUtil2.fromJson(shortcutConfigArray.getString(i), ShortcutConfigItem.class);
                    if (value != null) {
                        tempItems.add(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list is built aside and assigned to the volatile field in one step, so readers
            // see either the old list or the complete new one.
            shortcutItems = tempItems;
        }
    }

    private void parseQuoteJggList(List<QuoteJggConfigInfo> list, JSONArray quoteJggConfigArray) {
        if (quoteJggConfigArray != null) {
            // Same steps as parseSelectStocks, applied to one of the three quote grid lists.
            list.clear();
            try {
                for (int i = 0; i < quoteJggConfigArray.length(); i++) {
                    QuoteJggConfigInfo value = JsonUtil2.fromJson(quoteJggConfigArray.getString(i), QuoteJggConfigInfo.class);
                    list.add(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    private AppIndexConfig parseAppIndexConfig(JSONObject configJson) {
        if (configJson != null) {
            try {
                // Reads "appzs" from the root object passed in, not from a sub-section; getString
                // throws when the key is absent, and the catch turns that into a null result.
                String objVal = configJson.getString("appzs");
                return JsonUtil2.fromJson(objVal, AppIndexConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void parseMmdCbxDialog(JSONObject json) {
        if (json != null) {
            // The whole "MmdCbxSqDialogConfig" object goes to the MmdCbxConfig.Bean constructor;
            // an absent section keeps the previous dialog config.
            MmdCbxConfig.dialogConfig.update(new MmdCbxConfig.Bean(json));
        }
    }

    private void parseAppSettingConfig(JSONObject json) {
        if (json != null) {
            try {
                // appSettingConfigData is stored and then handed to CloudSyncConfig.update, which
                // receives whatever fromJson returned.
                appSettingConfigData = JsonUtil2.fromJson(json.toString(), AppSettingConfigData.class);
                CloudSyncConfig.update(appSettingConfigData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void parsePushOnConfig(JSONObject json) {
        if (json != null) {
            try {
                // pushOnConfig is overwritten with the mapping result; the push-off warning switch
                // and text are updated only when a "popup" item is present.
                pushOnConfig = JsonUtil2.fromJson(json.toString(), PushOnConfig.class);
                if (pushOnConfig != null) {
                    PushOnConfig.PushOnItem pushOnItem = pushOnConfig.getPopup();
                    if (pushOnItem != null) {
                        PushConfig.isWarningForPushOff.update(pushOnItem.isPushSwitch());
                        PushConfig.warningForPushOffContent.update(pushOnItem.getText());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseAppSearchPages(JSONArray searchArray) {
        if (searchArray != null) {
            ArrayList<AppSearchPageData> searchPageData = new ArrayList<>();
            try {
                for (int i = 0; i < searchArray.length(); i++) {
                    AppSearchPageData searchPage = JsonUtil2.fromJson(searchArray.getString(i), AppSearchPageData.class);
                    searchPageData.add(searchPage);
                }
                // The page list replaces the shared one only when at least one element was read,
                // so an empty array keeps the previous pages, and an exception midway discards the
                // partial list.
                if (searchPageData.size() > 0) {
                    SearchConfig.sSearchPageList.update(searchPageData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
