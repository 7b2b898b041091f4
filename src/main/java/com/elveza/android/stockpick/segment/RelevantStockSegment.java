/*
 * Shows a table of stocks related to a keyword, with up, down and flat counts, and re-requests it
 * every 10 seconds while the segment is resumed. The constructor sets up the header tabs, a
 * RelevantStocksList loader asking for pages of five, an adapter fed from the loader's list, and a
 * helper that scrolls the header along with the rows. The loader answers through the ModelCallback
 * methods. onSuccess refreshes the counts, adds one header tab per indicator of the first stock,
 * shows the table and re-arms the refresh timer. onNoData and onError stop the timer. onResume
 * requests again, and onPause sets the paused flag and cancels any pending refresh.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ReasonAdapter;
import com.elveza.android.stockpick.adapter.RelevantStockAdapter2;
import com.elveza.android.stockpick.list.RelevantStocksList;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.UpDownCount;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class RelevantStockSegment extends Segment implements ModelCallback {
    private TextView upCountView;
    private TextView downCountView;
    private TextView equalCountView;
    private LinearLayout relevantStockLayout;
    private RecyclerView stockRecyclerView;
    private SortableTitleBar titleBar;
    private InvestLoadingView loadingView;
    private RelevantStocksList dataLoader;
    private RelevantStockAdapter2 adapter;
    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    /**
     * Set in onPause and cleared in onResume; scheduleRefresh checks it so that a success arriving
     * while paused does not restart polling.
     */
    private boolean paused = false;

    // Requests the list again every 10 seconds until cancelled.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (dataLoader != null) {
                dataLoader.request();
            }
            // The task re-posts itself, so one post keeps polling every 10 s until cancelRefresh
            // removes it. onSuccess cancels before it schedules, which leaves at most one pending
            // post.
            handler.postDelayed(this, 10000L);
        }
    };

    public RelevantStockSegment(Activity activity, @NonNull View root, RequestManager requestManager) {
        super(activity, root, requestManager);
        // Must run first: loadingView is used further down to attach the reload listener.
        initView();

        findViewById2(R.id.cl_relevant).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("ztxqy.xggg.more", v).report();
                // The list screen receives the same keyword the loader holds, as set through
                // setKeyword.
                StockPickNavigator.openRelevantStockList(getContext2(), "主题成份股", dataLoader.getKeyword());
            }
        });

        upCountView = (TextView) findViewById2(R.id.tv_up_count);
        downCountView = (TextView) findViewById2(R.id.tv_down_count);
        equalCountView = (TextView) findViewById2(R.id.tv_equal_count);

        relevantStockLayout = (LinearLayout) findViewById2(R.id.ll_relevant_stock);
        stockRecyclerView = (RecyclerView) findViewById2(R.id.rv_relevant_stock);

        titleBar = (SortableTitleBar) findViewById2(R.id.tb_sortable);
        // The three fixed columns (120 + 80 + 100 dp) plus 220 dp per added indicator column can
        // exceed the screen, hence horizontal scrolling.
        titleBar.setHorizontalScrollEnable(true);

        SortableTitleBar.SortableTabItem firstHead = new SortableTitleBar.SortableTabItem("名称", false, ScreenUtils.dpToPx(120), Gravity.LEFT);
        firstHead.setPadding(ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(10)).setClickable(false);

        SortableTitleBar.SortableTabItem secondHead = new SortableTitleBar.SortableTabItem("最新", false, ScreenUtils.dpToPx(80), Gravity.RIGHT);
        secondHead.setPadding(0, ScreenUtils.dpToPx(10)).setClickable(false);

        SortableTitleBar.SortableTabItem thirdHead = new SortableTitleBar.SortableTabItem("涨幅", false, ScreenUtils.dpToPx(100), Gravity.RIGHT);
        thirdHead.setPadding(0, ScreenUtils.dpToPx(10)).setClickable(false);
        titleBar.initialize(firstHead, secondHead, thirdHead);

        ListDividerDecoration itemDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(R.color.em_skin_color_10_2);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setDividerPadding(ScreenUtils.dpToPx(10), 0);

        stockRecyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        stockRecyclerView.addItemDecoration(itemDecoration);
        // Nested scrolling is off, so the list does not scroll on its own inside the parent scroll
        // view.
        stockRecyclerView.setNestedScrollingEnabled(false);
        stockRecyclerView.setHasFixedSize(true);

        dataLoader = new RelevantStocksList(false, this);
        dataLoader.setFilterFlag(true);
        dataLoader.setPageSize(5);
        requestManager.addListener(dataLoader);

        adapter = new RelevantStockAdapter2(stockRecyclerView);
        adapter.setDataList(dataLoader.getDataList());
        stockRecyclerView.setAdapter(adapter);

        // Keeps the header columns aligned with the rows: each horizontal row offset is applied to
        // the header container, e.g. rows scrolled 150 px move the header 150 px.
        TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
            @Override
            public void onOffsetChanged(int scrollOffset) {
                titleBar.getHeaderContainer().scrollTo(scrollOffset, 0);
            }
        });
        helper.setRecyclerView(stockRecyclerView);
        // The helper needs the activity's scroll_parent container, so the layout must contain that
        // id.
        helper.setParent((ViewGroup) getActivity2().findViewById(R.id.scroll_parent));

        adapter.setOnReasonSelectedListener(new ReasonAdapter.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(String stockCode, String stockName, int position) {
                // Collects every loaded stock in list order, plus the tapped position, so the
                // detail screen receives the whole loaded list and knows which one was opened.
                NearStockManager manager = NearStockManager.newInstance();

                List<RelevantStock> list = dataLoader.getDataList();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    RelevantStock stock = list.get(i);
                    manager.add(stock.getCodeWithMarket(), stock.getSecuName());
                }
                manager.setCurrentPosition(position);

                Intent intent = new Intent();
                // The activity is started by class-name string, so a renamed StockActivity is not
                // caught at compile time.
                intent.setClassName(getContext2(), "com.elveza.android.activity.StockActivity");

                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", new Stock(stockCode, stockName));
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);

                intent.putExtras(bundle);
                getContext2().startActivity(intent);
            }
        });

        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                // The loading state is shown before the request so the user sees progress until
                // onSuccess, onNoData or onError replaces it.
                loadingView.load();
                dataLoader.request();
            }
        });

        RecyclerView.ItemAnimator itemAnimator = stockRecyclerView.getItemAnimator();
        // With change animations off, rows updated on each 10 s refresh redraw in place rather
        // than cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    private void initView() {
        loadingView = (InvestLoadingView) findViewById2(R.id.v_loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // The loading indicator appears only while the table is hidden (first load or after no
        // data). Once data is shown, refreshes happen without it.
        if (relevantStockLayout.getVisibility() == View.GONE) {
            loadingView.load();
        }

        dataLoader.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Stops polling while paused; the next onResume requests again and onSuccess re-arms the
        // timer.
        cancelRefresh();
    }

    @Override
    public void onNoData(String tag) {
        relevantStockLayout.setVisibility(View.GONE);
        loadingView.hint("暂无相关数据");
        // The counts are updated even when there are no rows, so the summary can still reflect the
        // loader's latest figures.
        updateCounts();
        cancelRefresh();
    }

    private void updateCounts() {
        // Any exception from the loader or the views, such as a null count object, is swallowed,
        // and the count views keep their previous text.
        try {
            UpDownCount cnt = dataLoader.getUpDownCount();
            upCountView.setText(cnt.getUpCount());
            downCountView.setText(cnt.getDownCount());
            equalCountView.setText(cnt.getFlatCount());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSuccess(boolean hasCache, boolean bUpdateUI, boolean hasMore) {
        // Counts are refreshed here only when hasCache is true.
        if (hasCache) {
            updateCounts();
        }
        // The first row decides the indicator columns. For example, if its main-point map holds 3
        // entries, the adapter is told to draw 3 indicator cells and updateHeaderTabs labels 3
        // header tabs.
        RelevantStock stock = dataLoader.getDataList().get(0);
        adapter.setIndicatorCount(stock.getMainPointMap().size());
        adapter.notifyDataSetChanged();
        updateHeaderTabs(stock);

        relevantStockLayout.setVisibility(View.VISIBLE);
        loadingView.hide();
        // Cancelling before scheduling keeps exactly one pending refresh, even though refreshTask
        // also re-posts itself.
        cancelRefresh();
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        if (paused) {
            return;
        }
        handler.postDelayed(refreshTask, 10000L);
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    private void updateHeaderTabs(RelevantStock first) {
        ViewGroup headers = titleBar.getHeaderContainer();
        // For indicator i, header child i + 2 is reused when present and otherwise a new centered
        // 220 dp tab is appended. Repeated refreshes therefore relabel tabs instead of adding
        // duplicates. For example, a map of size 2 checks children 2 and 3. Tabs beyond the
        // current map size are left untouched.
        SparseArray<RelevantStock.MainPoint> array = first.getMainPointMap();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            String text = array.valueAt(i).getClassificationName();
            TextView view = (TextView) headers.getChildAt(i + 2);
            if (view == null) {
                titleBar.addTabItem(new SortableTitleBar.SortableTabItem(text, false, ScreenUtils.dpToPx(220), Gravity.CENTER).setPadding
                        (0, ScreenUtils.dpToPx(10)).setClickable(false));
            } else {
                view.setText(text);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorInfo, boolean hasCache) {
        // When data is already on screen, the error is not shown and the old rows stay visible.
        if (relevantStockLayout.getVisibility() != View.VISIBLE) {
            loadingView.hint(ResultPoster.getErrorMessage(errorCode, errorInfo));
        }
        // After an error polling stops until the next onResume or reload triggers a successful
        // request.
        cancelRefresh();
    }

    /**
     * Only updates the loader's keyword; nothing is requested until onResume or a reload.
     */
    public void setKeyword(String keyword) {
        if (dataLoader != null) {
            dataLoader.setKeyword(keyword);
        }
    }

}
