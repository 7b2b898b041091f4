/*
 * Parses the home-page configuration JSON from AllAppConfig.indexConfig into typed beans and keeps
 * them in one shared instance. Most getters first call parseConfig(false), which reads the config
 * again and reparses only when the string differs from the last parsed one, so callers see updates
 * without a separate refresh call. The JSON has three sections, infoconfig, indexconfig and
 * hqpageconfig, and each key goes to its own parse method. Some of these methods also push values
 * into PushConfig or L2Config. For most keys an empty value keeps the earlier result.
 */
package com.elveza.home.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AllAppConfig;
import com.elveza.config.L2Config;
import com.elveza.config.PushConfig;
import com.elveza.home.bean.BigNewsBarConfig;
import com.elveza.home.bean.DynamicTopTip;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HKIpoConfig;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.bean.MsgTipConfig;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.home.bean.OpinionConfigure;
import com.elveza.home.bean.QuoteTab;
import com.elveza.home.bean.StockLabelConfig;
import com.elveza.home.bean.SubIndexConfig;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页配置管理类
 */
public class HomePageConfigManager {


    /**
     * Created and loaded by getInstance; reset clears it so that the next getInstance builds a new
     * manager from the current config.
     */
    private static HomePageConfigManager instance;

    /**
     * The last config string that was parsed; parseConfig compares the current value with it to
     * decide whether to reparse.
     */
    private String indexConfigStr;

    private BigNewsBarConfig bigNewsBarConfig;

    @Nullable
    private FunctionConfigure functionConfig;

    private List<HomeSpecialSubject> specialSubjects;
    /**
     * Keyed by subject code from the zq_full list; a later subject with the same code replaces an
     * earlier one.
     */
    private Map<String, HomeSpecialSubject> specialSubjectMap;

    private OpinionConfigure opinionConfig;
    private String dynamicPost;
    private HKIpoConfig hkIpoConfig;

    private String newUserSoft;

    @Nullable
    private List<StockLabelConfig> stockLabels;

    private MsgTipConfig msgTipConfig;
    /**
     * Raw msgtip text from the last call to parseMsgTipConfig.
     */
    private String msgTipRaw;

    /**
     * Copy-on-write, so the copy made in getNewsColumns iterates a snapshot while a reparse clears
     * and refills the list in place.
     */
    private final List<NewsColumnsConfigV2> newsColumns = new CopyOnWriteArrayList<>();


    @Nullable
    private List<DynamicTopTip> dynamicTopTips;

    @NonNull
    private final List<String> cyzsNames = new CopyOnWriteArrayList<>();

    private final List<QuoteTab> quoteTabs = new CopyOnWriteArrayList<>();

    /**
     * Wraps the shared collections for synchronized access and captures the current config string.
     * Parsing happens later in loadInitial, so the constructor alone leaves the beans null and the
     * lists empty.
     */
    public HomePageConfigManager() {
        dynamicTopTips = Collections.synchronizedList(new ArrayList<DynamicTopTip>());
        specialSubjectMap = Collections.synchronizedMap(new HashMap<String, HomeSpecialSubject>());
        indexConfigStr = AllAppConfig.indexConfig.get();
        stockLabels = Collections.synchronizedList(new ArrayList<StockLabelConfig>());
    }

    /**
     * Builds the instance and parses its captured config once, under the class lock; later calls
     * return the same object until reset.
     */
    public synchronized static HomePageConfigManager getInstance() {
        if (instance == null) {
            instance = new HomePageConfigManager();
            // Uses onCreate=true because the captured string equals the current config, so
            // parseConfig(false) would return without parsing anything.
            instance.loadInitial();
        }
        return instance;
    }

    private void loadInitial() {
        parseConfig(true);
    }

    @Nullable
    public FunctionConfigure getFunctionConfig() {
        parseConfig(false);
        return functionConfig;
    }


    public BigNewsBarConfig getBigNewsBarConfig() {
        parseConfig(false);
        return bigNewsBarConfig;
    }

    @Nullable
    public List<HomeSpecialSubject> getSpecialSubjects() {
        parseConfig(false);
        return specialSubjects;
    }

    public Map<String, HomeSpecialSubject> getSpecialSubjectMap() {
        parseConfig(false);
        // Returns the live synchronized map, not a copy, so a later reparse clears and refills the
        // same object the caller holds.
        return specialSubjectMap;
    }

    /**
     * Drops only the shared reference; managers and collections already handed out keep their
     * state.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Synchronized on the instance so that concurrent getters do not parse the same change twice
     * or interleave writes. Example: if indexConfigStr is "{a}" and the config now holds "{b}",
     * the strings differ, so "{b}" is parsed and recorded, and the next call finds them equal and
     * returns at once.
     */
    private synchronized void parseConfig(boolean onCreate) {
        JSONObject obj = null;
        try {
            if (onCreate) {
                obj = new JSONObject(indexConfigStr);
            } else {
                String confige = AllAppConfig.indexConfig.get();
                // Equal strings mean nothing has changed since the last parse, so the cached
                // values stand.
                if (indexConfigStr.equals(confige)) {
                    return;
                }

                obj = new JSONObject(confige);
                // Recorded only after the new string parses; text that fails to parse stays
                // unrecorded and is tried again on every later getter call.
                indexConfigStr = confige;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj != null) {
            JSONObject infoConfig = obj.optJSONObject("infoconfig");
            if (infoConfig != null) {
                parseOpinionConfig(infoConfig.optString("guandian"));
                // newsColumns is passed as the target and is cleared and refilled in place.
                parseNewsColumns(newsColumns, infoConfig.optJSONArray("zixun"));
            }
            JSONObject indexConfig = obj.optJSONObject("indexconfig");
            if (indexConfig != null) {
                parseFunctionConfig(indexConfig.optString("iconlink"));
                parseSpecialSubjects(indexConfig.optString("indexzq"));
                parseDynamicTopTips(indexConfig.optString("dynaindextextlink"));
                // Assigned directly, so a missing key sets these fields to the empty string that
                // optString returns, unlike the parse methods, which keep old values.
                dynamicPost = indexConfig.optString("dynamicPost");
                newUserSoft = indexConfig.optString("newusersoft");
                parseBigNewsBar(indexConfig.optString("newsrefresh"));
                parseMsgTipConfig(indexConfig.optString("msgtip"));

            }
            JSONObject hqPageConfig = obj.optJSONObject("hqpageconfig");
            if (hqPageConfig != null) {
                parseHkIpo(hqPageConfig.optString("newstock"));
                parseStockLabels(hqPageConfig.optString("stocklabel"));
                parseSubIndexConfig(hqPageConfig.optString("subindexconfig"));
                parseCyzs(hqPageConfig.optString("cyzs"));
                parseQuoteTabs(hqPageConfig.optString("top"));
            }

        }
    }

    /**
     * Copies the show types into msgTipConfig and PushConfig. Each show type defaults to "0", and
     * each top-notify flag is true only for "1". Stay time and interval default to 5 when absent,
     * and a value of 0 or below is replaced by PushConfig's default. Example:
     * {"trademsg":"1","dbtktl":0} gives trade top-notify true, news and dingpan false, stay time
     * equal to the PushConfig default, and interval 5.
     */
    private void parseMsgTipConfig(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        if (null == msgTipConfig) {
            // Created before the equality check, so any non-empty raw value leaves msgTipConfig
            // non-null.
            msgTipConfig = new MsgTipConfig();
        }
        if (raw.equals(msgTipRaw)) { // 配置缓存加载和接口返回相同，不需要解析
            return;
        }
        // Recorded before parsing, so text that fails to parse is not tried again until the text
        // changes.
        msgTipRaw = raw;

        try {
            JSONObject obj = new JSONObject(raw);
            msgTipConfig.setTradeMsgShowType(obj.optString("trademsg", "0"));
            msgTipConfig.setDingPanShowType(obj.optString("dingpan", "0"));
            msgTipConfig.setNewsMsgShowType(obj.optString("newsmsg", "0"));

            double dbTkTl = obj.optDouble("dbtktl", 5D);
            double dbTkJg = obj.optDouble("dbtkjg", 5D);
            if (dbTkTl <= 0) {
                // intValue drops any fractional part of the default before it is stored.
                msgTipConfig.setSlidingNotificationStayTime(PushConfig.slidingNotificationStayTime.getDefaultConfig().intValue());
            } else {
                msgTipConfig.setSlidingNotificationStayTime(dbTkTl);
            }
            if (dbTkJg <= 0) {
                msgTipConfig.setSlidingNotificationInterval(PushConfig.slidingNotificationInterval.getDefaultConfig().intValue());
            } else {
                msgTipConfig.setSlidingNotificationInterval(dbTkJg);
            }

            PushConfig.tradeUseAppTopNotify.update("1".equals(msgTipConfig.getTradeMsgShowType()));
            PushConfig.newsUseAppTopNotify.update("1".equals(msgTipConfig.getNewsMsgShowType()));
            PushConfig.dingpanUseAppTopNotify.update("1".equals(msgTipConfig.getDingPanShowType()));
            PushConfig.slidingNotificationStayTime.update(msgTipConfig.getSlidingNotificationStayTime());
            PushConfig.slidingNotificationInterval.update(msgTipConfig.getSlidingNotificationInterval());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tips as a whole; an empty parsed list keeps the previous tips.
     */
    private void parseDynamicTopTips(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        List<DynamicTopTip> tips = JsonUtil2.fromJson(configStr, new TypeToken<List<DynamicTopTip>>() {

        });
        if (!CollectionUtils.isEmpty(tips)) {
            dynamicTopTips.clear();
            dynamicTopTips.addAll(tips);
        }
    }

    private void parseBigNewsBar(String configStr) {
        // An empty JSON array is also skipped, so it keeps the previous bar config rather than
        // clearing it.
        if (TextUtils.isEmpty(configStr) || configStr.equals("[]")) {
            return;
        }
        try {
            bigNewsBarConfig = JsonUtil2.fromJson(configStr, BigNewsBarConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public DynamicTopTip getDynamicTopTip(boolean isLogin) {

        // Iterating a Collections.synchronizedList requires holding the list's own lock, as the
        // wrapper does not lock iterators.
        synchronized (dynamicTopTips) {
            for (DynamicTopTip tip : dynamicTopTips) {
                if (tip.showWhenLogin() == isLogin) {
                    return tip;
                }
            }
        }

        return null;
    }

    /**
     * indexzq carries two lists: zq_simple replaces specialSubjects directly, and zq_full rebuilds
     * specialSubjectMap keyed by code. The map is cleared even when zq_full is empty or absent,
     * which leaves it with no entries.
     */
    private void parseSpecialSubjects(String configStr) {
        try {
            if (TextUtils.isEmpty(configStr)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(configStr);
            specialSubjects = JsonUtil2.fromJson(jsonObject.optString("zq_simple"), new TypeToken<List<HomeSpecialSubject>>() {
            });
            List<HomeSpecialSubject> tempArray = JsonUtil2.fromJson(jsonObject.optString("zq_full"), new TypeToken<List<HomeSpecialSubject>>() {
            });
            specialSubjectMap.clear();
            if (!CollectionUtils.isEmpty(tempArray)) {
                for (HomeSpecialSubject subject : tempArray) {
                    // With duplicate codes, the last subject in the array wins.
                    specialSubjectMap.put(subject.getCode(), subject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseHkIpo(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            hkIpoConfig = JsonUtil2.fromJson(configStr, HKIpoConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed list replaces the synchronized list made in the constructor with whatever
     * fromJson returns.
     */
    private void parseStockLabels(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            stockLabels = JsonUtil2.fromJson(configStr, new TypeToken<List<StockLabelConfig>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sub-index config is not kept here; its status and jump URL go straight into L2Config.
     */
    private void parseSubIndexConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            SubIndexConfig indexConfig = JsonUtil2.fromJson(configStr, SubIndexConfig.class);
            if (indexConfig != null) {
                L2Config.L2IndexMaskType.update(indexConfig.getStatus());
                L2Config.buyOrActiveL2FromIndexMaskUrl.update(indexConfig.getJumpurl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseCyzs(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            List<String> list = (List<String>) JsonUtil2.fromJson(configStr, new TypeToken<List<String>>() {
            }.getType());
            // Cleared and refilled in place, so getCyzsNames keeps returning copies of the same
            // backing list.
            cyzsNames.clear();
            cyzsNames.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseQuoteTabs(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            List<QuoteTab> list = (List<QuoteTab>) JsonUtil2.fromJson(configStr, new TypeToken<List<QuoteTab>>() {
            }.getType());
            // Cleared and refilled in place, like cyzsNames.
            quoteTabs.clear();
            quoteTabs.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseFunctionConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            functionConfig = JsonUtil2.fromJson(configStr, FunctionConfigure.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseOpinionConfig(String guandian) {
        if (TextUtils.isEmpty(guandian)) {
            return;
        }
        try {
            opinionConfig = JsonUtil2.fromJson(guandian, OpinionConfigure.class);
        } catch (Exception e) {
            // Failures are logged through Logger3 and leave the previous opinion config in place.
            Logger3.logException("Config", "观点配置解析异常", e);
        }
    }

    public String getDynamicPost() {
        parseConfig(false);
        return dynamicPost;
    }

    @Nullable
    public HKIpoConfig getHkIpoConfig() {
        parseConfig(false);
        return hkIpoConfig;
    }

    @NonNull
    public List<String> getCyzsNames() {
        parseConfig(false);
        // Returns a copy, so changes by the caller do not reach the cached names.
        return new ArrayList<>(cyzsNames);
    }

    @NonNull
    public List<QuoteTab> getQuoteTabs() {
        parseConfig(false);
        return new ArrayList<>(quoteTabs);
    }

    /**
     * Does not call parseConfig; it returns the value from the most recent parse triggered
     * elsewhere.
     */
    public OpinionConfigure getOpinionConfig() {
        return opinionConfig;
    }

    /**
     * Rebuilds the target list from the zixun array. An element is kept only if it converts,
     * passes isValidColumn, and has a code not seen earlier, so the first occurrence keeps its
     * position; for example, codes 001, 002, 001 give two columns. If nothing survives, the
     * default columns are added. A null array leaves the list unchanged.
     */
    private void parseNewsColumns(List<NewsColumnsConfigV2> newsColumnsConfigV2List, JSONArray newsConfig) {

        Logger2.e("newscolumn", "parseNewsColumnsConfig start time = " + System.currentTimeMillis());
        if (null != newsConfig) {
            // Cleared before the try block, so an exception partway through leaves only the
            // columns added so far, without defaults.
            newsColumnsConfigV2List.clear();
            try {
                Set<String> codes = new HashSet<>();
                JSONObject obj;
                NewsColumnsConfigV2 newsColumnsConfig;
                for (int i = 0; i < newsConfig.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which ends the
                    // loop through the catch below.
                    obj = newsConfig.getJSONObject(i);
                    if (obj == null || TextUtils.isEmpty(obj.toString())) {
                        continue;
                    }

                    newsColumnsConfig = JsonUtil2.fromJson(obj.toString(), NewsColumnsConfigV2.class);

                    if (null != newsColumnsConfig && newsColumnsConfig.isValidColumn() && !codes.contains(newsColumnsConfig.getCode())) {
                        Logger2.e("newscolumn", "newsColumnsConfigV2 = " + newsColumnsConfig.toString());
                        codes.add(newsColumnsConfig.getCode());
                        newsColumnsConfigV2List.add(newsColumnsConfig);
                    }
                }

                if (CollectionUtils.isEmpty(newsColumnsConfigV2List)) {
                    initDefaultColumns(newsColumnsConfigV2List);
                }


                Logger2.e("newscolumn", "parseNewsColumnsConfig end time = " + System.currentTimeMillis());
            } catch (Exception e) {
                Logger3.logException("HomePageConfigManager", "parseNewsColumnsConfig", e);
                e.printStackTrace();
            }
        }

    }

    public List<NewsColumnsConfigV2> getNewsColumns() {
        parseConfig(false);
        // Returns a copy, so callers can iterate or modify it freely.
        return new ArrayList<>(newsColumns);
    }


    /**
     * Appends five fixed columns to the given list and returns that same list; it is called only
     * when parsing yields no valid column.
     */
    private List<NewsColumnsConfigV2> initDefaultColumns(List<NewsColumnsConfigV2> newsColumnsConfigV2List) {
        newsColumnsConfigV2List.add(new NewsColumnsConfigV2("001", "要闻", "0", "yw", "yaowen", null));
        newsColumnsConfigV2List.add(new NewsColumnsConfigV2("002", "财富号", "0", "cfh", "cfh", null));
        newsColumnsConfigV2List.add(new NewsColumnsConfigV2("003", "博客", "1", "bk", "boke", null));
        newsColumnsConfigV2List.add(new NewsColumnsConfigV2("004", "自选", "0", "zx", "zixuan", null));
        newsColumnsConfigV2List.add(new NewsColumnsConfigV2("1257", "银行", "1", "jx", "yinhang", null));

        Logger3.e("HomePageConfigManager", "ERROR initDefaultColumns newsColumnsConfigV2List = " + newsColumnsConfigV2List.toString());
        return newsColumnsConfigV2List;
    }
}
