/*
 * Holds fixed lists of market indexes for a docked panel, one insertion-ordered map per market
 * category keyed by display name, and remembers which entry the user picked in each category.
 * getCategory turns a stock into a category number 0 to 9, getIndexMap turns that number into its
 * map, and getSavedIndex/saveIndex read and write the chosen position in private shared
 * preferences. getStockAt and getIndexForStock combine these to return the selected index stock.
 * The maps are static and shared by all callers, and setIndustryIndex/resetIndustryIndex change
 * the A-share map in place. getShortName and getCompactName shorten display names for narrow
 * layouts.
 */
package com.elveza.android.stockdetail.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 大盘指数工具类，在停靠面板使用
 */
public class IndexStocks {
    /**
     * Category 0. Its fourth and last entry is an empty placeholder for an industry index.
     * getStockAt and getIndexForStock treat any position at or past size() - 1 as that slot.
     */
    public static LinkedHashMap<String, Stock> aShareIndexes = new LinkedHashMap();//A股
    public static LinkedHashMap<String, Stock> aShareMainIndexes = new LinkedHashMap();//A股（主板）
    public static LinkedHashMap<String, Stock> hongKongIndexes = new LinkedHashMap();//港股
    public static LinkedHashMap<String, Stock> usIndexes = new LinkedHashMap();//美股
    public static LinkedHashMap<String, Stock> europeIndexes = new LinkedHashMap();//欧英
    public static LinkedHashMap<String, Stock> newThirdBoardIndexes = new LinkedHashMap();//新三板
    public static LinkedHashMap<String, Stock> chinaIndexes = new LinkedHashMap();//国内期货
    public static LinkedHashMap<String, Stock> commodityIndexes = new LinkedHashMap();//国际期货
    public static LinkedHashMap<String, Stock> forexIndexes = new LinkedHashMap();//外汇
    public static LinkedHashMap<String, Stock> overseasIndexes = new LinkedHashMap();//海外市场


    static {
        //A股
        aShareIndexes.put("上证指数", new Stock("SH000001", "上证指数"));
        aShareIndexes.put("深证成指", new Stock("SZ399001", "深证成指"));
        aShareIndexes.put("创业板指", new Stock("SZ399006", "创业板指"));
        // Putting a key that already exists keeps its place in a LinkedHashMap, so later
        // replacements of this placeholder stay in the last position.
        aShareIndexes.put("行业指数", new Stock());

        //A股 （主板）
        aShareMainIndexes.put("上证指数", new Stock("SH000001", "上证指数"));
        aShareMainIndexes.put("深证成指", new Stock("SZ399001", "深证成指"));
        aShareMainIndexes.put("创业板指", new Stock("SZ399006", "创业板指"));

        //港股
        hongKongIndexes.put("恒生指数", new Stock("QQZS|HSI", "恒生指数"));
        hongKongIndexes.put("国企指数", new Stock("QQZS|HSCEI", "国企指数"));
        hongKongIndexes.put("红筹指数", new Stock("HS|HSCCI", "红筹指数"));
        hongKongIndexes.put("AH股溢价", new Stock("QQZS|HSAHP", "AH股溢价"));

        //美股
        usIndexes.put("道琼斯工业平均", new Stock("QQZS|DJIA", "道琼斯工业平均"));
        usIndexes.put("纳斯达克综合", new Stock("QQZS|NDX", "纳斯达克综合"));
        usIndexes.put("标普500", new Stock("QQZS|SPX", "标普500"));

        //欧洲区
        if (isOverseasPackage()) {
            europeIndexes.put("欧洲斯托克50", new Stock("QQZS|SX5E", "欧洲斯托克50"));
            europeIndexes.put("英镑人民币中间价", new Stock("CNYRATE|GBPCNYC", "英镑人民币中间价"));
            europeIndexes.put("英镑兑美元", new Stock("FOREX|GBPUSD", "英镑兑美元"));
        } else {
            europeIndexes.put("英国富时100", new Stock("QQZS|FTSE", "英国富时100"));
            europeIndexes.put("英国富时250", new Stock("QQZS|MCX", "英国富时250"));
            europeIndexes.put("富时AIM全股", new Stock("QQZS|AXX", "富时AIM全股"));
        }

        //新三板
        newThirdBoardIndexes.put("三板成指", new Stock("SZ899001", "三板成指"));
        newThirdBoardIndexes.put("三板做市", new Stock("SZ899002", "三板做市"));
        newThirdBoardIndexes.put("上证指数", new Stock("SH000001", "上证指数"));
        newThirdBoardIndexes.put("深证成指", new Stock("SZ399001", "深证成指"));

        //国内期货
        chinaIndexes.put("上证指数", new Stock("SH000001", "上证指数"));
        chinaIndexes.put("深证成指", new Stock("SZ399001", "深证成指"));
        chinaIndexes.put("创业板指", new Stock("SZ399006", "创业板指"));

        //国际期货
        commodityIndexes.put("路透CRB商品", new Stock("QQZS|CRB", "路透CRB商品"));
        commodityIndexes.put("波罗的海BDI", new Stock("QQZS|BDI", "波罗的海BDI"));
        commodityIndexes.put("大宗商品ETF", new Stock("AMEX|DBC", "大宗商品ETF"));

        //外汇
        forexIndexes.put("美元指数", new Stock("QQZS|UDI", "美元指数"));
        forexIndexes.put("美元离岸人民币", new Stock("CNYOFFS|USDCNH", "美元离岸人民币"));
        forexIndexes.put("欧元/美元", new Stock("FOREX|EURUSD", "欧元/美元"));
        forexIndexes.put("美元/日元", new Stock("FOREX|USDJPY", "美元/日元"));


        //海外市场
        overseasIndexes.put("道琼斯工业平均", new Stock("QQZS|DJIA", "道琼斯工业平均"));
        overseasIndexes.put("上证指数", new Stock("SH000001", "上证指数"));
        overseasIndexes.put("恒生指数", new Stock("QQZS|HSI", "恒生指数"));
        // This map ends up with three entries in overseas builds and four otherwise.
        if (!isOverseasPackage()) {
            overseasIndexes.put("英国富时100", new Stock("QQZS|FTSE", "英国富时100"));
        }
    }

    /**
     * @param category 市场分类
     * @param index    保存索引
     */
    public static void saveIndex(int category, int index) {
        // The position is stored under the key prefix plus the category number, for example
        // "bk_index_2" for category 2. apply writes in the background. The value is not
        // range-checked here; readers clamp it.
        Context context = AppContextHolder.getContext();
        String name = "eastmoney_dock_index";
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        shared.edit().putInt(BK_INDEX_KEY + category, index).apply();
    }

    //取该分类保存的索引对应的指数
    public static Stock getStockAt(int category) {
        // Example: category 0 with saved position 3 gives 3 >= 4 - 1, so null is returned for the
        // industry slot. Category 2 with saved position 5 is past its 4 entries and falls back to
        // position 0, the first Hong Kong index.
        int index = getSavedIndex(category);
        //A股最后一项是行业指数，选中它时不返回
        if (category == 0 && index >= aShareIndexes.size() - 1) {
            return null;
        }
        LinkedHashMap<String, Stock> indexes = getIndexMap(category);
        // The values are copied into a list because a map has no positional access.
        List<Stock> stocks = new ArrayList(indexes.values());
        if (index >= stocks.size()) {
            index = 0;
        }
        return stocks.get(index);
    }

    //取当前股票所属分类保存的指数，仅A股有效
    public static Stock getIndexForStock(Stock stock) {
        if (stock == null) {
            return null;
        }
        // Only A-share stocks (category 0) get an index. Unlike getStockAt, a saved position on
        // the industry slot falls back to the first entry instead of returning null, and any
        // exception during classification or lookup also yields null.
        try {
            int category = getCategory(stock);
            int index = getSavedIndex(category);
            if (category == 0) {
                if (index >= aShareIndexes.size() - 1) {
                    index = 0;
                }
                LinkedHashMap<String, Stock> indexes = getIndexMap(category);
                List<Stock> stocks = new ArrayList(indexes.values());
                return stocks.get(index);
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Shared by saveIndex and getSavedIndex, so both must build the same key for a category.
     */
    private final static String BK_INDEX_KEY = "bk_index_";

    public static int getSavedIndex(int category) {
        Context context = AppContextHolder.getContext();
        String name = "eastmoney_dock_index";
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns 0, the first entry, when nothing has been saved for the category.
        int index = shared.getInt(BK_INDEX_KEY + category, 0);
        return index;
    }

    public static void setIndustryIndex(Stock stock) {
        // Replaces the industry placeholder, which stays last in the order, so position size() - 1
        // now holds a real stock. Because the map is static, the change is visible to every caller
        // until resetIndustryIndex puts the empty placeholder back.
        aShareIndexes.put("行业指数", stock);
    }

    public static void resetIndustryIndex() {
        aShareIndexes.put("行业指数", new Stock());
    }

    /**
     * The numbers here must match those produced by getCategory and used as preference keys. Any
     * number outside 0 to 9 falls back to the overseas map, as 8 does.
     */
    public static LinkedHashMap<String, Stock> getIndexMap(int category) {
        switch (category) {
            case 0:
                return aShareIndexes;
            case 1:
                return aShareMainIndexes;
            case 2:
                return hongKongIndexes;
            case 3:
                return usIndexes;
            case 4:
                return newThirdBoardIndexes;
            case 5:
                return chinaIndexes;
            case 6:
                return commodityIndexes;
            case 7:
                return forexIndexes;
            case 8:
                return overseasIndexes;
            //欧英二合一
            case 9:
                return europeIndexes;
            default:
                return overseasIndexes;
        }
    }

    /**
     * Checks run in order and the first match wins. An OTC fund gets 1 before the stock-type
     * checks are tried, and the mainland group is split into 0 for A-shares and 1 for the rest. A
     * stock matching none of the checks gets 8.
     */
    public static int getCategory(Stock mCurrentStock) {
        int category;
        if (mCurrentStock.isOtcFund()) {
            category = 1;
        } else if (mCurrentStock.isSBStock()) {
            category = 4;
        } else if (mCurrentStock.isHuShenGeGu()
                || mCurrentStock.isStockOptions()
                || mCurrentStock.isGuZhi()
                || mCurrentStock.isBankuai()
                || mCurrentStock.isDaPan()) {
            if (mCurrentStock.isAShare()) {
                category = 0;
            } else {
                category = 1;
            }
        } else if (mCurrentStock.isGangGu()) {
            category = 2;
        } else if (mCurrentStock.isUSA() || StockMarketUtil.isUsBlockCode(mCurrentStock.getStockCodeWithMarket())) {
            category = 3;
        } else if (mCurrentStock.isSPQH()) {
            category = 5;
        } else if (mCurrentStock.isGJQH() || mCurrentStock.isINE()) {
            category = 6;
        } else if (mCurrentStock.isWaiHui()) {
            category = 7;
        } else if (StockMarketUtil.isLseOrPrefixCode(mCurrentStock.getStockCodeWithMarket())) {
            category = 9;
        } else {
            category = 8;
        }
        return category;
    }

    /**
     * Names not listed are returned unchanged. A null name throws NullPointerException, because
     * switching on a null String does.
     */
    public static String getShortName(String name) {
        switch (name) {
            case "道琼斯工业平均":
                return "道琼斯";
            case "纳斯达克综合":
                return "纳斯达克";
            case "英国富时100":
                return "富时100";
            case "英国富时250":
                return "富时250";
            case "富时AIM全股":
                return "AIM全股";
            case "欧洲斯托克50":
                return "斯托克50";
            case "英镑人民币中间价":
                return "英镑人民币";
        }
        return name;
    }

    // 更短的名称
    public static String getCompactName(String name) {
        // Gives shorter forms than getShortName for more names. Unlisted names pass through
        // unchanged, and null throws the same way.
        switch (name) {
            case "上证指数":
                return "上证";
            case "恒生指数":
                return "恒生";
            case "国企指数":
                return "国企";
            case "红筹指数":
                return "红筹";
            case "深证成指":
                return "深证";
            case "创业板指":
                return "创业";
            case "AH股溢价":
                return "AH溢价";
            case "道琼斯工业平均":
                return "道指";
            case "纳斯达克综合":
                return "纳指";
            case "标普500":
                return "标普";
            case "英国富时100":
                return "富时100";
            case "英国富时250":
                return "富时250";
            case "富时AIM全股":
                return "AIM全股";
            case "欧洲斯托克50":
                return "斯托克50";
            case "英镑人民币中间价":
                return "英镑人民币";
            case "大宗商品ETF":
                return "商品ETF";
            case "美元离岸人民币":
                return "离岸人民币";
            case "科创板指":
                return "科创";
            case "波罗的海BDI":
                return "BDI";
            case "路透CRB商品":
                return "CRB";
        }
        return name;
    }

    /**
     * Compares the running application's package name with a fixed list, where three names give
     * true and one gives false. Any other name, or an exception such as a missing context, gives
     * false.
     */
    private static boolean isOverseasPackage() {
        try {
            String packageName = AppContextHolder.getContext().getPackageName();
            if (packageName.equals("com.elveza.android.berlin")) {
                return false;
            } else if (packageName.equals("com.elveza.android.gubaproj")) {
                return true;
            } else if (packageName.equals("com.elveza.android.tokyo")) {
                return true;
            } else if (packageName.equals("com.elveza.sec.second")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
