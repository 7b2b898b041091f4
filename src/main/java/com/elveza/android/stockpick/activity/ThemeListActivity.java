/*
 * Shows a pull-to-refresh list of hot themes and keeps the quotes of the rows on screen current.
 * After each successful list load, requestVisibleQuotes collects codes for the visible rows and
 * starts one quote job, and updateQuotes repaints only rows whose quote changed. When scrolling
 * goes idle, a 600 ms delayed loadVisibleQuotes asks quoteRangeRequest for fresh data covering
 * just the visible window, and its callback writes that data over the same positions before
 * requesting quotes again. Dragging cancels both the pending reload and the running quote job, and
 * onPause resets the remembered window.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.AllTopicAdapter;
import com.elveza.android.stockpick.list.AllThemeFilteredListModel;
import com.elveza.android.stockpick.list.AllThemeListModel;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.HQData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主题列表
 */
public class ThemeListActivity extends StockPickDsyActivity {

    /**
     * Passed to HQDataLoader as the tag for each quote job.
     */
    private final String logTag = ThemeListActivity.class.getSimpleName();

    private EMPtrLayout ptrLayout;
    private RecyclerView recyclerView;
    private PtlWrapperAdapter wrapperAdapter;
    private LoadingView loadingView;
    private AllTopicAdapter themeAdapter;
    private LinearLayoutManager layoutManager;

    private AllThemeListModel themeListRequest;
    private AllThemeFilteredListModel quoteRangeRequest;
    /**
     * Last quote job started by requestVisibleQuotes; it is cancelled before a new one starts and
     * on refresh, no-data, error, drag and pause, so a stale response cannot repaint rows.
     */
    private Job hqJob;
    /**
     * Last window sent to quoteRangeRequest; -1 means none yet, so the first loadVisibleQuotes
     * after creation or onPause never matches and always sends a request.
     */
    private int visibleFirstPos = -1;
    private int visibleLastPos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_theme_list);

        EMTitleBar eTbThemeTopicList = findViewById(R.id.title_bar);
        eTbThemeTopicList.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        eTbThemeTopicList.setTitleText("热门主题");

        SortableTitleBar sortableTitleBar = findViewById(R.id.tb_sortable);
        sortableTitleBar.setHorizontalScrollEnable(false);
        // Three header columns, all with sorting turned off; horizontal scrolling of the header is
        // disabled above.
        sortableTitleBar.initialize(
                new SortableTitleBar.SortableTabItem("名称", false, 8, Gravity.LEFT).setPadding(ScreenUtils.dpToPx(10.0F), 0).setSortable(false),
                new SortableTitleBar.SortableTabItem("涨幅", false, 5, Gravity.RIGHT).setPadding(0, ScreenUtils.dpToPx(10.0F)).setSortable(false),
                new SortableTitleBar.SortableTabItem("领涨股", false, 5, Gravity.RIGHT).setPadding(0, ScreenUtils.dpToPx(10.0F)).setSortable(false));
        ptrLayout = findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A pull refresh drops any in-flight quote job before reloading the list, since its
        // results belong to rows about to be replaced.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                cancelQuoteJob();
                themeListRequest.request();
            }
        });
        // Paging is driven by the wrapper adapter's footer listener instead, which calls
        // requestMore.
        ptrLayout.setLoadMoreEnabled(false);

        loadingView = findViewById(R.id.v_loading);
        // Tapping the hint on the empty or error view shows the loading state again and retries
        // the full list request.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                themeListRequest.request();
            }
        });

        recyclerView = findViewById(R.id.rv_all_topic);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(1);
        itemDecoration.setDividerColorRes(R.color.invest_list_divider);
        itemDecoration.setDrawFirstTop(false);
        itemDecoration.setDrawLast(false);
        itemDecoration.setPadding(ScreenUtils.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(itemDecoration);

        themeAdapter = new AllTopicAdapter();
        wrapperAdapter = new PtlWrapperAdapter(themeAdapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                themeListRequest.requestMore();
            }
        });

        // Both models are registered with the activity's request manager; the first holds the
        // theme rows, the second fetches replacement data for a window of those rows.
        themeListRequest = new AllThemeListModel(true, themeListCallback);
        getReqModelManager().add(themeListRequest);

        quoteRangeRequest = new AllThemeFilteredListModel(true, quoteRangeCallback);
        getReqModelManager().add(quoteRangeRequest);

        // The adapter reads its rows from the list returned by themeListRequest, the same getter
        // quoteRangeCallback writes into by index.
        themeAdapter.setDataList(themeListRequest.getDataList());
        themeAdapter.setListener(new ThemeActionHandler());
        recyclerView.setAdapter(wrapperAdapter);
        // Dragging cancels work tied to the old viewport; only when scrolling reaches idle is a
        // range reload scheduled, so the settling state of a fling sends nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelPendingLoad();
                    cancelQuoteJob();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleQuoteLoad();
                }
            }
        });

        // disable item change animation
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Without this, every quote-driven notifyItemChanged would cross-fade the row.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first resume, or after an empty result, the spinner shows and the list loads;
        // otherwise only the visible window is refreshed.
        if (themeListRequest.isEmpty()) {
            loadingView.load();
            themeListRequest.request();
        } else {
            loadVisibleQuotes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // reset state
        visibleFirstPos = -1;
        visibleLastPos = -1;
        // Quote work stops while the screen is not in front; onResume restarts it through
        // loadVisibleQuotes.
        cancelQuoteJob();
        cancelPendingLoad();
    }

    /**
     * 简单封装一下UI回调
     */
    private final ModelCallback themeListCallback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            wrapperAdapter.notifyDataSetChanged();
            // Falls back to a default no-data text when the server message is blank.
            loadingView.hint(StringUtil.isNotBlank(message) ? message : "暂无相关数据");
            ptrLayout.refreshComplete();
            // 也应该取消当前的行情请求
            cancelQuoteJob();
        }

        @Override
        public void onSuccess(final boolean isRefresh, boolean hasMore, boolean isInMp) {
            // Only a refresh hides the loading view and ends the pull animation; a load-more
            // success leaves them as they are.
            if (isRefresh) {
                loadingView.hide();
                ptrLayout.refreshComplete();
            }
            // hasMore sets the footer's loading state, which is what lets onLoadMore fire for the
            // next page.
            wrapperAdapter.setLoading(hasMore);
            // Posted instead of run inline so the visible positions are read on a later pass of
            // the main loop, after the new rows have been laid out.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestVisibleQuotes();
                }
            });
        }

        @Override
        public void onError(int errCode, String errMsg, boolean isRefresh) {
            // A refresh with no rows yet shows the error on the loading view, a refresh over
            // existing rows just ends the pull as failed, and a failed load-more shows the message
            // in the footer.
            if (isRefresh) {
                if (themeListRequest.isEmpty()) {
                    loadingView.hint(errMsg);
                } else {
                    ptrLayout.refreshComplete(false);
                }
            } else {
                wrapperAdapter.showFooterHint(ResultPoster.getErrorMessage(errCode, errMsg));
            }
            // 也应该取消当前的行情请求
            cancelQuoteJob();
        }
    };

    /**
     * Delayed target of scheduleQuoteLoad; held in a field so cancelPendingLoad can remove this
     * same instance from uiHandler.
     */
    private final Runnable loadQuotesRunnable = new Runnable() {
        @Override
        public void run() {
            loadVisibleQuotes();
        }
    };

    private final ModelCallback quoteRangeCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            List<AllTheme> allThemeList = themeListRequest.getDataList();

            // loadVisibleQuotes sets the page number to the first visible position plus one, so
            // subtracting one recovers the list index where the window starts.
            int start = quoteRangeRequest.getPageNo() - 1;
            List<AllTheme> rangeDataList = quoteRangeRequest.getDataList();
            // Clamped to the last list index so a window longer than the list cannot write past
            // it; e.g. start 3, 5 returned items and 6 rows gives end min(7, 5) = 5, copying 3
            // items and notifying positions 3 to 5.
            int end = Math.min(start + rangeDataList.size() - 1, allThemeList.size() - 1);
            // copy data over
            for (int i = start; i <= end; i++) {
                allThemeList.set(i, rangeDataList.get(i - start));
            }
            wrapperAdapter.notifyItemRangeChanged(start, end - start + 1);

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestVisibleQuotes();
                }
            });
        }

        // Empty or failed range reloads are ignored, leaving the rows already shown untouched.
        @Override
        public void onNoData(String s) {}

        @Override
        public void onError(int i, String s, boolean b) {}
    };

    private void cancelPendingLoad() {
        uiHandler.removeCallbacks(loadQuotesRunnable);
    }

    /**
     * Skips the request when nothing is laid out or when the visible window equals the last one
     * requested, so repeated idle events on the same screen send nothing.
     */
    private void loadVisibleQuotes() {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = getLastVisibleDataPos();
        if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) {
            return;
        }
        // 可见范围不变化
        if (firstPos == visibleFirstPos && lastPos == visibleLastPos) {
            return;
        }

        visibleFirstPos = firstPos;
        visibleLastPos = lastPos;
        int limit = visibleLastPos - visibleFirstPos + 1;
        // The page number serves as a 1-based start position and the limit as the window size;
        // e.g. rows 10 to 17 visible gives setPaging(11, 8).
        quoteRangeRequest.setPaging(visibleFirstPos + 1, limit);
        quoteRangeRequest.request();
    }

    private void scheduleQuoteLoad() {
        // A drag that starts within the 600 ms removes this callback through cancelPendingLoad
        // before it runs.
        uiHandler.postDelayed(loadQuotesRunnable, 600L);
    }

    private void cancelQuoteJob() {
        if (null != hqJob) {
            hqJob.cancel();
        }
    }

    /**
     * 请求最新行情
     *
     * @see HQDataLoader#loadHQData
     */
    private void requestVisibleQuotes() {
        // Works on the current viewport rather than visibleFirstPos/visibleLastPos, so it also
        // runs right after list or range loads.
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = getLastVisibleDataPos();
        if (firstVisiblePos == RecyclerView.NO_POSITION || lastVisiblePos == RecyclerView.NO_POSITION) {
            return;
        }

        List<AllTheme> dataList = themeListRequest.getDataList();
        List<String> codes = new ArrayList<>();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            AllTheme data = dataList.get(i);
            // Rows without valid quote data are skipped; each code is the market prefix followed
            // by the security code.
            if (data != null && data.isSendHQStockDataValid()) {
                codes.add(data.getMarket() + data.getSecuCode());
            }
        }

        int len = codes.size();
        // With no codes the earlier job is left running and no new one starts.
        if (len <= 0) {
            return;
        }
        String[] strCodes = codes.toArray(new String[len]);

        // Only one quote job is kept; the previous one is cancelled before the new one replaces
        // hqJob.
        cancelQuoteJob();
        hqJob = HQDataLoader.loadHQData(this, logTag, strCodes, new HQDataLoader.HQDataCallback() {
            @Override
            public void onHQDataLoaded(Map<String, HQData> quotes) {
                updateQuotes(quotes);
            }
        });
        hqJob.start();
    }

    /**
     * 行情请求成功更新相应数据
     *
     * @param quotes quotes
     */
    private void updateQuotes(final Map<String, HQData> quotes) {
        // Runs on the main thread whichever thread the loader calls back on, and re-reads the
        // viewport because the list may have scrolled since the request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                int lastPos = getLastVisibleDataPos();
                if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) {
                    return;
                }

                Map<String, HQData> originQuotes = themeAdapter.getQuotes();
                List<AllTheme> dataList = themeListRequest.getDataList();
                for (int i = firstPos; i <= lastPos; i++) {
                    AllTheme data = dataList.get(i);
                    HQData hqData = quotes.get(data.getCodeWithMarket());
                    // A row is repainted only when a quote arrived for its code and differs from
                    // the one the adapter already holds; hqData is passed as payload for a partial
                    // rebind.
                    if (hqData != null && (originQuotes == null || !hqData.equals(originQuotes.get(data.getCodeWithMarket())))) {
                        wrapperAdapter.notifyItemChanged(i, hqData);
                    }
                }
                // Stored only after the loop so the comparison above is made against the previous
                // quotes.
                themeAdapter.setQuotes(quotes);
            }
        });
    }

    /**
     * Returns the last visible data row, excluding the footer; e.g. if position 20 is the footer,
     * 19 is returned.
     */
    private int getLastVisibleDataPos() {
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        if (lastVisiblePos == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        // skip the footer item
        if (wrapperAdapter.getItemViewType(lastVisiblePos) == Integer.MIN_VALUE) {
            lastVisiblePos--;
        }
        return lastVisiblePos;
    }

    /**
     * Opens the theme detail or stock page for taps reported by the adapter rows.
     */
    public class ThemeActionHandler implements AllTopicAdapter.AllTopicListener {

        @Override
        public void onThemeClick(boolean isSelfThemeOrStock, String code, String name, String market) {
            StockPickNavigator.openThemeDetail(ThemeListActivity.this, isSelfThemeOrStock, code, name, market);
        }

        @Override
        public void onStockClick(String secuCode, String market) {
            StockPickNavigator.openStockPage(ThemeListActivity.this, secuCode, market);
        }
    }
}
