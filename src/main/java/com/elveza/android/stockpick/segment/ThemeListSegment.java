/*
 * Lists hot themes (page 1, twenty per page) under a three-column header, then fetches quotes for
 * them after each successful list load. onResume requests the list. onSuccess refreshes the
 * adapter, shows the list and calls loadQuotes. loadQuotes collects market-prefixed codes for the
 * themes and starts an HQDataLoader job, whose callback hands the quote map to applyQuotes.
 * applyQuotes switches to the UI thread, updates the matching rows and stores the map on the
 * adapter. loadJob holds the latest quote job; it is cancelled on pause, on no data, on error and
 * before a new job replaces it. Taps on themes and leading stocks go through ItemActionListener to
 * StockPickNavigator.
 */
package com.elveza.android.stockpick.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.AllTopicAdapter;
import com.elveza.android.stockpick.list.AllThemeFilteredListModel;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.HQData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeListSegment extends Segment implements ModelCallback {
    private InvestLoadingView loadingView;
    /**
     * Passed to HQDataLoader as the tag of each quote job.
     */
    private final String tag = ThemeListSegment.class.getSimpleName();
    private RecyclerView topicRecyclerView;
    private AllTopicAdapter adapter;
    private AllThemeFilteredListModel dataLoader;
    private Job loadJob;

    public ThemeListSegment(Fragment fragment, @NonNull View root, @NonNull RequestManager requestManager) {
        super(fragment, root, requestManager);
        SubtitleBar titleBar = (SubtitleBar) findViewById2(R.id.sb_theme_list);
        titleBar.initSubtitleBar("热门主题", "更多", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("zttz.ztlb.more", v).report();
                StockPickNavigator.openThemeList(getContext2());
            }
        });

        SortableTitleBar sortableTitleBar = (SortableTitleBar) findViewById2(R.id.tb_sortable);
        sortableTitleBar.setHorizontalScrollEnable(false);

        // These widths are plain 8, 5 and 5 rather than dpToPx values, in a header whose
        // horizontal scrolling is disabled.
        SortableTitleBar.SortableTabItem firstHead = new SortableTitleBar.SortableTabItem("名称", false, 8, Gravity
                .LEFT);
        firstHead.setPadding(ScreenUtils.dpToPx(10), 0).setClickable(false);

        SortableTitleBar.SortableTabItem secondHead = new SortableTitleBar.SortableTabItem("涨幅", false, 5, Gravity
                .RIGHT);
        secondHead.setPadding(0, ScreenUtils.dpToPx(10)).setClickable(false);

        SortableTitleBar.SortableTabItem thirdHead = new SortableTitleBar.SortableTabItem("领涨股", false, 5, Gravity
                .RIGHT);
        thirdHead.setPadding(0, ScreenUtils.dpToPx(10)).setClickable(false);

        sortableTitleBar.initialize(firstHead, secondHead, thirdHead);

        topicRecyclerView = (RecyclerView) findViewById2(R.id.rv_all_topic);
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        ListDividerDecoration itemDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(R.color.em_skin_color_10_2);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setDividerPadding(ScreenUtils.dpToPx(10), 0);
        topicRecyclerView.addItemDecoration(itemDecoration);
        topicRecyclerView.setNestedScrollingEnabled(false);
        topicRecyclerView.setHasFixedSize(true);

        adapter = new AllTopicAdapter();

        dataLoader = new AllThemeFilteredListModel(false, this);
        // Requests only the first page of 20 themes.
        dataLoader.setPaging(1, 20);
        requestManager.addListener(dataLoader);

        adapter.setDataList(dataLoader.getDataList());
        adapter.setListener(new ItemActionListener());

        loadingView = (InvestLoadingView) findViewById2(R.id.v_loading);

        topicRecyclerView.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                dataLoader.request();
            }
        });

        RecyclerView.ItemAnimator itemAnimator = topicRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Forwards adapter taps to the navigator: a theme tap opens its detail page, and a stock tap
     * opens that stock's page.
     */
    public class ItemActionListener implements AllTopicAdapter.AllTopicListener {

        @Override
        public void onThemeClick(boolean isSystem, String structureCode, String categoryCode, String categoryName) {
            StockPickNavigator.openThemeDetail(getContext2(), isSystem, structureCode, categoryCode, categoryName);
        }

        @Override
        public void onStockClick(String structureCode, String stockCode) {
            StockPickNavigator.openStockPage(getContext2(), structureCode, stockCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading indicator appears only while the list is hidden, so a repeat visit with rows
        // already shown refreshes silently.
        if (topicRecyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        dataLoader.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels only the quote job; the theme list request is not cancelled here.
        cancelLoadJob();
    }

    @Override
    public void onNoData(String tag) {
        topicRecyclerView.setVisibility(View.GONE);
        loadingView.hint("暂无相关数据");
        cancelLoadJob();
    }

    @Override
    public void onSuccess(boolean hasCache, boolean bUpdateUI, boolean hasMore) {
        // Every list success also starts a fresh quote fetch through loadQuotes.
        adapter.notifyDataSetChanged();
        topicRecyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        loadQuotes();
    }

    @Override
    public void onError(int errorCode, String errorInfo, boolean hasCache) {
        // An error replaces the list with a message only when there are no rows; otherwise the
        // previous rows stay.
        if (adapter.isEmpty()) {
            topicRecyclerView.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(errorCode, errorInfo));
        }
        cancelLoadJob();
    }

    private void cancelLoadJob() {
        if (loadJob != null) {
            loadJob.cancel();
        }
    }

    private void loadQuotes() {
        // Iterates over a copy, so changes to the loader's list during the loop do not affect it.
        List<AllTheme> themes = new ArrayList<>(dataLoader.getDataList());
        int size = themes.size();
        int local = 0;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            AllTheme category = themes.get(i);
            // Null entries and themes whose isSendHQStockDataValid is false are left out of the
            // quote request.
            if (category == null || !category.isSendHQStockDataValid()) {
                continue;
            }
            // The key is market + secuCode; applyQuotes looks quotes up by getCodeWithMarket, so
            // the two must produce the same string.
            list.add(category.getMarket() + category.getSecuCode());
        }
        // With no codes, no job is started and any earlier loadJob is left as it was.
        if ((local = list.size()) <= 0) {
            return;
        }
        String[] codes = list.toArray(new String[local]);
        // Each load cancels the previous job before replacing loadJob.
        cancelLoadJob();
        loadJob = HQDataLoader.loadHQData(getFragment(), tag, codes, new HQDataLoader.HQDataCallback() {

            @Override
            public void onHQDataLoaded(Map<String, HQData> hqDatas) {
                applyQuotes(hqDatas);
            }
        });
        // The job is started only after it is stored in loadJob, so cancelLoadJob can always reach
        // the running one.
        loadJob.start();
    }

    private void applyQuotes(final Map<String, HQData> hqDatas) {
        // The callback's map is applied through runOnUiThread2, so the adapter calls run on the UI
        // thread whichever thread delivers the quotes.
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                List<AllTheme> categories = dataLoader.getDataList();
                Map<String, HQData> lastDatas = adapter.getQuotes();
                int size = categories.size();
                for (int i = 0; i < size; i++) {
                    AllTheme category = categories.get(i);
                    HQData data = category == null ? null : hqDatas.get(category.getCodeWithMarket());
                    if (data != null) {
                        // If the adapter already holds an equal map, the run returns at the first
                        // row that has a quote, so an unchanged result triggers no row redraws.
                        if (lastDatas != null && lastDatas.equals(hqDatas)) {
                            return;
                        }
                        // The quote is passed as a payload so the adapter can rebind just the
                        // changed part of that row.
                        adapter.notifyItemChanged(i, data);
                    }
                    // Storing the map lets the next applyQuotes compare against it. lastDatas was
                    // read before the loop, so setting it here does not change the comparison
                    // during this run.
                    adapter.setQuotes(hqDatas);
                }
            }
        });
    }

}
