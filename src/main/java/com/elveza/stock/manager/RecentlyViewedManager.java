/*
 * Keeps a lazily created singleton list of recently viewed stocks, newest first and capped at 50.
 * The list is stored as JSON in preferences under "recently_viewed". addRecentStock checks the
 * input on the caller's thread, then does the update and save on a new thread, so a
 * getRecentStocks call right after it may not show the new stock yet. Every access to the list is
 * synchronized on the instance, and the list is loaded from preferences on first use. Only code
 * and name are saved, so reloaded entries are rebuilt from those two values.
 */
package com.elveza.stock.manager;

import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 本地存储最近浏览，最多50条
 */
public class RecentlyViewedManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RecentlyViewedManager instance;

    /**
     * Stays null until first loaded. getRecentStocks relies on it being an ArrayList.
     */
    private List<Stock> recentStocks;

    public static RecentlyViewedManager getInstance() {
        if (instance == null) {
            synchronized (RecentlyViewedManager.class) {
                if (instance == null) {
                    instance = new RecentlyViewedManager();
                }
            }
        }
        return instance;
    }


    /**
     * The method lock covers only the checks and starting the thread. The list update runs later
     * under the same monitor.
     */
    public synchronized void addRecentStock(Stock newStock) {
        if (null == newStock) return;

        final String code = newStock.getStockCodeWithMarket();
        final String stockName = newStock.getStockName();
        if (StringUtil.isBlank(code) || StringUtil.isBlank(stockName)) return;
        // Each call starts its own thread. Two quick adds can finish in either order.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                // Stocks the stock database does not know are dropped. This lookup runs outside
                // the lock.
                if (StockDataBaseHelper.getInstance().queryStockByCode(code) == null) {
                    return;
                }
                // Locking the instance uses the same monitor as the synchronized methods, so
                // readers never see a half-updated list.
                synchronized (RecentlyViewedManager.this) {
                // 全部已浏览股票
                if (recentStocks == null) {
                    loadRecentStocks();
                }

                // 查询需要新增的股票在浏览列表中的位置
                int fromIndex = -1;
                // Matching is by code with market, so viewing a stock again moves it to the front.
                // For example, [A, B, C] plus B becomes [B, A, C].
                int size = recentStocks.size();
                for (int i = 0; i < size; i++) {
                    final Stock d = recentStocks.get(i);
                    if (d != null && d.getStockCodeWithMarket().equals(code)) {
                        fromIndex = i;
                        break;
                    }
                }

                // 如果最近浏览列表中存在要插入的股票，则将该股票删除
                if (fromIndex != -1) {
                    // Removing the old entry first keeps the list free of duplicate codes.
                    recentStocks.remove(fromIndex);
                }
                // 最多保存50条记录
                if (recentStocks.size() >= 50) {
                    // The cap applies after removing any duplicate. If 50 entries remain, the
                    // oldest (the last one) is dropped before the insert, so the size never goes
                    // above 50.
                    recentStocks.remove((recentStocks.size() - 1));
                }
                // 将股票加入最近浏览列表的头部
                recentStocks.add(0, newStock);

                // The whole list is serialized and written on every add.
                try {
                    // JSON格式：{"recently":[{"code":"","name":""},{"code":"","name":""}]}
                    size = recentStocks.size();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < size; i++) {
                        Stock savedStock = recentStocks.get(i);
                        if (savedStock != null) {
                            JSONObject object = new JSONObject();
                            // Null list entries are skipped.
                            object.put("code", savedStock.getStockCodeWithMarket());
                            object.put("name", savedStock.getStockName());
                            jsonArray.put(object);
                        }
                    }
                    jsonObject.put("recently", jsonArray);
                    PrefsHelper.putString(
                            "recently_viewed", jsonObject.toString());
                } catch (Exception e) {
                    // If the save fails, the in-memory list stays updated while preferences keep
                    // the older data.
                    e.printStackTrace();
                }
                // 股票加入最近浏览列表完成
                }
            }
        });
    }

    /**
     * Loads from preferences on first call if no add has done so yet.
     */
    public synchronized List<Stock> getRecentStocks() {
        if (recentStocks == null) {
            loadRecentStocks();
        }
        // This is a shallow copy: callers can change the returned list without touching this one,
        // but the Stock objects are shared.
        return (List<Stock>) ((ArrayList<Stock>)recentStocks).clone();
    }


    private void loadRecentStocks() {
        // A fresh list is assigned first, so missing or malformed saved data still leaves an
        // empty, non-null list.
        recentStocks = new ArrayList<>();
        String savedData = PrefsHelper.getString("recently_viewed", null);
        if (StringUtil.isNotBlank(savedData)) {
            try {
                JSONObject jsonObject = new JSONObject(savedData);
                if (jsonObject.has("recently")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("recently");
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object != null) {
                                String code = null;
                                if (object.has("code")) {
                                    code = object.getString("code");
                                }
                                String name = null;
                                if (object.has("name")) {
                                    name = object.getString("name");
                                }
                                // Entries with a missing or blank code or name are skipped.
                                if (StringUtil.isNotBlank(code) && StringUtil.isNotBlank(name)) {
                                    recentStocks.add(new Stock(code, name));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error part way through keeps the entries already added.
                e.printStackTrace();
            }
        }
    }


}
