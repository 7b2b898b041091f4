/*
 * Shows a short vertical list of news items for one stock or category code, together with quotes
 * for the stocks the items mention. It can belong to an Activity or a Fragment; nothing loads
 * until a caller passes a code to loadNews, which also stores it for the "more" link. When a load
 * succeeds, requestQuotes starts a single HQDataLoader job, and applyQuotes passes the result to
 * the adapter on the UI thread. A pause, an empty result or an error cancels that job.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RelevantNewsAdapter2;
import com.elveza.android.stockpick.list.InvestNewsList;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.InvestNewsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相关资讯
 */
public class RelevantNewsSegment extends Segment implements ModelCallback {
    /**
     * Passed to HQDataLoader with each quote load.
     */
    private final String tag6 = RelevantNewsSegment.class.getSimpleName();
    private InvestNewsList request;
    private RecyclerView recyclerView;
    private RelevantNewsAdapter2 adapter;
    private InvestLoadingView loadingView;
    private String stockCode;
    /**
     * Tracking values 0 and 1 send different events; with any other value the button only
     * navigates.
     */
    private int newsType;// selects the tracking event of the "more" button

    private Job quoteJob;

    public RelevantNewsSegment(Activity activity, @NonNull View root, RequestManager requestManager, int newsType) {
        super(activity, root, requestManager);
        // newsType is assigned after initViews, which is safe because the click listener reads it
        // only when the button is tapped.
        initViews(requestManager);
        this.newsType = newsType;
    }

    public RelevantNewsSegment(Fragment fragment, @NonNull View root, RequestManager requestManager, int newsType) {
        super(fragment, root, requestManager);
        initViews(requestManager);
        this.newsType = newsType;
    }

    private void initViews(RequestManager requestManager) {
        SubtitleBar subtitleBar = (SubtitleBar) findViewById(R.id.sb_relevant_news);
        subtitleBar.initSubtitleBar("相关资讯", "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the newsType, the list page opens afterwards using the code from the
                // last loadNews call, which is null if loadNews was never called.
                if (newsType == 0) {
                    Tracking.newEvent("zttz.xgzx.more", v)
                            .send();
                } else if (newsType == 1) {
                    Tracking.newEvent("rmzt.xgzx.more", v)
                            .send();
                }
                StockPickNavigator.openRelevantNewsList(getContext(), "相关资讯", stockCode);
            }
        });

        loadingView = (InvestLoadingView) findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) findViewById(R.id.rv_relevant_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListDividerDecoration divider = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        divider.setDividerColorRes(R.color.invest_list_divider);
        divider.setDrawFirstTop(false);
        divider.setDrawLast(false);
        divider.setPadding(ScreenUtils.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(divider);
        // Scrolling is left to the parent container, and a fixed size means adapter updates do not
        // make the RecyclerView measure itself again.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        request = new InvestNewsList(false, this);
        // The request asks for five items per page.
        request.setPageSize(5);
        requestManager.addListener(request);
        adapter = new RelevantNewsAdapter2();
        // The adapter gets the request's own list; onSuccess only sends a change notice to it.
        adapter.setDataList(request.getDataList());
        recyclerView.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                request.request();
            }
        });
        adapter.setListener(new RelevantNewsAdapter2.RelevantNewsListener() {

            @Override
            public void onCodeClicked(String url) {
                StockPickNavigator.openNewsDetail(getContext(), url);
            }

            @Override
            public void onStockClicked(String itemCode, String itemType) {
                StockPickNavigator.openStockPage(getContext(), itemCode, itemType);
            }

            @Override
            public void onCategoryClicked(boolean isCategory, String code, String type, String name) {
                StockPickNavigator.openThemeDetail(getContext(), isCategory, code, type, name);
            }

        });
    }

    /**
     * This is the only entry point that fetches data, because there is no onResume override. The
     * spinner appears only while the list is hidden, so a reload for a new code leaves the old
     * items visible until the reply arrives.
     */
    public void loadNews(String stockCode) {
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        this.stockCode = stockCode;
        request.setCategoryCodes(stockCode);
        request.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelQuoteJob();
    }

    @Override
    public void onNoData(String message) {
        recyclerView.setVisibility(View.GONE);
        loadingView.hint("暂无相关数据");
        cancelQuoteJob();
    }

    @Override
    public void onSuccess(boolean isRefreshing, boolean isLoadMore, boolean isPrefetch) {
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        // Quotes are requested after the list is shown, since their codes come from the loaded
        // items.
        requestQuotes();
        show();
    }

    @Override
    public void onError(int errorCode, String error, boolean isCancelled) {
        // Items already shown stay visible on error; the hint appears only when the adapter is
        // empty. The quote job is stopped in either case.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(errorCode, error));
        }
        cancelQuoteJob();
    }

    /**
     * Builds market-plus-code keys from a snapshot of the valid items. If there are none, it
     * returns before cancelling, so any earlier quote job keeps running.
     */
    public void requestQuotes() {
        List<InvestNewsItem> dataList = new ArrayList<>(request.getDataList());
        int size = dataList.size();
        List<String> stockList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            InvestNewsItem relevantNewsItem = dataList.get(i);
            if (relevantNewsItem != null && relevantNewsItem.isSendHQStockDataValid()) {
                stockList.add(relevantNewsItem.getMarket() + relevantNewsItem.getSecuCode());
            }
        }
        int stockSize = stockList.size();
        if (stockSize <= 0) {
            return;
        }
        String[] codeList = stockList.toArray(new String[stockSize]);
        cancelQuoteJob();
        // The loader is bound to the fragment when one exists and to the activity otherwise,
        // matching the constructor that was used.
        if (getFragment() != null) {
            quoteJob = HQDataLoader.loadHQData(getFragment(), tag6, codeList, new HQDataLoader.HQDataCallback() {
                @Override
                public void onHQDataLoaded(Map<String, HQData> hqDataMap) {
                    applyQuotes(hqDataMap);
                }
            });
        } else {
            quoteJob = HQDataLoader.loadHQData(getActivity(), tag6, codeList, new HQDataLoader.HQDataCallback() {
                @Override
                public void onHQDataLoaded(Map<String, HQData> hqDataMap) {
                    applyQuotes(hqDataMap);
                }
            });
        }
        // Any previous job was cancelled above, so only this job is live.
        quoteJob.start();
    }

    private void cancelQuoteJob() {
        if (quoteJob != null)
            quoteJob.cancel();
    }

    private void applyQuotes(final Map<String, HQData> quoteMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<InvestNewsItem> dataList = request.getDataList();
                // The previous map is captured once before the loop, so the equality check always
                // compares against it, even though the adapter's map is replaced inside the loop.
                Map<String, HQData> adapterHQDataMap = adapter.getStockDataMap();
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    InvestNewsItem item = dataList.get(i);
                    HQData data = item == null ? null : quoteMap.get(item.getCodeWithMarket());
                    if (data != null) {
                        //redundant update is no good for performance, therefore, if they are equal, return directly.
                        if (null != adapterHQDataMap && adapterHQDataMap.equals(quoteMap)) return;
                        adapter.notifyItemChanged(i, data);
                    }
                    // The map is installed once per row visited, so an empty list never replaces
                    // the adapter's map.
                    adapter.setStockDataMap(quoteMap);
                }
            }
        });
    }
}
