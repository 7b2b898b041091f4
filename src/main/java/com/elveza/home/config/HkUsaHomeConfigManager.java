/*
 * Parses the HK/US trade home page config into two StockUiInfo sections, one from HKStock and one
 * from USStock, and serves their item lists, grid menus and link lookups to callers. getInstance5
 * creates and initializes a single manager. sendRequest hands the manager to ConfigDownloadManager
 * as the page config source, and initData then replaces both sections from the JSON text. The
 * direct list, grid and link getters return null while their section is unparsed.
 */
package com.elveza.home.config;

import com.elveza.config.TradeHkUsaGlobalConfig;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理港股美股交易首页配置，两边的首页结构相同
 */
public class HkUsaHomeConfigManager extends TradeConfigManager {


    private static HkUsaHomeConfigManager instance;

    /**
     * Both stay null until initData parses them, and each later parse replaces them.
     */
    private StockUiInfo hkStockUi;
    private StockUiInfo usStockUi;

    public static final String defaultConfig = TradeHkUsaGlobalConfig.homeHkUsaConfig.getDefaultConfig();
    public static final String defaultConfigBackup = TradeHkUsaGlobalConfig.homeHkUsaConfig.getDefaultConfigBackup();

    /**
     * Synchronized so that only one manager is built, and init runs just once, when it is.
     */
    public static synchronized HkUsaHomeConfigManager getInstance5() {
        if (instance == null) {
            instance = new HkUsaHomeConfigManager();
            instance.init();
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the superclass teardown so that the next getInstance5 builds a new,
        // freshly initialized manager.
        instance = null;
    }

    @Override
    public void sendRequest() {
        // Starts the download by registering as ConfigDownloadManager's HK/US page config source.
        ConfigDownloadManager.getInstance().setHkusaPageConfigSource(this);
    }

    @Override
    protected void initData(String jsonStr, boolean reload) {
        try {
            // If jsonStr is not valid JSON the constructor throws, neither section is assigned,
            // and the previous sections stay in use. The reload flag is not read, and a missing
            // HKStock or USStock key passes null to parseStockUiInfo.
            JSONObject obj = new JSONObject(jsonStr);
            hkStockUi = parseStockUiInfo(obj.optJSONObject("HKStock"));
            usStockUi = parseStockUiInfo(obj.optJSONObject("USStock"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TradeEntryCommonItem lookUpItem(String itemKey) {
        // One item object is shared by both searches. HK is searched first, so a key present in
        // both sections resolves to the HK entry, and null means neither section matched.
        TradeEntryCommonItem targetItem = new TradeEntryCommonItem();
        if (hkStockUi != null) {
            if (lookUpLinkUrlInternalStockUi(hkStockUi, itemKey, targetItem)) {
                return targetItem;
            }
        }

        if (usStockUi != null) {
            if (lookUpLinkUrlInternalStockUi(usStockUi, itemKey, targetItem)) {
                return targetItem;
            }
        }

        return null;
    }

    public List<List<TradeEntryListItem>> getHkListItems() {
        if (hkStockUi != null) {
            return hkStockUi.contentItemList;
        }

        return null;
    }

    public List<TradeEntryGridItem> getHkGridItems() {
        if (hkStockUi != null) {
            return hkStockUi.tradeMenuList;
        }

        return null;
    }

    public List<List<TradeEntryListItem>> getHkSecondaryListItems() {
        if (hkStockUi != null) {
            return hkStockUi.chicangList;
        }

        return null;
    }

    public String getHkLinkUrl() {
        // Also returns null when the HK section has no oneMinKaihuItem.
        if (hkStockUi != null && hkStockUi.oneMinKaihuItem != null) {
            return hkStockUi.oneMinKaihuItem.getmLinkUrl();
        }

        return null;
    }

    public List<TradeEntryGridItem> getHkPocketItemsFirst() {
        // The pocket lists use positions 0, 2, 3 and 4, and hkStockUi is passed even while it is
        // still null.
        return fetchPocketBusinessCommonListData(hkStockUi, 0);
    }

    public List<TradeEntryGridItem> getHkPocketItemsSecond() {
        return fetchPocketBusinessCommonListData(hkStockUi, 2);
    }

    public List<TradeEntryGridItem> getHkPocketItemsThird() {
        return fetchPocketBusinessCommonListData(hkStockUi, 3);
    }

    public List<TradeEntryGridItem> getHkPocketItemsFourth() {
        return fetchPocketBusinessCommonListData(hkStockUi, 4);
    }

    public List<List<TradeEntryListItem>> getUsListItems() {
        if (usStockUi != null) {
            return usStockUi.contentItemList;
        }

        return null;
    }

    public List<TradeEntryGridItem> getUsGridItems() {
        if (usStockUi != null) {
            return usStockUi.tradeMenuList;
        }

        return null;
    }

    public List<List<TradeEntryListItem>> getUsSecondaryListItems() {
        if (usStockUi != null) {
            return usStockUi.chicangList;
        }

        return null;
    }

    @Override
    protected String getConfigMainUrl() {
        return defaultConfig;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return defaultConfigBackup;
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_page_hk_usa_config_android.txt";
    }


    @Override
    public boolean isTestUrlEnable() {
        // Enabled whenever the stored home config address differs from the built-in main address;
        // getTestUrlValue then returns that stored address.
        return !TradeHkUsaGlobalConfig.homeHkUsaConfig.get().equals(defaultConfig);
    }

    @Override
    public String getTestUrlValue() {
        return TradeHkUsaGlobalConfig.homeHkUsaConfig.get();
    }
}
