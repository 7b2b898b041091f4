/*
 * Runs a local stock lookup for a search key on a background queue and reports the filtered
 * stocks, together with the held search result, to a listener on the main thread. search takes a
 * new request id, marks the stock query as loading and submits the lookup. The worker posts a done
 * message tagged with that id, and the main-thread handler drops any message whose id is no longer
 * current. A result is dispatched only once both the query state and the data state are FINISH,
 * and both then go back to NONE.
 */
package com.elveza.android.search.mix.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TaskQueue;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.util.IndexCodeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MixSearchModelWrapper {

    /**
     * The first code ends the stock query and is checked against the current request id; the
     * second ends the data side and is not checked.
     */
    private static final int WHAT_STOCK_QUERY_DONE = 0;
    private static final int WHAT_NO_STOCK_QUERY_DONE = 1;

    private String searchKey;

    private StockTableSearchType searchType = StockTableSearchType.NEW_SEARCH_ALL_CONDITION;

    /**
     * Written on the worker thread and read on the main thread when dispatching.
     */
    private List<Stock> results;

    /**
     * Source of request ids, starting at 1; each search takes the next one.
     */
    private AtomicInteger requestSeq = new AtomicInteger(1);

    private SearchResponse.SearchResultData searchResult;

    private TaskQueue worker;

    private SearchResultListener listener;

    private State queryState = State.NONE;
    private State dataState = State.NONE;

    /**
     * Id of the latest search; it is -1 until the first call, so no message matches before then.
     */
    private int requestId = -1;

    public MixSearchModelWrapper(SearchResultListener listener) {
        this.listener = listener;
    }

    public void cancelPending() {
        // Drops only queued main-thread messages and callbacks; a worker task that was already
        // submitted still runs and posts its message.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void search(String searchKey) {
        if (StringUtil.isBlank(searchKey)) {
            Logger2.e("MixSearchModelWrapper", "search but searchKey is null",
                    new IllegalArgumentException("searchKey is null"));
            return;
        }

        // Taken before the cancel below, so a message from an earlier search that arrives later
        // carries the old id and is ignored. For example, after searches 1 and 2, a done message
        // with arg1 1 no longer matches requestId 2.
        requestId = requestSeq.getAndIncrement();

        if (isLoading()) {
            // 取消上一请求
            results = null;
            searchResult = null;
            cancelPending();
        }

        queryState = State.LOADING;
        // The data side is marked finished at once, so only the stock query gates the dispatch.
        dataState = State.FINISH;

        this.searchKey = searchKey;
        // At most 50 rows are read from the stock database.
        int querySize = 50;
        fetchStocks(querySize, requestId);
    }

    public boolean isLoading() {
        return queryState == State.LOADING
                || dataState == State.LOADING;
    }

    private void fetchStocks(final int limit, final int requestId) {
        if (worker == null || worker.isShutdown()) {
            worker = new TaskQueue();
        }
        worker.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the searchKey field when the task runs, not when it was submitted, so
                    // a later search call made before it runs changes which key is queried.
                    if (StringUtil.isBlank(searchKey)) {
                        return;
                    }
                    List<StockDataBaseHelper.StockRecord> stockRecordList = StockDataBaseHelper.getInstance()
                            .searchStocksByTypeAndLimit(searchKey, limit, searchType, true);
                    ArrayList<Stock> stockList = new ArrayList<Stock>();
                    if (stockRecordList != null) {
                        int size = stockRecordList.size();
                        for (int i = 0; i < size; i++) {
                            StockDataBaseHelper.StockRecord stockRecord = stockRecordList.get(i);
                            Stock stock = StockDataBaseHelper.toStock(stockRecord);
                            if (stock != null) {
                                stockList.add(stock);
                            }
                        }
                    } else {
                        Logger3.log("MixSearchModelWrapper", "query no data searchKey:" + searchKey);
                    }
                    // The converted list, with records that converted to null left out, is passed
                    // through IndexCodeFilter.
                    results = IndexCodeFilter.filterStocks(stockList);
                    // 发消息给handler
                    Message msg = Message.obtain();
                    msg.what = WHAT_STOCK_QUERY_DONE;
                    msg.arg1 = requestId;
                    MixSearchModelWrapper.this.mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // A failure still posts the done message, with null results, so the loading
                    // state ends and the listener receives null stocks.
                    e.printStackTrace();
                    results = null;
                    Message msg = Message.obtain();
                    msg.what = WHAT_STOCK_QUERY_DONE;
                    msg.arg1 = requestId;
                    MixSearchModelWrapper.this.mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Bound to the main looper, so state changes in handleMessage and the listener call all run on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case WHAT_STOCK_QUERY_DONE:
                    // Messages left over from an earlier search are ignored here.
                    if (requestId == msg.arg1) {
                        queryState = State.FINISH;
                        dispatchIfFinished();
                    }
                    break;
                case WHAT_NO_STOCK_QUERY_DONE:
                    dataState = State.FINISH;
                    dispatchIfFinished();
                    break;
                default:
                    break;
            }
        }
    };

    private void dispatchIfFinished() {
        if (queryState == State.FINISH
                && dataState == State.FINISH) {
            // Reset before the callback, so a listener that starts a new search sees isLoading as
            // false and no cancel happens.
            queryState = State.NONE;
            dataState = State.NONE;
            if (listener != null) {
                listener.onResult(results, searchResult);
            }
        }
    }


    public interface SearchResultListener {
        void onResult(List<Stock> stocks, SearchResponse.SearchResultData searchResultData);
    }

    private enum State {
        NONE,
        LOADING,
        FINISH
    }

}
