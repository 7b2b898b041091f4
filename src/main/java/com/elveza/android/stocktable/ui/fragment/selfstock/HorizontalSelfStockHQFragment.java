/*
 * Shows the watchlist in landscape as a quote table that scrolls sideways, next to a chart panel
 * that can be folded away and follows the selected row. The presenter loads the data and calls
 * back through the table-view methods, which fill the adapter. Incremental quote updates go
 * through messageHandler so they are applied on the main thread. The first visible row's position
 * and offset are kept in the presenter's filter item; they are used to restore the vertical scroll
 * and to pick the charted stock. While a horizontal scroll is in progress, the adapter's fixed
 * state makes updateData drop pushed updates until the scroll ends.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfSelectedChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.fragment.chart.StockChartManager;
import com.elveza.android.stocktable.adapter.SelfStockAdapter2;
import com.elveza.android.stocktable.indexblock.SelfStockTablePresenter;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.indexblock.TableView2;
import com.elveza.android.stocktable.ui.view.table.ScrollHelper;
import com.elveza.android.stocktable.ui.view.table.ScrollSnapController;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.TestConfig;
import com.elveza.stock.bean.SelfStockInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockManager2;
import com.elveza.stock.selfstock.index.SelfStockSettings;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Table view driven by SelfStockTablePresenter, with settings headers, title header beans,
 * watchlist rows and quote updates as its four type arguments.
 */
public class HorizontalSelfStockHQFragment extends AbsSelfStockFragment implements TableView2<SelfDisplayKeyConfigPo, TableTitleView.HeaderBean, SelfStockInfo, StockInfo> {

    private RefreshCastReceiver refreshReceiver;
    private EMPtrLayout refreshLayout;
    private TableTitleView titleView;
    private RecyclerView tableRecyclerView;
    private SelfStockAdapter2 selfStockAdapter;
    private LinearLayoutManager layoutManager;
    private boolean isLoading;
    private ScrollHelper tableScrollHelper;
    private View actionLayout;
    private TextView actionText;
    private ImageView drawerButton;
    private View rootView;
    private FrameLayout chartContainer;
    private SelfSelectedChartGroupFragment chartGroupFragment;
    /**
     * Row count measured from the laid-out table, cached once the table has a nonzero height; 0
     * means it has not been measured yet.
     */
    private int visibleRowCount;

    private SelfStockTablePresenter presenter = new SelfStockTablePresenter(this, false);
    /**
     * Caps how many right-hand columns share the screen width; when the adapter's count is at most
     * this, horizontal scrolling is disabled.
     */
    private int maxColumnCount = 6;
    /**
     * Height of one row, 48dp; it is given to the adapter and used to estimate how many rows fit
     * on screen.
     */
    private int rowHeight = ScreenUtils.dpToPx(48.0F);

    /**
     * Row tap handler: charts the tapped stock, opens the chart panel if it is folded, and
     * highlights the row; long presses do nothing.
     */
    private TableAdapter.ItemClickListener itemClickListener = new TableAdapter.ItemClickListener<SelfStockInfo>() {
        @Override
        public void onItemLongClick(View view, SelfStockInfo data) {
        }

        @Override
        public void onItemClick(View view, SelfStockInfo data) {
            if (data == null) {
                return;
            }
            // Rows without a market-qualified code are ignored, because that code is the key for
            // both the chart and the highlight.
            String stockCode = data.getCodeWithMarket();
            if (TextUtils.isEmpty(stockCode)) {
                return;
            }

            drawerButton.setVisibility(View.VISIBLE);

            Stock stock = chartGroupFragment.getStock();
            // The chart is rebound only when the tapped stock differs from the bound one, so
            // tapping the charted row again does not restart the chart.
            if (stock == null || !stock.getStockCodeWithMarket().equals(stockCode)) {
                // Falls back to the one-day chart when no chart type has been chosen yet.
                if (chartGroupFragment.getCurrentChart() == null) {
                    chartGroupFragment.showChart(StockChart.ONE_DAY);
                }
                // The chart is deactivated before rebinding and reactivated afterwards, so the
                // switch to the new stock happens while it is inactive.
                chartGroupFragment.inactivate();
                chartGroupFragment.bindStock(new Stock(data.getCodeWithMarket(), data.getName()));
                chartGroupFragment.activate();
            }

            // Opens a folded panel directly instead of through performClick, so no fold or expand
            // tracking event is sent for a row tap.
            if (chartContainer.getVisibility() != View.VISIBLE) {
                chartContainer.setVisibility(View.VISIBLE);
                drawerButton.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.horizontal_selfstock_hq_fold));
            }

            selfStockAdapter.setHighlightedCode(data.getCodeWithMarket());
        }
    };

    /**
     * Syncs group versions, clears the saved slide position and reloads with defaults, then
     * recharts whatever row sits at the saved position afterwards.
     */
    public void resetState() {
        SelfStockManager2.getInstance().syncGroupVersions();
        presenter.getFilterItem().resetTableSlideParam();
        presenter.reloadWithDefaults();
        updateSelectedStock();
    }

    /**
     * Reloads the watchlist whenever either local broadcast action registered in
     * registerRefreshReceiver arrives.
     */
    public class RefreshCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadSelfStocks(true, false, false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The receiver is registered here, after super.onAttach, because registration reads
        // mActivity for its application context.
        super.onAttach(activity);
        registerRefreshReceiver();
        StockChartManager.resetDefaults();
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and embeds the chart fragment; the table itself is wired later in
        // initViews.
        rootView = inflater.inflate(R.layout.fragment_horizontal_selfstock_hq_layout, container, false);
        FrameLayout indicatrixLayout = (FrameLayout) rootView.findViewById(R.id.indicatrix_fl);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) indicatrixLayout.getLayoutParams();
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // The chart panel is sized from the longer screen edge, so its width matches the landscape
        // width whatever orientation is reported; for example 1920x1080 gives 1920 * 0.56 = 1075
        // px.
        int max = width <= height ? height : width;
        params1.width = (int) (max * 0.56);
        indicatrixLayout.setLayoutParams(params1);
        // Looks the chart fragment up by tag first, so a recreated view reuses the existing child
        // fragment instead of adding a second one.
        chartGroupFragment = (SelfSelectedChartGroupFragment) findOrAddFragment(R.id.indicatrix_fl, SelfSelectedChartGroupFragment.class, "SelfSelectedChartGroupFragment");
        return rootView;
    }

    /**
     * Finds or adds a fragment in this fragment's child manager, using the tag as the lookup key.
     */
    public Fragment findOrAddFragment(int mContentId, Class<? extends Fragment> cls, String tag) {
        return FragmentUtils.findOrAddFragment(getChildFragmentManager(), mContentId, cls, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here rather than in onCreateView because initViews goes through
        // getView(), which is set only after onCreateView returns.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after initViews in the lifecycle, so the adapter, chart panel and drawer button
        // used below already exist.
        presenter.reloadWithDefaults();

        ScreenKeepManager.getInstance().attachView(getView());

        boolean usaDishEnabled = SelfStockSettings.isUsaDishEnabled();
        // The null check keeps the US market setting from being applied before the adapter exists.
        if (selfStockAdapter != null) {
            selfStockAdapter.setShowBADish(usaDishEnabled);
        }

        SelfStockManager2.getInstance().syncGroupVersions();
        updateSelectedStock();
    }

    /**
     * Picks the stock at the saved first-visible position and syncs the chart panel, drawer button
     * and row highlight to it, then asks the presenter to reload data.
     */
    public void updateSelectedStock() {
        SelfStockInfo stock = selfStockAdapter.getStockInfoAt(presenter.getFilterItem().lastPosition);
        if (stock == null) {
            // With no row to chart, the chart stops, an open panel is folded through the drawer
            // button's own click handler (which also sends its tracking event), and the button is
            // hidden.
            chartGroupFragment.inactivate();
            if (chartContainer.getVisibility() == View.VISIBLE) {
                drawerButton.performClick();
            }
            drawerButton.setVisibility(View.GONE);

        } else {
            // Always resets to the one-day chart and binds while inactive, then activates, so the
            // chart starts fresh for this stock.
            chartGroupFragment.showChart(StockChart.ONE_DAY);
            chartGroupFragment.setActive(false);
            chartGroupFragment.bindStock(new Stock(stock.getCodeWithMarket(), stock.getName()));
            chartGroupFragment.activate();
            if (drawerButton.getVisibility() != View.VISIBLE) {
                drawerButton.setVisibility(View.VISIBLE);
            }
            if (chartContainer.getVisibility() != View.VISIBLE) {
                // Opening goes through performClick so the drawer icon and the tracking event stay
                // consistent with a user tap.
                drawerButton.performClick();
            }
        }

        selfStockAdapter.setHighlightedCode(stock != null ? stock.getCodeWithMarket() : null);

        presenter.reloadData(true);
    }

    @Override
    public void onPause() {
        ScreenKeepManager.getInstance().detachView(getView());
        // Stops the chart while paused; updateSelectedStock or a row tap activates it again.
        chartGroupFragment.inactivate();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and detaches the presenter, undoing what onAttach set up.
        unregisterRefreshReceiver();
        presenter.detachView();
        ScreenKeepManager.getInstance().detachView(getView());
        super.onDestroy();
    }

    /**
     * Wires the title row, pull-to-refresh, table, shared horizontal scrolling, drawer button and
     * loading overlay; everything here needs getView() and mActivity.
     */
    private void initViews() {
        titleView = (TableTitleView) getView().findViewById(R.id.table_title_v);
        titleView.setOnTitleItemClickListener(new TableTitleView.OnTitleItemClickListener() {
            @Override
            public void onTitleClicked() {
                // A click on the title area passes null to the presenter, while a column header
                // click passes its bean.
                presenter.onHeaderClick(null);
            }

            @Override
            public void onItemClicked(TableTitleView.HeaderBean item) {
                presenter.onHeaderClick(item);
            }
        });

        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A full reload through initGroupId is needed if the last load has not finished or
                // failed, or if the hold-share group is selected, an account id is present and the
                // hold-share data has expired; otherwise a plain quote request is enough.
                boolean needStartFullLoad = isLoading
                        || (SelfStockFilter.isHoldShareGroupSelected()
                        && StringUtil.isNotBlank(ModuleRouter.getService(TradeConfig.class).getAccountId())
                        && SelfStockManager.getInstance().isHoldShareExpired());
                if (needStartFullLoad) {
                    if (isLoading) {
                        showActionText("正在加载...");
                    }
                    presenter.initGroupId();
                } else {
                    presenter.requestQuotes();
                    // A quote request has no completion callback here, so the refresh animation is
                    // ended after 300 ms, unless the activity has gone or the adapter does not
                    // exist.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity == null || mActivity.isFinishing() || selfStockAdapter == null) {
                                return;
                            }
                            refreshLayout.refreshComplete();
                        }
                    }, 300);
                }
            }
        });

        tableRecyclerView = (RecyclerView) getView().findViewById(R.id.table_rv);
        // When vertical scrolling stops, the first child's position and top are saved so
        // scrollToPositionWithOffset and updateSelectedStock can use them; the top can be negative
        // for a row cut off at the top.
        tableRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View firstView = recyclerView.getChildAt(0);
                if (firstView == null) {
                    return;
                }

                presenter.getFilterItem().lastOffset = firstView.getTop();
                presenter.getFilterItem().lastPosition = layoutManager.getPosition(firstView);

                // Clears the adapter's fixed state and refreshes quotes for the rows now on
                // screen.
                selfStockAdapter.setFixed(false);
                presenter.refreshStockInfos(true);
            }
        });

        layoutManager = new LinearLayoutManager(mActivity);
        tableRecyclerView.setLayoutManager(layoutManager);
        tableRecyclerView.addItemDecoration(SelfStockHelper.createDividerDecoration(new Paint()));

        selfStockAdapter = new SelfStockAdapter2(mActivity, itemClickListener, rowHeight, true, false);
        tableRecyclerView.setAdapter(selfStockAdapter);

        // Callback shared by the title's snap controller and the rows' ScrollHelper so both keep
        // the same horizontal offset: with follow true the rows take the offset, otherwise the
        // title scrolls to it.
        ScrollSnapController.ScrollCallback scrollCallback = new ScrollSnapController.ScrollCallback() {
            @Override
            public void onOffsetChanged(int offset, boolean follow) {
                if (follow) {
                    tableScrollHelper.setScrollOffset(offset);
                } else {
                    titleView.scrollTo(offset, 0);
                }
            }

            @Override
            public void onScrollStateChanged(boolean scrolling) {
                // When a scroll starts, the adapter is set fixed so updateData drops pushed
                // updates; when it ends, quotes are refreshed only if it is still fixed, since
                // otherwise something has already cleared it.
                if (scrolling) {
                    selfStockAdapter.setFixed(true);
                    return;
                }

                titleView.resetFadeVisible();

                if (selfStockAdapter.isNotFixed()) {
                    return;
                }

                selfStockAdapter.setFixed(false);
                presenter.refreshStockInfos(false);
            }

            @Override
            public int getMaxOffset() {
                // Returning 0 disables horizontal scrolling when every column already fits.
                if (selfStockAdapter.count <= maxColumnCount) {
                    return 0;
                }
                return selfStockAdapter.getScrollableWidth();
            }

            @Override
            public boolean isSnapping() {
                // When the test flag is on, scrolling snaps to whole columns, one adapter item
                // width per step.
                return TestConfig.isTableViewScrollingAlignToColumn.get();
            }

            @Override
            public int getSnapSize() {
                return selfStockAdapter.itemWidth;
            }
        };

        // The title view is always the touch target, and every offset update also scrolls the
        // title itself.
        titleView.setTableEventHelper(new ScrollSnapController(true, mActivity, scrollCallback) {
            @Override
            public View findTouchTarget(float x, float y) {
                return titleView;
            }

            @Override
            protected void updateOffset() {
                super.updateOffset();
                titleView.scrollTo(scrollOffset, 0);
            }
        });
        titleView.setHeadTextSize(getResources().getDimension(R.dimen.TextSize15sp));
        tableScrollHelper = new ScrollHelper(mActivity, scrollCallback);
        tableScrollHelper.attachToRecyclerView(tableRecyclerView);
        // The refresh layout is set as the ScrollHelper's parent view.
        tableScrollHelper.setParentView(refreshLayout);

        chartContainer = (FrameLayout) getView().findViewById(R.id.indicatrix_fl);
        drawerButton = (ImageView) getView().findViewById(R.id.drawer_ib);
        // Toggles the chart panel between GONE and VISIBLE; any other visibility counts as shown
        // and folds the panel. The tracking id follows the state before the click: "zx.hp.zk" when
        // opening, "zx.hp.sq" when folding.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = chartContainer.getVisibility();

                if (visibility == View.GONE) {
                    chartContainer.setVisibility(View.VISIBLE);
                    drawerButton.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.horizontal_selfstock_hq_fold));
                } else {
                    chartContainer.setVisibility(View.GONE);
                    drawerButton.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.horizontal_selfstock_hq_expand));
                }

                String eventId = visibility == View.GONE ? "zx.hp.zk" : "zx.hp.sq";
                Tracking.newEvent(eventId, v).send();
            }
        });

        // Overlay that shows the loading or retry text. A tap while isLoading starts an automatic
        // refresh, which onRefreshBegin turns into a full reload; taps are blocked for 1000 ms.
        actionLayout = rootView.findViewById(R.id.action_rl);
        actionText = (TextView) actionLayout.findViewById(R.id.action_tv);
        actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        actionText.setText("正在加载...");
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        actionText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17_5));
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(actionLayout, 1000);
                if (isLoading) {
                    refreshLayout.autoRefresh();
                }
            }
        });
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Main-looper handler: what == 1 carries an update bundle built by updateData, and the same
     * handler also runs delayed refresh completions and notifyDataChanged.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mActivity == null || mActivity.isFinishing() || selfStockAdapter == null) {
                return;
            }

            // Nothing is applied if the activity has gone or the adapter does not exist yet; an
            // empty base list is also ignored.
            if (msg.what == 1 && msg.getData() != null) {

                ArrayList<SelfStockInfo> baseList = (ArrayList<SelfStockInfo>) msg.getData().getSerializable("baseAllList");
                if (baseList.size() == 0) {
                    return;
                }
                ArrayList<StockInfo> updateList = msg.getData().getSerializable("updateList") != null ? (ArrayList<StockInfo>) msg.getData().getSerializable("updateList") : null;
                boolean isPush = msg.getData().getBoolean("isPush", false);

                // The presenter merges the quote updates into the base list first, then the merged
                // list is shown, and a quote request is sent only if the bundle asked for one.
                presenter.updateStockData(updateList, baseList, isPush);
                boolean sendRequest = msg.getData().getBoolean("isSendHQRequest", false);
				updateList(baseList, sendRequest);
            }
        }
    };


    /**
     * Both actions share one receiver, registered with the application context through local
     * broadcasts.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshCastReceiver();
        IntentFilter filter = new IntentFilter("SELF_STOCK_REFRESH");
        filter.addAction("INIT_SUCCESS");

        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), refreshReceiver, filter);
    }

    /**
     * Any exception thrown while unregistering is ignored, so onDestroy still goes on to detach
     * the presenter.
     */
    private void unregisterRefreshReceiver() {
        try {
            if (refreshReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), refreshReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Asks the presenter to rebuild the table for the new configuration, passing the current
        // loading state.
        presenter.refreshTable(isLoading, true, true);
    }

    /**
     * Rebuilds the column layout when asked to reset or when new header beans are given, then
     * shows the rows, restores the scroll position and decides whether quotes are requested.
     */
    @Override
    public void updateDataWithHeaders(boolean resetAdapter, List<SelfDisplayKeyConfigPo> tableRawHeaders, List<TableTitleView.HeaderBean> rightHeadBeans, List<SelfStockInfo> data, boolean isLoading, boolean sendRequest) {
        // Nothing is done without raw headers; the column layout is also skipped if the header
        // beans are missing or their count differs from the raw headers.
        if (tableRawHeaders == null) {
            return;
        }

        if (resetAdapter || rightHeadBeans != null) {
            int v = tableRawHeaders.size();
            List<TableTitleView.HeaderBean> headers = rightHeadBeans != null ? rightHeadBeans : titleView.getRightHeadBeans();
            if (headers == null) {
                return;
            }

            if (v != headers.size()) {
                return;
            }

            // Columns are capped at maxColumnCount, and the width used is the longer screen edge.
            // Example: width 1920, min left width 200, padding 20 gives right = 210; a left view
            // of 100 gives left = 360, so six columns get (1920 - 360) / 6 = 260 px each.
            v = v >= maxColumnCount ? maxColumnCount : v;

            int screenWidth = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            int width = screenWidth > height ? screenWidth : height;
            int rightItemPadding = titleView.getRightItemRightPadding();

            int right = selfStockAdapter.getMinLeftWidth() + rightItemPadding / 2;
            int left = right + (int) (1.5f * titleView.getLeftViewWidth());
            int rightItemWidth = (width - left) / v;

            tableScrollHelper.reset();
            titleView.setContentParams(width, "初始", right, left, headers, rightItemWidth);
            selfStockAdapter.setup(width, left, right, tableRawHeaders, rightItemWidth, rightItemPadding);
            // Setting the adapter again makes the RecyclerView rebind every row with the new
            // column sizes.
            tableRecyclerView.setAdapter(selfStockAdapter);
        }

        selfStockAdapter.setFixed(false);
        selfStockAdapter.setFixed(false);

        this.isLoading = isLoading;

        // A change in row count (null data counts as 0) marks a forced refresh.
        boolean forceRefresh = selfStockAdapter.items.size() != (data == null ? 0 : data.size());

        // While loading, the rows are shown as they are and a pull refresh is started;
        // onRefreshBegin then sees isLoading and does a full reload. Otherwise the list is
        // updated, with its quote request held back when the count changed.
        if (isLoading) {
            selfStockAdapter.updateItems(data, layoutManager);
            refreshLayout.autoRefresh();
        } else {
			updateList(data, forceRefresh ? false : sendRequest);
        }

        layoutManager.scrollToPositionWithOffset(presenter.getFilterItem().lastPosition, presenter.getFilterItem().lastOffset);

        // After a count change the adapter is unfixed, and quotes are requested only while
        // loading.
        if (forceRefresh) {
            selfStockAdapter.setFixed(false);
            if (isLoading) {
                presenter.requestQuotes();
            }
        }
    }

    @Override
    public void setTextSizes(float contentSize, float headerSize) {
        // Ignored until initViews has created the adapter.
        if (selfStockAdapter != null) {
            selfStockAdapter.setTextSizes(contentSize, headerSize);
        }
    }

    /**
     * With resetAdapter the list is replaced at once. Otherwise the update is dropped while the
     * adapter is fixed or the base list is empty, and is posted as message 1 so messageHandler
     * applies it on the main thread.
     */
    @Override
    public void updateData(boolean resetAdapter, ArrayList<SelfStockInfo> baseAllData, ArrayList<StockInfo> data, boolean slidingEnable, boolean isPush, boolean sendRequest) {
        if (resetAdapter) {
            selfStockAdapter.setFixed(false);
            updateList(baseAllData, sendRequest);
            return;
        }

        if (!selfStockAdapter.isNotFixed() || baseAllData == null || baseAllData.size() == 0) {
            return;
        }

        Message message = messageHandler.obtainMessage(1);
        Bundle bundle = message.getData();
        bundle = bundle == null ? new Bundle() : bundle;
        // These bundle keys must match the ones messageHandler reads.
        bundle.putSerializable("baseAllList", baseAllData);
        bundle.putSerializable("updateList", data);
        bundle.putBoolean("isPush", isPush);
        bundle.putBoolean("isSendHQRequest", sendRequest);

        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public void setLoading(boolean success, boolean reset) {
        // A successful load ends the pull-refresh animation, and reset also sends the table back
        // to the top.
        if (success) {
            refreshLayout.refreshComplete();
        }
        if (reset) {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        // Jumps straight to the top if the saved position is more than a screenful of rows down,
        // and scrolls smoothly otherwise; for example, with 7 rows per screen, position 20 jumps
        // and position 5 scrolls.
        if (presenter.getFilterItem().lastPosition > getFixedColumnCount()) {
            tableRecyclerView.scrollToPosition(0);
        } else {
            tableRecyclerView.smoothScrollToPosition(0);
        }

        selfStockAdapter.setFixed(false);
        // Clears the saved position so later restores and stock selection start from the top.
        presenter.getFilterItem().resetTableSlideParam();
    }

    @Override
    public void notifyDataChanged() {
        // Posted to the main thread: ends the refresh and sets isLoading, so the next pull or
        // overlay tap does a full reload, then shows the retry prompt.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                isLoading = true;
                showActionText("点击屏幕  重新加载");
            }
        });
    }

    /**
     * Returns how many 48dp rows fit on screen, despite its name. Before layout it estimates the
     * shorter screen edge minus 80dp; at 3x density, (1080 - 240) / 144 = 5.83 rounds up to 6.
     * Once measured, a 900 px table gives ceil(6.25) = 7, and only this measured value is cached.
     */
    @Override
    public int getFixedColumnCount() {

        if (visibleRowCount > 0) {
            return visibleRowCount;
        }

        int rowCount;

        int height = tableRecyclerView.getHeight();
        if (height == 0) {

            int width = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();

            int h = screenHeight <= width ? screenHeight : width;
            int tempHeight = h - ScreenUtils.dpToPx(80.0F);
            rowCount = (int) Math.ceil(1.0 * tempHeight / rowHeight);
        } else {
            rowCount = (int) Math.ceil(1.0 * height / rowHeight);
            visibleRowCount = rowCount;
        }

        return rowCount;
    }

    /**
     * Returns the saved first-visible position from the filter item, not a total number of rows.
     */
    @Override
    public int getRowCount() {
        return presenter.getFilterItem().lastPosition;
    }


    @Override
    public void setStatus(boolean mchanged, int mClickType, int mClickColumn) {
        // Passes the presenter's sort state to the title view so the clicked column shows it.
        titleView.performTitleItemClicked(mchanged, mClickType, mClickColumn);
    }

    /**
     * Puts the rows in the adapter. Non-empty data ends the loading state and hides the overlay;
     * if it arrives while loading, the saved position is cleared and the first row is charted.
     * Empty data leaves the loading state as it is.
     */
    private void updateList(List<SelfStockInfo> data, boolean needSendHQRequest) {
        selfStockAdapter.updateItems(data, layoutManager);

        if (data != null && data.size() > 0) {
            if (isLoading) {
                presenter.getFilterItem().resetTableSlideParam();
                updateSelectedStock();
            }
            isLoading = false;
            actionLayout.setVisibility(View.GONE);
        }

        if (needSendHQRequest) {
            presenter.requestQuotes();
        }
    }

    /**
     * Sets the overlay text and shows the overlay; only a successful non-empty updateList hides it
     * again.
     */
    private void showActionText(String text) {
        actionText.setText(text);
        actionLayout.setVisibility(View.VISIBLE);
    }
}
