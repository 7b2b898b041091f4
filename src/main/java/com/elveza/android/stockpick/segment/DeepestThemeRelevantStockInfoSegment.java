/*
 * Shows a list of related stocks with live quotes. A RelevantStockInfoList loader is requested on
 * resume and on retry, and it reports back through this segment's ModelCallback methods, which
 * switch between the list, the loading hint and a hidden root. Each successful load redraws the
 * list and starts a quote job for every item with a non-empty code. The quote callback writes a
 * formatted price, change and colors into the loaded items, then notifies the adapter through the
 * UI thread. setKeyword sets the stock code for the next request, and only the latest quote job is
 * kept in quoteJob, where pause and the next load can cancel it.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RelevantStockAdapter;
import com.elveza.android.stockpick.list.RelevantStockInfoList;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RelevantStockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：相关个股
 */

public class DeepestThemeRelevantStockInfoSegment extends Segment implements ModelCallback {

    /**
     * Tag sent with each quote request; it comes from the class name, so every instance uses the
     * same value.
     */
    private final String tag3 = DeepestThemeRelevantStockInfoSegment.class.getSimpleName();

    private InvestLoadingView loadingView;
    private RecyclerView recyclerView;

    private RelevantStockAdapter adapter;
    /**
     * Loader that runs the request and holds the rows; it reports back through onSuccess, onNoData
     * and onError of this segment.
     */
    private RelevantStockInfoList stockLoader;

    /**
     * Job from the latest loadQuotes call, or null before the first one; kept so onPause and the
     * next load can cancel it.
     */
    private Job quoteJob;

    public DeepestThemeRelevantStockInfoSegment(Activity activity, @NonNull View root, RequestManager reqModelManager) {
        super(activity, root, reqModelManager);
        loadingView = findViewById2(R.id.v_loading);
        recyclerView = findViewById2(R.id.rv_relevant_stock);
        SubtitleBar sbStock = findViewById2(R.id.sb_relevant_stock);
        sbStock.initSubtitleBar("相关个股");

        // Vertical list whose dividers are inset by 10dp on the side and drawn neither above the
        // first row nor after the last.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10_2);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        decoration.setPadding(ScreenUtils.dpToPx(10), 0);
        recyclerView.addItemDecoration(decoration);

        // Nested scrolling is off, so the list does not pass its scroll to a nested-scrolling
        // parent; fixed size tells RecyclerView that item changes will not resize the view itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        stockLoader = new RelevantStockInfoList(this);
        reqModelManager.addListener(stockLoader);
        adapter = new RelevantStockAdapter();
        // The adapter gets the loader's list only here, and no other method passes it data, so
        // later notify calls render whatever that list holds at the time.
        adapter.setDataList(stockLoader.getDataList());
        recyclerView.setAdapter(adapter);

        // Retry from the error hint shows the spinner again and repeats the same request.
        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {

            @Override
            public void onReload() {
                loadingView.load();
                stockLoader.request();
            }
        });

        adapter.setListener(new RelevantStockAdapter.StockClickListener() {

            @Override
            public void onStockClick(String stockCode, String market) {
                StockPickNavigator.openStockPage(getContext2(), stockCode, market);
            }
        });
    }

    @Override
    public void onResume() {
        // The spinner appears only when the list is hidden, which onError does when there are no
        // rows; with rows on screen the refresh runs behind them.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        stockLoader.request();
    }

    @Override
    public void onPause() {
        // Only the quote job stops here; the list request is not cancelled, and its later success
        // would start a new quote job.
        cancelQuoteJob();
    }

    @Override
    public void onNoData(String data) {
        // With no data the whole segment root is hidden, not just the list.
        getView2().setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(boolean firstPage, boolean isLocal, boolean noMoreData) {
        // The root is shown again because an earlier onNoData may have hidden it.
        getView2().setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        // Quotes are fetched after every success, including local ones, so the rows just loaded
        // get prices.
        loadQuotes();
    }

    @Override
    public void onError(int id, String msg, boolean isLocal) {
        getView2().setVisibility(View.VISIBLE);
        // After a failed refresh, rows already on screen stay; the error hint replaces the list
        // only when the adapter is empty.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(id, msg));
        }
    }

    /**
     * Sets the loader's stock code, used from the next request on (resume or retry).
     */
    public void setKeyword(String keyword) {
        if (stockLoader != null) {
            stockLoader.setStockCode(keyword);
        }
    }

    /**
     * Gathers codes from the current rows, skipping null or empty ones: codes "A", "" and "B" send
     * ["A", "B"]. The old job is cancelled before the new one is stored, so only the newest is
     * left to cancel later.
     */
    private void loadQuotes() {
        List<RelevantStockInfo> dataList = stockLoader.getDataList();
        List<String> codeList = new ArrayList<>();
        for (RelevantStockInfo data : dataList) {
            String code = data.getCode();
            if (!TextUtils.isEmpty(code)) {
                codeList.add(code);
            }
        }

        cancelQuoteJob();
        quoteJob = HQDataLoader.loadHQData(getActivity2(), tag3,
                codeList.toArray(new String[0]), true,
                new HQDataLoader.HQDataCallback() {

                    @Override
                    public void onHQDataLoaded(Map<String, HQData> hqDataMap) {
                        applyQuotes(hqDataMap);
                    }
                });
        quoteJob.start();
    }

    /**
     * Matches quotes by each row's getCode(); rows with no quote keep their old values. With a
     * quote decimal of 3, the price uses 3 for both digit arguments, while the change always uses
     * 2 and gets "%" appended. Both colors come from the change value. An exception during the
     * pass is printed and skips the notify, so rows updated before it show only on a later
     * refresh.
     */
    private void applyQuotes(Map<String, HQData> quotes) {
        try {
            List<RelevantStockInfo> stockList = stockLoader.getDataList();
            HQData hqData;
            for (RelevantStockInfo data : stockList) {
                String code = data.getCode();
                hqData = quotes.get(code);
                if (hqData != null) {
                    int decimal = hqData.getDecimal();
                    String price = DataFormatter.formatData(hqData.getLatestPrice(), decimal, decimal);
                    String changeRange = DataFormatter.formatData(hqData.getChange(), 2, 2) + "%";
                    data.setPrice(price);
                    data.setChange(changeRange);
                    data.setPriceColor(ColorUtils2.getChangeColor(hqData.getChange()));
                    data.setChangeColor(ColorUtils2.getChangeColor(hqData.getChange()));
                }
            }

            // Rows are changed first, and then runOnUiThread2 sends the notify to the UI thread,
            // as RecyclerView adapters require.
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

}
