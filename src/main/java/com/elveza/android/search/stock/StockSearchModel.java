/*
 * Runs paged stock searches against the local stock database on a background Job and reports each
 * finished query to a RequestCallback as a SearchResult. search() resets the limit to one page and
 * loadMore() doubles it, and both go through startQuery(), which cancels any running job before
 * starting a new one. The job packs the keyword, a can-load-more flag and the filtered stock list
 * into a TypedDataMap. The callback built in the constructor reads that map back and drops it
 * unless its keyword still matches the current one. The static helpers map the seven tab labels to
 * search types and tracking codes.
 */
package com.elveza.android.search.stock;

import android.view.View;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.util.IndexCodeFilter;

import java.util.ArrayList;
import java.util.List;

public class StockSearchModel {

    /**
     * Current query text; it is overwritten by each search() call and is compared against finished
     * results to discard stale ones.
     */
    public String keyword;
    public StockTableSearchType searchType;

    private Job searchJob;
    private String jobName;
    private JobCallback2 jobCallback;

    private int pageSize;
    /**
     * Row limit of the latest query: pageSize after search(), then 60, 120 and so on for a page
     * size of 30.
     */
    private int currentLimit;

    /**
     * Typed keys for the job's result map; the job and the callback must use these same instances
     * to read back what was stored.
     */
    private DataKey<String> searchKeyData = DataKey.of("$SearchKey");
    private DataKey<Boolean> canLoadMoreData = DataKey.of("$isCanLoadMore");
    private DataKey<List<Stock>> stockListData = DataKey.of("$StockList");

    private RequestCallback<SearchResult> resultListener;

    /**
     * A page size of zero or less falls back to 30. Without a listener no job callback is built,
     * so every later query returns early and does nothing.
     */
    public StockSearchModel(String searchTypeStr, int pageSize, RequestCallback<SearchResult> resultListener) {
        this.resultListener = resultListener;
        searchType = parseSearchType(searchTypeStr);
        // The job name carries the tab label, for example "StockSearchModel" followed by the label
        // passed in.
        jobName = "StockSearchModel" + searchTypeStr;
        this.pageSize = pageSize > 0 ? pageSize : 30;

        if (this.resultListener == null) {
            return;
        }

        jobCallback = new JobCallback2() {
            @Override
            public void run(Job job) {
                if (job == null) {
                    return;
                }

                final TypedDataMap data = job.getResult();
                if (data == null) {
                    return;
                }

                if (StockSearchModel.this.resultListener == null) {
                    return;
                }

                // Delivery is posted through AppUtil2.post rather than made on the job's callback
                // thread.
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StockSearchModel.this.resultListener == null) {
                            return;
                        }

                        // Drop results that belong to an outdated keyword
                        final String key = data.get(searchKeyData);
                        if (StringUtil.isBlank(StockSearchModel.this.keyword) || !key.equals(StockSearchModel.this.keyword)) {
                            return;
                        }

                        boolean canLoadMore = data.get(canLoadMoreData);
                        // The list key is absent when nothing survived filtering, so the result
                        // then carries a null list rather than an empty one.
                        List<Stock> resultList = data.getOrDefault(stockListData, null);

                        StockSearchModel.this.resultListener.onSuccess(new SearchResult(key, resultList, canLoadMore));
                    }
                });
            }
        };
    }

    public void search(String key) {
        currentLimit = pageSize;
        keyword = key;
        startQuery(key, currentLimit);
    }

    // Doubles the result limit and re-runs the current query
    public void loadMore() {
        currentLimit *= 2;
        startQuery(keyword, currentLimit);
    }

    private void startQuery(final String key, final int limit) {
        if (StringUtil.isBlank(key)) {
            return;
        }

        if (jobCallback == null) {
            return;
        }

        // Only one query runs at a time; cancelling here keeps a slower, older job from finishing
        // after a newer one.
        if (searchJob != null) {
            searchJob.cancel();
        }

        searchJob = new Job(jobName) {
            @Override
            protected State execute() {
                // The query runs inside execute(), so the database read happens off the caller's
                // thread.
                List<StockDataBaseHelper.StockRecord> stockRecords = StockDataBaseHelper.getInstance().searchStocksByTypeAndLimit(key, limit, searchType, true);
                int size = 0;
                List<Stock> stocks = null;
                if (stockRecords != null) {
                    size = stockRecords.size();
                    stocks = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        StockDataBaseHelper.StockRecord record = stockRecords.get(i);
                        String stockCode = StockDataBaseHelper.getStockCodeWithMarket(record);
                        // Index codes rejected by IndexCodeFilter are dropped after the limit is
                        // applied, so a page can hold fewer stocks than the limit.
                        if (!IndexCodeFilter.shouldFilterCode(stockCode)) {
                            stocks.add(new Stock(stockCode, record));
                        }
                    }
                }

                TypedDataMap data = new TypedDataMap();
                data.put2(searchKeyData, key);
                // More results may exist when the query filled the requested limit
                data.put2(canLoadMoreData, limit <= size);

                if (stocks != null && stocks.size() > 0) {
                    data.put2(stockListData, stocks);
                }
                setResult(data);
                return State.success();
            }
        };

        searchJob.onSuccess(jobCallback).start();
    }

    public void cancelSearch() {
        if (searchJob != null) {
            searchJob.cancel();
        }
    }

    /**
     * Returns a new list on each call, in tab order; each label is the text that parseSearchType
     * and trackSearchType recognise.
     */
    public static List<String> getSearchTypeNames() {
        List<String> typeNames = new ArrayList<>();
        typeNames.add("全部");
        typeNames.add("沪深");
        typeNames.add("港美");
        typeNames.add("期货");
        typeNames.add("场内基金");
        typeNames.add("板块");
        typeNames.add("其他");
        return typeNames;
    }

    /**
     * Blank or unrecognised labels fall back to the all-types condition.
     */
    public static StockTableSearchType parseSearchType(String typeName) {
        if (StringUtil.isBlank(typeName)) {
            return StockTableSearchType.NEW_SEARCH_ALL_CONDITION;
        }

        StockTableSearchType stockSearchType;

        if (typeName.equals("沪深")) {
            stockSearchType = StockTableSearchType.NEW_SEARCH_HZ_CONDITION;
        } else if (typeName.equals("板块")) {
            stockSearchType = StockTableSearchType.NEW_SEARCH_BK_CONDITION;
        } else if (typeName.equals("港美")) {
            stockSearchType = StockTableSearchType.NEW_SEARCH_GM_CONDITION;
        } else if (typeName.equals("期货")) {
            stockSearchType = StockTableSearchType.NEW_SEARCH_QH_CONDITION;
        } else if (typeName.equals("场内基金")) {
            stockSearchType = StockTableSearchType.NEW_SEARCH_CNJJ_CONDITION;
        } else if (typeName.equals("其他")) {
            stockSearchType = StockTableSearchType.NEW_SEARCH_QT_CONDITION;
        } else {
            stockSearchType = StockTableSearchType.NEW_SEARCH_ALL_CONDITION;
        }

        return stockSearchType;
    }

    public static void trackSearchType(String typeName) {
        if (StringUtil.isBlank(typeName)) {
            return;
        }

        String codeStr;

        // The else branch sets the all-types code first; the checks below overwrite it for the
        // other known labels.
        if (typeName.equals("沪深")) {
            codeStr = "hushen";
        } else {
            codeStr = "quanbu";
        }
        if (typeName.equals("板块")) {
            codeStr = "bankuai";
        }
        if (typeName.equals("港美")) {
            codeStr = "gangmei";
        }
        if (typeName.equals("期货")) {
            codeStr = "qihuo";
        }
        if (typeName.equals("场内基金")) {
            codeStr = "changneijijin";
        }
        if (typeName.equals("其他")) {
            codeStr = "qita";
        }

        Tracking.newEvent("ss.dhl.ryq", (View) null).addParam("LocModuleKey", "gupiao." + codeStr).send();
    }

    /**
     * Returns the same codes that trackSearchType sends, plus an empty string for null and the
     * all-types code for any other value.
     */
    public static String toSearchKey(StockTableSearchType searchType) {
        if (searchType == null) {
            return "";
        } else if (searchType == StockTableSearchType.NEW_SEARCH_HZ_CONDITION) {
            return "hushen";
        } else if (searchType == StockTableSearchType.NEW_SEARCH_BK_CONDITION) {
            return "bankuai";
        } else if (searchType == StockTableSearchType.NEW_SEARCH_GM_CONDITION) {
            return "gangmei";
        } else if (searchType == StockTableSearchType.NEW_SEARCH_QH_CONDITION) {
            return "qihuo";
        } else if (searchType == StockTableSearchType.NEW_SEARCH_CNJJ_CONDITION) {
            return "changneijijin";
        } else if (searchType == StockTableSearchType.NEW_SEARCH_QT_CONDITION) {
            return "qita";
        } else {
            return "quanbu";
        }
    }

    /**
     * Immutable result of one query: the keyword it was run for, the filtered stocks (possibly
     * null) and whether a larger limit might return more.
     */
    public static class SearchResult {
        String keyword;
        List<Stock> stocks;
        boolean canLoadMore;

        public SearchResult(String key, List<Stock> stocks, boolean canLoadMore) {
            this.keyword = key;
            this.stocks = stocks;
            this.canLoadMore = canLoadMore;
        }

        public String getKeyword() {
            return this.keyword;
        }

        public List<Stock> getStocks() {
            return this.stocks;
        }

        public boolean getCanLoadMore() {
            return canLoadMore;
        }

    }

}
