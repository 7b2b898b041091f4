/*
 * Builds the trade home-page menus from a JSON configuration and answers lookups by menu name. The
 * class is a lazily created singleton; sendRequest posts to a main-thread handler, which registers
 * the instance with ConfigDownloadManager. The initData override receives the configuration text
 * and parses the "AStock", "CreditStock" and "OptionStock" sections into three StockUiInfo
 * bundles, each held as a set of synchronized lists. The getters hand those live lists to callers,
 * and lookUpItem searches the bundles in a fixed order for an entry whose menu name matches.
 * destroy clears the singleton, so the next getInstance call builds and initializes a fresh
 * object.
 */
package com.elveza.home.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.FileUtils;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the base class with the asset path of the bundled default configuration and with main
 * and standby download URLs, and turns the JSON it is handed into the per-account menu bundles.
 */
public class TradeConfigManager extends TradeConfigBase {
    /**
     * Read once, when the class is initialized, from TradeGlobalConfig.homeConfig; isTestUrlEnable
     * later compares the current home configuration value against this captured value.
     */
    public final static String TRADECONFIG_DEFAULT_MAIN_URL = TradeGlobalConfig.homeConfig.getDefaultConfig();
    public final static String TRADECONFIG_DEFAULT_STANDBY_URL = TradeGlobalConfig.homeConfig.getDefaultConfigBackup();
    /**
     * Guarded by the synchronized getInstance and reset to null by destroy, so the next
     * getInstance after a destroy constructs and initializes a new object.
     */
    private static TradeConfigManager _instance = null;

    /**
     * Indexes into the A-share pocketBusinessList; they match the order of the nine keys initData
     * passes for "AStock" (0 is "deal_gridmenu", 8 is "businessOpen_gridmenu"), because
     * fillTwoDimensionGridData adds one inner list per non-null key in array order.
     */
    protected final int POS_POCKET_BUSINESS_ITEM_DEAL = 0;
    protected final int POS_POCKET_BUSINESS_ITEM_QUERY = 1;
    protected final int POS_POCKET_BUSINESS_ITEM_HK_QUERY = 2;
    protected final int POS_POCKET_BUSINESS_ITEM_USA_QUERY = 3;
    protected final int POS_POCKET_BUSINESS_ITEM_OTHER_QUERY = 4;
    protected final int POS_POCKET_BUSINESS_ITEM_MORE_TRADE = 5;
    protected final int POS_POCKET_BUSINESS_ITEM_PERSONAL_INFO = 6;
    protected final int POS_POCKET_BUSINESS_ITEM_ACCOUNT_MANAGE = 7;
    protected final int POS_POCKET_BUSINESS_ITEM_BUSINESS_OPEN = 8;


    /**
     * The handler ignores msg.what; this value only lets sendRequest remove pending messages of
     * the same kind before posting a new one.
     */
    private final int MSG_GETCONFIG = 0;

    /**
     * init runs inside the synchronized block, so a second thread calling at the same moment waits
     * and then receives an instance that has already been initialized.
     */
    public static synchronized TradeConfigManager getInstance() {
        if (_instance == null) {
            _instance = new TradeConfigManager();
            _instance.init();
        }
        return _instance;
    }

    /**
     * One parsed configuration section. Every list is wrapped in Collections.synchronizedList, and
     * the fill methods also hold the list's own lock while clearing and refilling it, so a reader
     * that synchronizes on the same list sees either the old or the complete new contents.
     */
    public static class StockUiInfo {
        /**
         * Built from the first element of "one_min_kaihu" only; stays null when that array is
         * missing or empty.
         */
        TradeEntryListItem oneMinKaihuItem;
        /**
         * Outer index is the numbered section (key suffix 1 becomes index 0); an inner entry is
         * null when the numbered key is absent from the JSON.
         */
        List<List<TradeEntryListItem>> contentItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
        List<TradeEntryGridItem> tradeMenuList = Collections.synchronizedList(new ArrayList<TradeEntryGridItem>());
        List<TradeEntryGridItem> tradeMoreMenuList = Collections.synchronizedList(new ArrayList<TradeEntryGridItem>());
        /**
         * One inner list per key of the pbList passed to parseStockUiInfo, in that order; stays
         * empty when pbList is null or "pocket_business_gridmenu" is missing.
         */
        List<List<TradeEntryGridItem>> pocketBusinessList = Collections.synchronizedList(new ArrayList<List<TradeEntryGridItem>>());
        /**
         * Always receives exactly one row from fillEntryArrayData, which is null when
         * "chicang_gridmenu" is missing.
         */
        List<List<TradeEntryListItem>> chicangList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
        List<List<TradeEntryListItem>> newChicangList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());

        /**
         * The three ggt lists are filled only when parseStockUiInfo runs with bGgtConfig true, and
         * then from the bundled asset file, not from the downloaded configuration.
         */
        List<TradeEntryGridItem> ggtTradeMenuList = Collections.synchronizedList(new ArrayList<TradeEntryGridItem>());
        List<List<TradeEntryListItem>> ggtContentItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
        List<TradeEntryGridItem> ggtTradeQueryList = Collections.synchronizedList(new ArrayList<TradeEntryGridItem>());
    }

    /**
     * The three bundles are replaced wholesale by each initData run; each is null before the first
     * parse or when the root JSON lacks its section key.
     */
    private StockUiInfo mAStockUiInfo;
    private StockUiInfo mCreditStockUiInfo;
    private StockUiInfo mOptionsStockUiInfo;

    /**
     * Package-private, so code outside this package obtains the object through getInstance, which
     * also calls init.
     */
    TradeConfigManager() {
        super();
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        // Picks a per-package subfolder of the assets; for example package
        // "com.elveza.android.gubaproj" yields "guba/default_trade_page_config_android.txt", and
        // any unknown package gets the root-level file.
        try {
            String pkgName = AppContextHolder.getContext().getPackageName();
            if (pkgName.equals("com.elveza.android.berlin")) {
                return "default_trade_page_config_android.txt";
            } else if (pkgName.equals("com.elveza.android.gubaproj")) {
                return "guba/default_trade_page_config_android.txt";
            } else if (pkgName.equals("com.elveza.android.tokyo")) {
                return "cjtt/default_trade_page_config_android.txt";
            } else {
                return "default_trade_page_config_android.txt";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "default_trade_page_config_android.txt";
    }

    @Override
    protected String getConfigMainUrl() {
        // Both URLs come from the static constants, so changing homeConfig after class
        // initialization does not change what these two methods return.
        return TRADECONFIG_DEFAULT_MAIN_URL;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return TRADECONFIG_DEFAULT_STANDBY_URL;
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; clearing _instance afterwards makes later getInstance calls
        // build a new object, while references already held still point at this destroyed one.
        super.destroy();
        _instance = null;
    }

    // 在主线程上向下载管理器注册本配置
    private Handler sendGetTradeConfigHandler = new Handler(Looper.getMainLooper()) {
        // Every message, whatever its contents, re-registers this instance as the trade
        // configuration source; running on the main looper keeps that call on the main thread
        // whichever thread called sendRequest.
        @Override
        public void handleMessage(Message msg) {
            ConfigDownloadManager.getInstance().setTradeConfigSource(TradeConfigManager.this);
        }
    };

    public void sendRequest() {
        // Removing pending messages first means several sendRequest calls made before the main
        // thread runs collapse into a single registration.
        sendGetTradeConfigHandler.removeMessages(MSG_GETCONFIG);
        sendGetTradeConfigHandler.sendEmptyMessage(MSG_GETCONFIG);
    }

    @Override
    protected void initData(String strData, final boolean bActiveRequest) {
        // Each section is optional: a missing key makes optJSONObject return null and
        // parseStockUiInfo return null, so that bundle becomes null rather than keeping older
        // data.
        try {
            // Only this constructor can throw JSONException here, since the parse helpers use opt*
            // accessors and catch their own asset errors; on malformed text all three bundles keep
            // their previous values.
            JSONObject rootJsonObj = new JSONObject(strData);
            //a股
            mAStockUiInfo = parseStockUiInfo(rootJsonObj.optJSONObject("AStock"), new String[]{"deal_gridmenu", "query_gridmenu", "hk_query_gridmenu", "usa_query_gridmenu", "other_query_gridmenu", "more_gridmenu", "personalInfo_gridmenu", "accountManage_gridmenu", "businessOpen_gridmenu"}, true);
            //credit a股
            mCreditStockUiInfo = parseStockUiInfo(rootJsonObj.optJSONObject("CreditStock"), new String[]{"deal_gridmenu", "query_gridmenu"}, false);
            //options
            mOptionsStockUiInfo = parseStockUiInfo(rootJsonObj.optJSONObject("OptionStock"), "options_home_listmenu", "options_home_gridmenu", null, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with the default "trade_home_listmenu" and "trade_home_gridmenu" keys used by the
     * A-share and credit sections.
     */
    protected StockUiInfo parseStockUiInfo(JSONObject uiJson, final String pbList[], final boolean bGgtConfig) {
        return parseStockUiInfo(uiJson, "trade_home_listmenu", "trade_home_gridmenu", pbList, bGgtConfig);
    }

    /**
     * Returns null for a null section; otherwise a fresh bundle in which each list stays empty
     * when its JSON source is missing, except the two holding lists, which always get one row
     * (null when their key is absent).
     */
    protected StockUiInfo parseStockUiInfo(JSONObject uiJson, final String innerlistKey, final String innerGridKey, final String pbList[], final boolean bGgtConfig) {
        StockUiInfo retUi = null;
        if (uiJson != null) {
            retUi = new StockUiInfo();
            JSONArray _tmpJsonArr = uiJson.optJSONArray("one_min_kaihu");
            // Only element 0 is parsed; any further elements of "one_min_kaihu" are ignored.
            if (_tmpJsonArr != null && _tmpJsonArr.length() > 0) {
                retUi.oneMinKaihuItem = TradeEntryListItem.parseData(_tmpJsonArr.optJSONObject(0));
            }

            retUi.contentItemList.clear();
            fillEntryListData(uiJson.optJSONObject(innerlistKey), retUi.contentItemList, innerlistKey);
            fillGridData(uiJson.optJSONArray(innerGridKey), retUi.tradeMenuList);
            // The "more" grid always comes from "trade_home_gridmenu_more", even when a custom
            // innerGridKey is passed, as for options.
            fillGridData(uiJson.optJSONArray("trade_home_gridmenu_more"), retUi.tradeMoreMenuList);
            fillTwoDimensionGridData(uiJson.optJSONObject("pocket_business_gridmenu"), retUi.pocketBusinessList, pbList);
            JSONArray tmpArr = uiJson.optJSONArray("chicang_gridmenu");
            // Unlike the numbered list menu, each holding array becomes a single row; a missing
            // key adds one null row, so chicangList then has size 1 with a null element.
            fillEntryArrayData(retUi.chicangList, tmpArr);
            JSONArray tmpNewArr = uiJson.optJSONArray("newchicang_gridmenu");
            fillEntryArrayData(retUi.newChicangList, tmpNewArr);

            // The Hong Kong Connect lists are not part of the downloaded configuration and are
            // read from a fixed local asset instead, per the existing comment.
            if (bGgtConfig) {//ggt
                //ggt_家庭版持仓列表，在config中没有，本地写死
                try {
                    retUi.ggtContentItemList.clear();
                    // This asset name is fixed and does not follow the per-package paths chosen by
                    // getLocalDefaultConfigFilePath.
                    String strGgtData = FileUtils.readAssetText("default_trade_page_ggt_config.txt");
                    JSONObject jsonGgtObj = new JSONObject(strGgtData);
                    fillEntryListData(jsonGgtObj.optJSONObject("trade_home_listmenu"), retUi.ggtContentItemList, "trade_home_listmenu");
                    fillGridData(jsonGgtObj.optJSONArray("trade_home_gridmenu"), retUi.ggtTradeMenuList);
                    fillGridData(jsonGgtObj.optJSONArray("trade_query_gridmenu"), retUi.ggtTradeQueryList);
                } catch (JSONException e) {
                }
            }
        }
        return retUi;
    }

    /**
     * Single-argument form: five pocket keys ending at "other_query_gridmenu", and no ggt lists.
     */
    protected StockUiInfo parseStockUiInfo(JSONObject uiJson) {
        return parseStockUiInfo(uiJson, new String[]{"deal_gridmenu", "query_gridmenu", "hk_query_gridmenu", "usa_query_gridmenu", "other_query_gridmenu"}, false);
    }

    /**
     * The loop count is the total number of keys in listJson, and keys are probed as innerKey plus
     * 1, 2, and so on. For example, keys "trade_home_listmenu1" and "trade_home_listmenu3" give
     * two probes: row 0 from key 1 and a null row for the missing key 2, while key 3 is never
     * read.
     */
    private void fillEntryListData(final JSONObject listJson, List<List<TradeEntryListItem>> toContent, final String innerKey) {
        if (listJson != null && toContent != null && innerKey != null) {
            // Holding the list's lock across clear and refill keeps readers that also lock it from
            // seeing a half-built menu.
            synchronized (toContent) {
                toContent.clear();
                final int listSize = listJson.length();
                for (int idx = 1; idx <= listSize; ++idx) {
                    JSONArray arry = listJson.optJSONArray(innerKey + idx);
                    fillEntryArrayData(toContent, arry);
                }
            }
        }
    }

    /**
     * Appends exactly one row per call and never clears toContent; a null array appends a null row
     * so that later rows keep their positions.
     */
    private void fillEntryArrayData(List<List<TradeEntryListItem>> toContent, JSONArray arry) {
        if (arry != null) {
            List<TradeEntryListItem> item = new ArrayList<TradeEntryListItem>();
            for (int idx1 = 0; idx1 < arry.length(); ++idx1) {
                // optJSONObject yields null for elements that are not objects, and that null is
                // what parseData receives.
                TradeEntryListItem itemData = TradeEntryListItem.parseData(arry.optJSONObject(idx1));
                item.add(itemData);
            }
            toContent.add(item);
        } else {
            toContent.add(null);
        }
    }

    /**
     * A key missing from listJson still adds an empty inner list, so positions stay aligned with
     * pbList; a null key adds nothing and shifts every later position down by one. For example, an
     * A-share section containing only "query_gridmenu" yields nine lists, of which only index 1 is
     * non-empty.
     */
    private void fillTwoDimensionGridData(final JSONObject listJson, List<List<TradeEntryGridItem>> toContent, final String pbList[]) {
        // When any argument is null the target is left untouched rather than cleared.
        if (listJson != null && toContent != null && pbList != null) {
            synchronized (toContent) {
                toContent.clear();
                final int listSize = pbList.length;
                for (int idx = 0; idx < listSize; ++idx) {
                    String _pbListIn1 = pbList[idx];
                    if (_pbListIn1 != null) {
                        List<TradeEntryGridItem> items = new ArrayList<TradeEntryGridItem>();
                        fillGridData(listJson.optJSONArray(pbList[idx]), items);
                        toContent.add(items);
                    }
                }
            }
        }
    }

    /**
     * Replaces the target's contents only when arry is present; a null array leaves the existing
     * contents as they were.
     */
    private void fillGridData(final JSONArray arry, List<TradeEntryGridItem> toContent) {
        if (toContent != null && arry != null) {
            synchronized (toContent) {
                toContent.clear();
                for (int idx = 0, end = arry.length(); idx < end; ++idx) {
                    toContent.add(TradeEntryGridItem.parseData(arry.optJSONObject(idx)));
                }
            }
        }
    }

    /**
     * Bounds-checks pos against the parsed list count, so a missing pocket section or an index
     * past the end yields null; for example the credit bundle holds two lists, so position 5 gives
     * null. The returned inner list is the stored one, not a copy.
     */
    protected List<TradeEntryGridItem> fetchPocketBusinessCommonListData(StockUiInfo ui, int pos) {
        if (ui != null && ui.pocketBusinessList != null && pos >= 0 && pos < ui.pocketBusinessList.size()) {
            return ui.pocketBusinessList.get(pos);
        }
        return null;
    }


    //检索url
    public String lookUpLinkUrl(final String menuName) {
        // Returns null both when no entry matches and when the matched entry has no link URL.
        TradeEntryCommonItem item = lookUpItem(menuName);
        return item != null ? item.getmLinkUrl() : null;
    }

    /**
     * The sections are searched A-share first, then credit, then options, and the first match
     * wins, so a name present in two sections resolves to the A-share entry. The returned object
     * is a new TradeEntryCommonItem filled by copyData from the match, not the stored entry, and a
     * miss returns null.
     */
    public TradeEntryCommonItem lookUpItem(final String menuName) {
        TradeEntryCommonItem item = new TradeEntryCommonItem();
        if (mAStockUiInfo != null && lookUpLinkUrlInternalStockUi(mAStockUiInfo, menuName, item)) {
            return item;
        }
        if (mCreditStockUiInfo != null && lookUpLinkUrlInternalStockUi(mCreditStockUiInfo, menuName, item)) {
            return item;
        }
        if (mOptionsStockUiInfo != null && lookUpLinkUrlInternalStockUi(mOptionsStockUiInfo, menuName, item)) {
            return item;
        }
        return null;
    }

    /**
     * Lists are tried in a fixed order and the search stops at the first hit: list menu, grid,
     * more grid, pocket lists, both holding lists, then the three ggt lists.
     */
    protected boolean lookUpLinkUrlInternalStockUi(final StockUiInfo ui, final String menuName, TradeEntryCommonItem outEntry) {
        if (ui != null && (lookUpLinkUrlInternalTwoDimen(ui.contentItemList, menuName, outEntry)
                || lookUpLinkUrlInternal(ui.tradeMenuList, menuName, outEntry)
                || lookUpLinkUrlInternal(ui.tradeMoreMenuList, menuName, outEntry)
                || lookUpLinkUrlInternalTwoDimen(ui.pocketBusinessList, menuName, outEntry)
                || lookUpLinkUrlInternalTwoDimen(ui.chicangList, menuName, outEntry)
                || lookUpLinkUrlInternalTwoDimen(ui.newChicangList, menuName, outEntry)
                || lookUpLinkUrlInternal(ui.ggtTradeMenuList, menuName, outEntry)
                || lookUpLinkUrlInternalTwoDimen(ui.ggtContentItemList, menuName, outEntry)
                || lookUpLinkUrlInternal(ui.ggtTradeQueryList, menuName, outEntry))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rows are scanned in order; null rows, such as those added for missing numbered keys, are
     * passed down and rejected by the null check in lookUpLinkUrlInternal.
     */
    protected boolean lookUpLinkUrlInternalTwoDimen(final List<? extends List<? extends TradeEntryCommonItem>> pItems, final String menuName, TradeEntryCommonItem outEntry) {
        if (pItems != null) {
            for (final List<? extends TradeEntryCommonItem> item : pItems) {
                if (lookUpLinkUrlInternal(item, menuName, outEntry)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The match is exact and case-sensitive on getmMenuName; null entries and entries without a
     * name are skipped, a null menuName always gives false, and outEntry is written only on a
     * match.
     */
    private boolean lookUpLinkUrlInternal(final List<? extends TradeEntryCommonItem> pItems, final String menuName, TradeEntryCommonItem outEntry) {
        if (pItems != null && menuName != null) {
            for (TradeEntryCommonItem entryItem : pItems) {
                if (entryItem == null) {
                    continue;
                }
                final String entry_name = entryItem.getmMenuName();
                if (entry_name != null && entry_name.equals(menuName)) {
                    if (outEntry != null) {
                        outEntry.copyData(entryItem);
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * These getters return the live synchronized lists, so callers should lock the list while
     * iterating. After a later initData call the bundle is replaced, and lists obtained earlier no
     * longer change.
     */
    public List<List<TradeEntryListItem>> getmContentItemList() {
        return mAStockUiInfo != null ? mAStockUiInfo.contentItemList : null;
    }

    public List<TradeEntryGridItem> getmTradeMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.tradeMenuList : null;
    }

    public List<TradeEntryGridItem> getmTradeMoreMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.tradeMoreMenuList : null;
    }

    public List<List<TradeEntryListItem>> getmTradeChicangList() {
        return mAStockUiInfo != null ? mAStockUiInfo.chicangList : null;
    }

    public List<List<TradeEntryListItem>> getmTradeNewChicangList() {
        return mAStockUiInfo != null ? mAStockUiInfo.newChicangList : null;
    }

    /**
     * The ggt getters read only the A-share bundle, since that is the only section parsed with
     * bGgtConfig set.
     */
    public List<List<TradeEntryListItem>> getGgtContentItemList() {
        return mAStockUiInfo != null ? mAStockUiInfo.ggtContentItemList : null;
    }

    public List<TradeEntryGridItem> getGgtTradeMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.ggtTradeMenuList : null;
    }

    public List<TradeEntryGridItem> getGgtTradeQueryList() {
        return mAStockUiInfo != null ? mAStockUiInfo.ggtTradeQueryList : null;
    }

    /**
     * These three read the A-share "one_min_kaihu" entry and return null when that section or
     * entry is missing.
     */
    public String fetchListMenuEntryUrl() {
        if (mAStockUiInfo != null && mAStockUiInfo.oneMinKaihuItem != null) {
            return mAStockUiInfo.oneMinKaihuItem.getmLinkUrl();
        }
        return null;
    }

    public String fetchListMenuEntryName() {
        if (mAStockUiInfo != null && mAStockUiInfo.oneMinKaihuItem != null) {
            return mAStockUiInfo.oneMinKaihuItem.getmText();
        }
        return null;
    }

    public String fetchListMenuEntryIcon() {
        if (mAStockUiInfo != null && mAStockUiInfo.oneMinKaihuItem != null) {
            return mAStockUiInfo.oneMinKaihuItem.getmIconUrl();
        }
        return null;
    }

    /**
     * Each of these fetch methods indexes the A-share pocket lists through the POS_ constants
     * above, so reordering the key array in initData changes what they return.
     */
    public List<TradeEntryGridItem> fetchPocketBusinessMoreTrade() {
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_MORE_TRADE);
    }

    public List<TradeEntryGridItem> fetchPocketBusinessQueryInfo() {
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_QUERY);
    }


    public List<TradeEntryGridItem> fetchPocketBusinessPersonalInfo() {
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_PERSONAL_INFO);
    }

    public List<TradeEntryGridItem> fetchPocketBusinessAccountManage() {
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_ACCOUNT_MANAGE);
    }

    public List<TradeEntryGridItem> fetchPocketBusinessBusinessOpen() {
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_BUSINESS_OPEN);
    }

    /**
     * Credit getters mirror the A-share ones but read mCreditStockUiInfo, which has no ggt lists
     * and only two pocket lists.
     */
    public List<List<TradeEntryListItem>> getCreditContentItemList() {
        return mCreditStockUiInfo != null ? mCreditStockUiInfo.contentItemList : null;
    }

    public List<TradeEntryGridItem> getCreditTradeMenuList() {
        return mCreditStockUiInfo != null ? mCreditStockUiInfo.tradeMenuList : null;
    }

    public List<List<TradeEntryListItem>> getCreditChicangList() {
        return mCreditStockUiInfo != null ? mCreditStockUiInfo.chicangList : null;
    }

    /**
     * Returns the stored credit "one_min_kaihu" item itself, not a filled copy as lookUpItem
     * gives.
     */
    public TradeEntryCommonItem fetchCreditPriveldgeItem() {
        if (mCreditStockUiInfo != null && mCreditStockUiInfo.oneMinKaihuItem != null) {
            return mCreditStockUiInfo.oneMinKaihuItem;
        }
        return null;
    }

    /**
     * Positions into the credit pocket lists, matching the two-key array initData passes for
     * "CreditStock".
     */
    protected final int POS_CREDIT_POCKET_BUSINESS_ITEM_DEAL = 0;
    protected final int POS_CREDIT_POCKET_BUSINESS_ITEM_QUERY = 1;

    public List<TradeEntryGridItem> fetchCreditPocketBusinessQueryInfo() {
        return fetchPocketBusinessCommonListData(mCreditStockUiInfo, POS_CREDIT_POCKET_BUSINESS_ITEM_QUERY);
    }

    public List<TradeEntryGridItem> fetchCreditPocketBusinessDealInfo() {
        return fetchPocketBusinessCommonListData(mCreditStockUiInfo, POS_CREDIT_POCKET_BUSINESS_ITEM_DEAL);
    }

    /**
     * Options data comes from "options_home_listmenu" numbered keys and the
     * "options_home_gridmenu" array.
     */
    public List<List<TradeEntryListItem>> getOptionsContentItemList() {
        return mOptionsStockUiInfo != null ? mOptionsStockUiInfo.contentItemList : null;
    }

    public List<TradeEntryGridItem> getOptionsTradeMenuList() {
        return mOptionsStockUiInfo != null ? mOptionsStockUiInfo.tradeMenuList : null;
    }

    // url name
    public final static String MENU_NAME_ZXKF = "grid_online";                      //在线客服
    /**
     * These values are compared with equals against each entry's menu name by lookUpItem and
     * lookUpLinkUrl; the lookup searches every list of every section, so the prefix of a name does
     * not limit where it is found.
     */
    public final static String MENU_NAME_JYCX = "grid_tradeselect";           //交易查询
    public final static String MENU_NAME_DZJY = "grid_btrade";                      //大宗交易
    public final static String MENU_NAME_RZRQ = "grid_rzrq";                        //融资融券
    public final static String MENU_NAME_ZHFX = "grid_accountana";                  //资产信息
    public final static String MENU_NAME_ZJCX = "grid_moneyselect";                 //资金查询
    public final static String MENU_NAME_MMCZ = "grid_mmcz";                        //密码重置
    public final static String MENU_NAME_KTJSB = "grid_alert";                      //价格预警
    public final static String MENU_NAME_XED = "grid_cfd";
    public final static String MENU_NAME_WTCJ = "grid_entrustdeal";                 //委托与成交
    public final static String MENU_NAME_DRWT = "grid_dayent";                 //当日委托
    public final static String MENU_NAME_DRCJ = "grid_daydeal";              //当日成交
    public final static String MENU_NAME_WDCC = "grid_position";                 //我的持仓,
    public final static String MENU_NAME_NEW_STOCK = "grid_newstock";               //新股新债
    public final static String MENU_NAME_TGFW = "grid_advisor";                     //投顾服务
    public final static String MENU_NAME_SPZH = "grid_spzh";                        //视频账户
    public final static String MENU_NAME_ZHJS = "grid_zhjs";                        //账户解锁
    public final static String MENU_NAME_TTB = "grid_ttb";                          //天天宝
    public final static String MENU_NAME_TTJJ = "grid_ttjj";                        //天天基金
    public final static String MENU_NAME_YJFK = "grid_feedback";                    //意见反馈
    public final static String MENU_NAME_BUY = "grid_buy";                          //买入
    public final static String MENU_NAME_SELL = "grid_sell";                         //卖出
    public final static String MENU_NAME_CD = "grid_cancel";                          //撤单
    public final static String MENU_NAME_MORE = "grid_more";                        //更多
    public final static String MENU_NAME_CBSJH = "grid_cbsjh";
    public final static String MENU_NAME_CNJY = "grid_intrade";                     //场内交易
    public final static String MENU_NAME_GRSZ = "grid_setting";                     //个人设置
    public final static String MENU_NAME_LEVEL2 = "grid_level2";
    public final static String MENU_NAME_GGT = "grid_hkt";                          //港股通
    public final static String MENU_NAME_YZZZ = "grid_transfer";                    //银证转账
    public final static String MENU_NAME_CYBZQ = "grid_sboard";                     //创业板转签
    public final static String MENU_NAME_GGKJKH = "grid_ggkjkh";                    //港股快捷开户
    public final static String MENU_NAME_OPTIONS_SZOPKT = "list_options_freelogin_szopkt"; //深圳开户跳转
    public final static String MENU_NAME_OPTIONS_HOLD_ASSET = "grid_options_hold";         // 持仓资产
    public final static String MENU_NAME_OPTIONS_YYZZ = "grid_options_yyzz";
    public final static String MENU_NAME_OPTIONS_ENTRUST = "grid_options_entrust";         // 当日委托
    public final static String MENU_NAME_OPTIONS_TRADE = "grid_options_trade";           //成交查询
    public final static String MENU_NAME_OPTIONS_ZHXQ = "list_options_zhxq";               // 账户详情
    public final static String MENU_NAME_OPTIONS_ZHCL = "list_options_zhcl";
    public final static String MENU_NAME_OPTIONS_GGYDT = "list_options_ggydt";             // 公告与答疑
    public final static String MENU_NAME_OPTIONS_FXTZ = "list_options_fxtz";               // 风险通知
    public final static String MENU_NAME_OPTIONS_HYDQTX = "list_options_hydqtx";           // 合约到期提醒
    public final static String MENU_NAME_OPTIONS_QQXQ = "list_options_qqxq";               // 期权详情
    public final static String MENU_NAME_OPTIONS_LSJSJ = "list_options_lsjsd";             // 历史交收单
    public final static String MENU_NAME_OPTIONS_BDSD = "list_options_bdsd";
    public final static String MENU_NAME_OPTIONS_CAL = "list_options_cal";                 //期权计算器
    public final static String MENU_NAME_HD_OVERSEASREVIEW = "pocket_grid_overseasreview";   // 港美股开户审核
    public final static String MENU_NAME_HD_BUSINESSTRANSACTION = "pocket_grid_businesstransaction";// 业务办理
    public final static String MENU_NAME_HD_CHANGEBANK = "pocket_grid_changebank";          // 变更银行
    public final static String MENU_NAME_HD_NEEQOPEN = "pocket_grid_neeqopen";              // 新三板开通
    public final static String MENU_NAME_HD_STIBOPEN = "pocket_grid_stibopen";              // 科创板开通
    public final static String MENU_NAME_HD_YYSG = "pocket_grid_yysg";
    public final static String MENU_NAME_HD_ZQHS = "pocket_grid_zqhs";
    public final static String MENU_NAME_HD_ZGHS = "pocket_grid_zghs";
    public final static String MENU_NAME_HD_GQJL = "pocket_grid_guquanjili";               // 股权激励
    public final static String MENU_NAME_HD_GZXT = "pocket_grid_gzxt";
    public final static String MENU_NAME_HD_MODIFYPASSWORD = "list_modifypassword";        // 修改密码
    public final static String MENU_NAME_HD_ACCOUNTUNLOCK = "list_accountunlock";       // 账户解锁
    public final static String MENU_NAME_HD_INFOPERFECTION = "pocket_grid_infoPerfection"; //资料完善
    public final static String MENU_NAME_HD_JJZCN = "pocket_grid_jjzcn";
    public final static String MENU_NAME_HD_NEWSTOCKSUCCESS = "pocket_grid_newstocksuccess";      // 新股中签缴款
    public final static String MENU_NAME_HD_DZJY = "pocket_grid_dzjy";                        // 大宗交易
    public final static String MENU_NAME_HD_CYBKT = "pocket_grid_cybkt";                           // 创业板开通
    public final static String MENU_NAME_HD_VOTE = "pocket_grid_vote";                           // 网络投票
    public final static String MENU_NAME_HD_ZHGL = "pocket_grid_accountmanager";                            // 账户管理
    public final static String MENU_NAME_HD_UPDATEIDCARD = "pocket_grid_updateidcard";        // 更新身份证
    public final static String MENU_NAME_HD_FJYYT = "pocket_grid_fjyyt";
    public final static String MENU_NAME_HD_RETIESPHONE = "pocket_grid_retiesphone";       // 更换手机
    public final static String MENU_NAME_HD_CHANGEPASSWORD = "pocket_grid_changepassword";          // 在线修改密码
    public final static String MENU_NAME_HD_CNJJ = "pocket_grid_cnjj";                         //场内基金
    public final static String MENU_NAME_HD_TRANSFER = "pocket_grid_transfer";          // 转账
    public final static String MENU_NAME_HD_ACCOUNTTRANSFER = "pocket_grid_accounttransfer";
    public final static String MENU_NAME_HD_CUSTDATA = "pocket_grid_custdata";          // 客户信息维护
    public final static String MENU_NAME_HD_RISKLEVEL = "pocket_grid_risklevel";         // 风险测评
    public final static String MENU_NAME_HD_SIGNEDAGREEMENT = "pocket_grid_signedagreement";
    public final static String MENU_NAME_HD_WSSFZKH = "pocket_grid_wssfzkh";
    public final static String MENU_NAME_HD_BANKSTATEMENT = "pocket_grid_bankstatement";        //对账单
    public final static String MENU_NAME_HD_DAYDEAL = "pocket_grid_daydeal";            //当日成交
    public final static String MENU_NAME_HD_DAYENT = "pocket_grid_dayent";                // 当日委托
    public final static String MENU_NAME_HD_HISTDEAL = "pocket_grid_histdeal";            //历史成交
    public final static String MENU_NAME_HD_HISTENT = "pocket_grid_histent";                // 历史委托
    public final static String MENU_NAME_HD_DELIVERORDER = "pocket_grid_deliveryorder";   // 交割单
    public final static String MENU_NAME_HD_ACCOUNTINFORMATION = "pocket_grid_accountinformation";
    public final static String MENU_NAME_HD_BANKCARDMANAGE = "pocket_grid_bankcardmanage";        // 银行卡管理
    public final static String MENU_NAME_HD_QUICKLOGINSETTING = "pocket_grid_quickloginsetting";// 快速登录设置
    public final static String MENU_NAME_HD_GEMCHANGE = "pocket_grid_gemchange";        // 创业板转签
    public final static String MENU_NAME_HD_NEWSTOCKASSIGNMENT = "pocket_grid_newstockassignment";  // 新股网上申购
    public final static String MENU_NAME_HD_UNREGACCOUNT = "pocket_grid_unregaccount";// 取消开户申请
    public final static String MENU_NAME_HD_MONEYFUND = "pocket_grid_huobijijin";          // 货币基金
    // 港股通
    public final static String MENU_NAME_GGT_CD = "grid_ggt_cancel";                      //撤单
    public final static String MENU_NAME_GGT_BUY = "grid_ggt_buy";                          //买入
    public final static String MENU_NAME_GGT_SELL = "grid_ggt_sell";                        //卖出
    public final static String MENU_NAME_GGT_WDCC = "grid_ggt_position";                   //我的持仓
    public final static String MENU_NAME_GGT_WTCJ = "grid_ggt_entrustdeal";             //当日委托与当日成交
    public final static String MENU_NAME_GGT_JGD = "grid_ggt_query_delivery";         //交割单
    // 信用
    public final static String MENU_NAME_CREDIT_QUERY = "grid_credit_more";             //信用更多

    public final static String MENU_NAME_CREDIT_WDCC = "grid_credit_position";           //我的持仓
    public final static String MENU_NAME_CREDIT_BUY = "grid_credit_buy";                  //买入
    public final static String MENU_NAME_CREDIT_SELL = "grid_credit_sell";                //卖出
    public final static String MENU_NAME_CREDIT_FINANCING_BUY = "grid_credit_financing_buy";                   //融资买入
    public final static String MENU_NAME_CREDIT_SECURITY_SELL = "grid_credit_security_sell";                   //融券卖出
    public final static String MENU_NAME_CREDIT_CD = "grid_credit_cancel"; //撤单
    public final static String MENU_NAME_CREDIT_ENTRUSTDEAL = "grid_credit_entrustdeal";           //委托与成交
    public final static String MENU_NAME_CREDIT_LIST_DBPHZ = "list_credit_dbphz";                 //担保品划转
    public final static String MENU_NAME_CREDIT_LIST_HKHQ = "list_credit_hkhq";                 //还款还券
    public final static String MENU_NAME_CREDIT_LIST_HYZQ = "list_credit_hyzq";                 //合约展期
    public final static String MENU_NAME_CREDIT_LIST_TRANSFER = "list_credit_transfer";            //转账
    public final static String MENU_NAME_CREDIT_LIST_EDBG = "list_credit_edbg";                 //额度变更
    public final static String MENU_NAME_CREDIT_LIST_ZHFX = "list_credit_accountana";  //账户分析（账户信息）
    public final static String MENU_NAME_CREDIT_LIST_RQSQ = "list_credit_zxrqsq";                 //融券申请
    public final static String MENU_NAME_CREDIT_LIST_RQCC = "chicang_grid_credit_marginholdnew";  //融券持仓
    public final static String MENU_NAME_CREDIT_LIST_GXHRQ = "list_credit_gxhrq";
    public final static String MENU_NAME_CREDIT_LIST_RQSDK = "list_credit_rqsdk";
    public final static String MENU_NAME_CREDIT_LIST_GGYDT = "list_ggydt";                        //公告与答疑
    public final static String MENU_NAME_CREDIT_LIST_NEWBOND = "list_credit_newbond";             //申购新债信息
    public final static String MENU_NAME_CREDIT_LIST_NEWSTOCK = "list_credit_newstock";             //申购新股信息
    //pocket_grid_menu信用
    public final static String MENU_NAME_CREDIT_POCKET_XYZHASSET = "pocket_grid_credit_xyzhasset";         //信用账户资产
    public final static String MENU_NAME_CREDIT_POCKET_DELIVERYORDER = "pocket_grid_credit_deliveryorder";    //交割单
    public final static String MENU_NAME_CREDIT_POCKET_BDLIST = "pocket_grid_credit_bdlist";             //标的详情
    public final static String MENU_NAME_CREDIT_POCKET_DBPLIST = "pocket_grid_credit_dbplist";            //担保品详情
    public final static String MENU_NAME_CREDIT_POCKET_RZHYDETAIL = "pocket_grid_credit_rzhydetail";       //融资合约详情
    public final static String MENU_NAME_CREDIT_POCKET_RQHYDETAIL = "pocket_grid_credit_rqhydetail";       //融券合约详情
    public final static String MENU_NAME_CREDIT_POCKET_XYZHINFO = "pocket_grid_credit_xyzhinfo";            //信用账户信息
    public final static String MENU_NAME_CREDIT_POCKET_DAYENT = "pocket_grid_credit_dayent";               //当日委托
    public final static String MENU_NAME_CREDIT_POCKET_DAYDEAL = "pocket_grid_credit_daydeal";              //当日成交
    public final static String MENU_NAME_CREDIT_POCKET_HISTENT = "pocket_grid_credit_histent";              //历史委托
    public final static String MENU_NAME_CREDIT_POCKET_HISTDEAL = "pocket_grid_credit_histdeal";            //历史成交
    public final static String MENU_NAME_CREDIT_POCKET_BANKSTATEMENT = "pocket_grid_credit_bankstatement";      //对账单

    /**
     * MENU_NAME_LIST_OPTION and MENU_NAME_LIST_QQJY below share the value "list_qqjy", so both
     * resolve to the same entry.
     */
    public final static String MENU_NAME_LIST_OPTION = "list_qqjy"; //期权交易
    public final static String MENU_NAME_LIST_FUTURESTRADE = "list_futurestrade";        //期货交易
    public final static String MENU_NAME_LIST_ZQHD = "list_zqhd";
    public final static String MENU_NAME_LIST_INTRADE = "list_intrade";                               //场内交易
    public final static String MENU_NAME_LIST_HKTRADE = "list_hktrade";                       //香港交易
    public final static String MENU_NAME_LIST_USTRADE = "list_ustrade";                      //美股交易
    public final static String MENU_NAME_LIST_HS_TRADE = "list_hstrade"; //沪深交易
    public final static String MENU_NAME_LIST_CFD = "list_cfd";
    public final static String MENU_NAME_LIST_QQJY = "list_qqjy";                  //期权交易
    public final static String MENU_NAME_LIST_ONLINE = "list_online";                         //开户申请
    public final static String MENU_NAME_LIST_FEEDBACK = "list_feedback";                    //意见反馈
    public final static String MENU_NAME_LIST_FUNDTRADE = "list_fundtrade";                  //基金交易
    public final static String MENU_NAME_LIST_LCCP = "list_tzlc";                       //理财产品
    public final static String MENU_NAME_LIST_PLOYTRADE = "list_ploytrade";                   //策略交易
    public final static String MENU_NAME_LIST_ACCOUNTANA = "list_accountana";           //账户分析
    public final static String MENU_NAME_LIST_STOCKCOMPETITION = "list_stockcompetition";  //炒股大赛
    public final static String MENU_NAME_LIST_ONLINEBUSINESS = "list_onlinebusiness";        //在线办理
    public final static String MENU_NAME_LIST_SGT = "list_sgt";                           //深港通
    public final static String MENU_NAME_LIST_TJD = "list_zntjd";                         //智能条件单
    public final static String MENU_NAME_LIST_GZNHG = "list_gznhg";                       //国债逆回购
    public final static String MENU_NAME_LIST_NEWBOND = "list_newbond";                 //新债申购信息
    public final static String MENU_NAME_LIST_JYSZ = "list_jysz";                          //交易设置
    public final static String MENU_NAME_LIST_OPENFUND = "list_openfund";                 //基金超市
    public final static String MENU_NAME_LIST_GGT = "list_ggt";                           //港股通
    public final static String MENU_NAME_LIST_KCB = "list_stib";                          //科创板
    public final static String MENU_NAME_LIST_CYB = "list_open_cyb";                          //创业板
    public final static String MENU_NAME_LIST_HKT = "list_hgt";                                  //沪港通
    public final static String MENU_NAME_LIST_XSB = "list_newsanban";                  //新三板
    public final static String MENU_NAME_LIST_RZRQ = "list_rzrq";                     //融资融券
    public final static String MENU_NAME_LIST_XYJK = "list_creditloan";                    //信用借款
    public final static String MENU_NAME_LIST_TTB = "list_ttb";                     //天天宝
    public final static String MENU_NAME_LIST_XSB_TRADE = "list_xsb";                    //新三板交易

    //pocket url name
    public final static String MENU_NAME_POCKET_GRID_CLZM = "pocket_grid_materialCertificate";         //材料证明开户申请
    public final static String MENU_NAME_KFSJJ = "grid_openfund";                     //开放式基金

    // 港股
    public final static String MENU_NAME_HK_JYCX = "grid_hk_tradeselect";           //交易查询
    public final static String MENU_NAME_HK_ZJCX = "grid_hk_moneyselect";           //资金查询
    public final static String MENU_NAME_HK_DRWT = "grid_hk_entrustquery";           //当日委托
    public final static String MENU_NAME_HK_DRCJ = "grid_hk_dealquery";                   //当日成交
    public final static String MENU_NAME_HK_BUY = "grid_hk_buy";                                //买入
    public final static String MENU_NAME_HK_SELL = "grid_hk_sell";                              //卖出
    public final static String MENU_NAME_HK_CD = "grid_hk_cancel";                               //撤单
    public final static String MENU_NAME_HK_NEW_STOCK = "grid_hk_newstock";                      //新股新债
    public final static String MENU_NAME_HK_WDCC = "grid_hk_position";                            //我的持仓
    public final static String MENU_NAME_HK_COMPANY_ACTION = "grid_hk_companyaction";  //公司行为
    public final static String MENU_NAME_HK_HSGT = "grid_hk_hsgt";                                  //沪深港通交易
    public final static String MENU_NAME_HK_LIST_ONLINE = "list_hk_online";
    public final static String MENU_NAME_HK_LIST_HBDH = "list_hk_hbdh";
    public final static String MENU_NAME_HK_LIST_STOCKTRANSFER = "list_hk_gpzr";
    public final static String MENU_NAME_HK_LIST_XGSG = "list_hk_xgsg";
    public final static String MENU_NAME_HK_LIST_GRXX = "list_hk_grxx";
    public final static String MENU_NAME_HK_LIST_FEEDBACK = "list_hk_feedback";
    public final static String MENU_NAME_HK_LIST_ZJTQ = "list_hk_zjtq";
    public final static String MENU_NAME_HK_LIST_ZJCR = "list_hk_zjcr";
    public final static String MENU_NAME_HK_LIST_CRJZY = "list_hk_crjzy";
    public final static String MENU_NAME_GGT_LIST_TPSB = "list_ggt_tpsb";
    public final static String MENU_NAME_GGT_LIST_GSXWSB = "list_ggt_gsxwsb";
    public final static String MENU_NAME_GGT_LIST_YECX = "list_ggt_yecx";
    public final static String MENU_NAME_GGT_LIST_BDCX = "list_ggt_bdcx";
    public final static String MENU_NAME_GGT_LIST_JYRL = "list_ggt_jyrl";
    public final static String MENU_NAME_GGT_LIST_JYCX = "list_ggt_jycx";
    public final static String MENU_NAME_GGT_LIST_HLCX = "list_ggt_hlcx";
    public final static String MENU_NAME_HK_LIST_QUERYPROCESSING = "list_hk_queryprocessing";
    public final static String MENU_NAME_HK_LIST_FUNDTRADE = "list_hk_fundtrade";        //基金交易
    public final static String MENU_NAME_HK_LIST_HSTRADE = "list_hk_hstrade";        //沪深港通交易


    // 美股
    public final static String MENU_NAME_USA_LIST_ONLINE = "list_usa_online";              // 美股开通申请
    public final static String MENU_NAME_USA_LIST_GRXX = "list_usa_grxx";              //个人信息
    public final static String MENU_NAME_USA_LIST_HBDH = "list_usa_hbdh";              //货币兑换
    public final static String MENU_NAME_USA_LIST_STOCKTRANSFER = "list_usa_gpzr";              //股票转入转出
    public final static String MENU_NAME_USA_LIST_FEEDBACK = "list_usa_feedback";             //意见反馈
    public final static String MENU_NAME_USA_LIST_ZJTQ = "list_usa_zjtq";              //资金提取
    public final static String MENU_NAME_USA_LIST_ZJCR = "list_usa_zjcr";              //资金存入
    public final static String MENU_NAME_USA_LIST_CRJZY = "list_usa_crjzy";
    public final static String MENU_NAME_USA_LIST_YJTC = "list_usa_yjtc";              //佣金套餐
    public final static String MENU_NAME_USA_LIST_QUERYPROCESSING = "list_usa_queryprocessing";     // 海外出金处理中查询
    public final static String MENU_NAME_USA_LIST_FUNDTRADE = "list_usa_fundtrade";        //基金交易
    public final static String MENU_NAME_USA_LIST_HSTRADE = "list_usa_hstrade";        //沪深港通交易
    public final static String MENU_NAME_USA_BUY = "grid_usa_buy";                                    //买入
    public final static String MENU_NAME_USA_SELL = "grid_usa_sell";                                 //卖出
    public final static String MENU_NAME_USA_NEW_STOCK = "grid_usa_newstock";           //新股新债
    public final static String MENU_NAME_USA_DRWT = "grid_usa_entrustquery";                 //当日委托
    public final static String MENU_NAME_USA_DRCJ = "grid_usa_dealquery";                       //当日成交
    public final static String MENU_NAME_USA_CD = "grid_usa_cancel";                         //撤单
    public final static String MENU_NAME_USA_ZJCX = "grid_usa_moneyselect";         //资金查询
    public final static String MENU_NAME_USA_WDCC = "grid_usa_position";               //我的持仓
    public final static String MENU_NAME_USA_DELIVERY_QUERY = "grid_usa_deliveryquery";  // 交割查询
    public final static String MENU_NAME_USA_COMMISSION_PACKAGE = "grid_usa_commissionpackage";       //佣金套餐
    public final static String MENU_NAME_USA_JYCX = "grid_usa_tradeselect";          //交易查询
    public final static String MENU_NAME_POCKET_GRID_HK_USA_YJTC = "pocket_grid_hk_usa_yjtc";      //佣金套餐
    public final static String MENU_NAME_POCKET_GRID_HK_USA_RZBDXX = "pocket_grid_hk_usa_rzbdxx";        //融资标的详情
    /**
     * Same value as MENU_NAME_POCKET_GRID_HK_USA_RZBDXX above, so both names look up the same
     * item.
     */
    public final static String MENU_NAME_HK_CREDIT_POCKET_RZBDXX = "pocket_grid_hk_usa_rzbdxx";
    public final static String MENU_NAME_POCKET_GRID_HK_USA_RZZHXX = "pocket_grid_hk_usa_rzzhxx";       //融资账户信息
    public final static String MENU_NAME_POCKET_GRID_HK_USA_RESET_PHONENUM = "pocket_grid_hk_usa_retiesphone";       //重置手机号码

    public final static String MENU_NAME_ZHFX_CHICANG = "chicang_grid_accountana";  // 账户分析
    public final static String MENU_NAME_LIST_GDLC = "list_gdlc";
    public final static String MENU_NAME_LIST_JYSGG = "list_jysgg";

    public final static String MENU_NAME_MNJY = "list_mnjy"; // 模拟交易


    @Override
    public boolean isTestUrlEnable() {
        // True whenever the current home configuration value differs from the main URL captured at
        // class load; for example, a value equal to the standby URL also counts as a test URL.
        return !TradeGlobalConfig.homeConfig.get().equals(TRADECONFIG_DEFAULT_MAIN_URL);
    }

    @Override
    public String getTestUrlValue() {
        // Returns the current home configuration value whether or not it differs from the default
        // main URL.
        return TradeGlobalConfig.homeConfig.get();
    }

}
