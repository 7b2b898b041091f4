/*
 * Shows related themes in a horizontal list with quotes. A RelevantThemeListModel loads the rows,
 * and the ModelCallback methods switch between the list, the loading hint and a hidden root. Each
 * success starts a quote job for the themes with valid quote data. Quote results are not written
 * into the rows: on the UI thread they go to the adapter through setQuotes, with per-row
 * notifyItemChanged calls that carry the quote as payload. The quote job is cancelled on pause, on
 * no data and on error, and it is replaced on each load; tapping a theme opens its detail page.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RelevantThemeAdapter;
import com.elveza.android.stockpick.list.RelevantThemeListModel;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RelevantTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：相关主题信息
 */

public class DeepestThemeRelevantThemeSegment extends Segment implements ModelCallback {
    /**
     * Tag sent with each quote request, taken from the class name.
     */
    private final String tag4 = DeepestThemeRelevantThemeSegment.class.getSimpleName();

    private InvestLoadingView loadingView;
    private RecyclerView recyclerView;

    private RelevantThemeAdapter adapter;
    private RelevantThemeListModel loader;

    private Job quoteJob;

    public DeepestThemeRelevantThemeSegment(Activity activity, @NonNull View root, RequestManager reqModelManager) {
        super(activity, root, reqModelManager);

        loadingView = findViewById2(R.id.v_loading);
        recyclerView = findViewById2(R.id.rv_relevant_theme);
        SubtitleBar sbTheme = findViewById2(R.id.sb_relevant_theme);
        sbTheme.initSubtitleBar("相关主题");

        // Horizontal list with transparent 10dp gaps, which are also drawn at the first and last
        // item.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
        ListDividerDecoration decoration = new ListDividerDecoration(0);
        decoration.setDividerColorRes(R.color.transparent);
        decoration.setDividerSize(ScreenUtils.dpToPx(10));
        decoration.setDrawFirstTop(true);
        decoration.setDrawLast(true);
        recyclerView.addItemDecoration(decoration);

        adapter = new RelevantThemeAdapter();
        loader = new RelevantThemeListModel(this);
        reqModelManager.addListener(loader);

        // The adapter gets the loader's list only here; later notify calls render whatever that
        // list then holds.
        adapter.setDataList(loader.getDataList());
        recyclerView.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {

            @Override
            public void onReload() {
                loadingView.load();
                loader.request();
            }
        });

        adapter.setListener(new RelevantThemeAdapter.ThemeClickListener() {

            @Override
            public void onThemeClick(String themeCode, String marketCodeWithMarket, String themeName) {
                StockPickNavigator.openDeepestThemeDetail(getContext2(), themeCode, marketCodeWithMarket, themeName);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner shows only when the list is hidden after an error with no rows; otherwise
        // the reload runs behind the visible rows.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        loader.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelQuoteJob();
    }

    @Override
    public void onNoData(String data) {
        getView2().setVisibility(View.GONE);
        // Quote updates stop along with the rows, so a pending job does not keep feeding a hidden
        // segment.
        cancelQuoteJob();
    }

    @Override
    public void onSuccess(boolean firstPage, boolean isLocal, boolean noMoreData) {
        getView2().setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();

        loadQuotes();
    }

    @Override
    public void onError(int id, String msg, boolean isLocal) {
        getView2().setVisibility(View.VISIBLE);
        // Existing rows stay after a failed refresh; the hint replaces the list only when the
        // adapter is empty.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(id, msg));
        }

        // The quote job is cancelled even when old rows stay visible, so their prices stop
        // updating until the next success.
        cancelQuoteJob();
    }

    private void loadQuotes() {
        // The loop runs over a copy, so a change to the loader's list during the loop does not
        // disturb it.
        List<RelevantTheme> dataList = new ArrayList<>(loader.getDataList());
        int dataSize = dataList.size();
        List<String> codeList = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            RelevantTheme data = dataList.get(i);
            // Null rows and rows whose isSendHQStockDataValid() is false are skipped; the request
            // key is the market followed by the security code, so "A" and "123" give "A123".
            if (data != null && data.isSendHQStockDataValid()) {
                codeList.add(data.getMarket() + data.getSecuCode());
            }
        }
        int size = codeList.size();
        // With no codes it returns before any cancel, so a job from an earlier load is left
        // running.
        if (size <= 0) {
            return;
        }

        String[] codes = codeList.toArray(new String[size]);
        cancelQuoteJob();
        quoteJob = HQDataLoader.loadHQData(getActivity2(), tag4, codes,
                new HQDataLoader.HQDataCallback() {

                    @Override
                    public void onHQDataLoaded(Map<String, HQData> hqDataMap) {
                        applyQuotes(hqDataMap);
                    }
                });
        quoteJob.start();
    }

    private void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    /**
     * Runs on the UI thread. Rows are looked up by getCodeWithMarket(), so a row matches only if
     * that value equals a key in the returned map. oldQuotes is read once before the loop. A
     * matched row is notified with its quote as payload unless oldQuotes equals the whole new map;
     * in that case run() returns at the first matched row. setQuotes stores the new map after
     * every row, matched or not, until that return.
     */
    private void applyQuotes(final Map<String, HQData> quotes) {
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                List<RelevantTheme> dataList = loader.getDataList();
                Map<String, HQData> oldQuotes = adapter.getQuotes();
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    RelevantTheme data = dataList.get(i);
                    HQData hqData = data == null ? null : quotes.get(data.getCodeWithMarket());
                    if (hqData != null) {
                        // unchanged quotes need no refresh
                        if (oldQuotes == null || !oldQuotes.equals(quotes)) {
                            adapter.notifyItemChanged(i, hqData);
                        } else {
                            return;
                        }
                    }
                    adapter.setQuotes(quotes);
                }
            }
        });
    }

    /**
     * Sets the loader's stock code, used from the next request on.
     */
    public void setKeyword(String keyword) {
        if (loader != null) {
            loader.setStockCode(keyword);
        }
    }

}
