/*
 * Shows a strip of index tabs, a pager of minute charts, a combined rise/fall bar and the latest
 * fluctuation line, all built from the configured KC index list. Each tab position matches the
 * pager page and the entry in indexConfigs and chartFragments. Selecting a tab expands the pager
 * container and jumps to that page, and reselecting it collapses or expands the container.
 * setActive drives refreshData, which requests the tab quotes split by market and then either
 * restarts the current chart (expanded) or, when collapsed, requests Shanghai and Shenzhen
 * rise/fall counts and merges them. While expanded, a main-thread handler loop requests the
 * fluctuation list, and the matching EventBus result fills the fluctuation text.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p2206.P2206Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.adapter.HSIndexPagerAdapter;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.category.StockIndexCategories;
import com.elveza.android.stocktable.ui.fragment.decision.fluctuation.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.ResultEvents;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.ui.RiseFallBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 科创板指数页面。
 */
public class QuoteKCIndexFragment extends QuoteTabBaseFragment {

    /**
     * Holds one tab per entry of indexConfigs, each with an HSIndexBlockView custom view, so tab
     * position, pager page and config position all index the same index.
     */
    private TabLayout indexTabs;
    /**
     * Kept in a field so onDestroyView can detach it from the tabs' ViewTreeObserver.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private RiseFallBar riseFallBar;
    private ViewPager indexPager;
    private View indexPagerContainer;
    private TextView fluctuationTimeView;
    private TextView fluctuationContentView;

    /**
     * Request id of the latest fluctuation request; onEvent(ResultEvents) applies a result only
     * when its id equals this value.
     */
    private int pendingRequestId = Integer.MIN_VALUE;
    /**
     * Bound to the main looper, so refreshRunnable and its text updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requests the fluctuation list for the current day in yyyyMMdd form, then reschedules itself
     * 10 * 60 * 1000 = 600000 ms (ten minutes) later. It keeps repeating until stopRefreshLoop
     * removes it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            updateTradeDate(sdf.format(Calendar.getInstance().getTime()));
            handler.postDelayed(this, 10 * 60 * 1000L);
        }
    };

    /**
     * These hold the last counts from each P2206 reply. They persist between replies, so whichever
     * market answers second can be merged with the other.
     */
    private final RiseFallBar.RiseFallData shanghaiData = new RiseFallBar.RiseFallData();
    private final RiseFallBar.RiseFallData shenzhenData = new RiseFallBar.RiseFallData();

    /**
     * Read once per fragment instance. It sets the tab count, the pager pages, the chart fragments
     * and the market split in requestIndexQuotesByMarket.
     */
    private final List<ConfigIndex> indexConfigs = ConcernedIndexManager.getKcAllIndexes();
    /**
     * Holds one chart per config, in config order, so the pager's current item indexes this list
     * directly.
     */
    private final ArrayList<SelfStockMinuteChartFragment> chartFragments = new ArrayList<>();

    /**
     * EventBus registration lasts from here until onDestroy. Because of this, both onEvent
     * handlers can run while no view exists, which is why they check the view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_quote_kc_index, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init view
        setupViews(view);
    }

    /**
     * Detaches the arrow listener and clears the field so it is not left on the observer of a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (indexTabs != null && scrollChangedListener != null) {
            indexTabs.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Tabs are set up before the pager because the pager's touch and page listeners use indexTabs.
     */
    private void setupViews(View view) {
        setupIndexTabs(view);
        setupRiseFallBar(view);
        setupViewPager(view);
        setupFluctuation(view);
    }

    /**
     * Builds one custom block-view tab per configured index and wires the right-arrow hint that
     * pages the strip.
     */
    private void setupIndexTabs(View view) {
        // setup tabs
        ImageView scrollRight = (ImageView) view.findViewById(R.id.iv_scroll_right);
        int screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        View flIv = view.findViewById(R.id.fl_iv_container);
        // Tapping the arrow container scrolls the tab strip right by one full screen width.
        flIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTabs.smoothScrollBy(screenWidth, 0);
            }
        });
        // Each tab is sized to a third of the screen, so only more than three indexes can
        // overflow; only then is the arrow shown.
        boolean isScrollable = indexConfigs.size() > 3;
        if (isScrollable) {
            flIv.setVisibility(View.VISIBLE);
        } else {
            flIv.setVisibility(View.GONE);
        }
        indexTabs = ((TabLayout) view.findViewById(R.id.tab_index));
        // Existing tab-selected listeners are cleared first, so tabSelectedListener is the only
        // one attached to this TabLayout.
        indexTabs.clearOnTabSelectedListeners();
        indexTabs.addOnTabSelectedListener(tabSelectedListener);
        // 右侧引导箭头控制
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 根据Tabs是否还能向右滚动来判定
                boolean canScrollRight = indexTabs.canScrollHorizontally(1);
                if (canScrollRight) {
                    flIv.setEnabled(true);
                    scrollRight.setAlpha(1f);
                } else {
                    flIv.setEnabled(false);
                    scrollRight.setAlpha(0.3f);
                }
            }
        };
        indexTabs.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        // Tabs are added unselected, so no tab's indicator is on until the user or the pager
        // selects one.
        indexTabs.removeAllTabs();
        // Three tabs fill the screen width, minus the arrow's 20dp when scrollable, and each loses
        // 12dp on both sides. For example, at 1080 px and density 3 with scrolling, (1080 - 60) /
        // 3 - 72 = 268 px. Without scrolling, 1080 / 3 - 72 = 288 px.
        int itemWidth = (screenWidth - (isScrollable ? ScreenUtils.dpToPx(20.0f) : 0)) / 3 - ScreenUtils.dpToPx(12.0f) * 2;
        for (ConfigIndex index : indexConfigs) {
            TabLayout.Tab tab = indexTabs.newTab();
            HSIndexBlockView hsIndexBlockView = new HSIndexBlockView(getContext());
            hsIndexBlockView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            HSIndexBlockView.IndexData2 indexData = new HSIndexBlockView.IndexData2();
            indexData.setName(index.getName());
            // The code with market is stored in the view data; the quote handlers later match
            // reply rows against it.
            indexData.setCode(index.getCodeWithMarket());
            hsIndexBlockView.setIndexData(indexData);

            tab.setCustomView(hsIndexBlockView);
            indexTabs.addTab(tab, false);
        }
    }

    private void setupRiseFallBar(View view) {
        // 涨跌家数
        view.findViewById(R.id.rise_fall_bar_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's wrapper opens a fixed in-app URL through ActivityLauncher.
                ActivityLauncher.openUrl(getContext(), "dfcft://emrn?id=nxfxb");
            }
        });
        riseFallBar = (RiseFallBar) view.findViewById(R.id.rise_fall_bar);
    }

    /**
     * Sets up the chart pager: a tap opens the current index's stock page, and swipes keep the tab
     * selection in step.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupViewPager(View view) {
        // hs quote
        indexPagerContainer = view.findViewById(R.id.ll_vp_container);
        indexPager = (ViewPager) view.findViewById(R.id.index_vp);
        indexPager.setOnTouchListener(new View.OnTouchListener() {
            // The detector reports true only for a single tap-up. onTouch therefore consumes taps
            // alone and lets drags reach the pager for swiping.
            GestureDetector mGestureDetector = new GestureDetector(
                    AppContextHolder.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // 单击功能,得到触摸的是哪个item,再获取this点击详细页
                            return true;
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The NearStockManager is filled with every configured index in tab order and
                // positioned on the current page. The opened stock page receives both the tapped
                // index and its neighbours.
                if (mGestureDetector.onTouchEvent(event)) {
                    int currentItem = indexPager.getCurrentItem();
                    NearStockManager manager = NearStockManager.newInstance();
                    for (ConfigIndex index : indexConfigs) {
                        manager.add(index.getCodeWithMarket(), index.getName());
                    }
                    manager.setCurrentPosition(currentItem);
                    Stock stock = manager.getStockAt(currentItem);
                    openStockPage(manager, stock);
                    Tracking.newEvent("hq.zs.click", indexTabs).send();
                    return true;
                }
                return false;
            }
        });
        indexPager.addOnPageChangeListener(pageChangeListener);

        // The chart list is rebuilt on each view creation, with a parallel stockInfo list in the
        // same order for the adapter.
        chartFragments.clear();
        List<Stock> stockInfo = new ArrayList<>();
        for (ConfigIndex index : indexConfigs) {
            stockInfo.add(new Stock(index.getCodeWithMarket(), index.getName()));
            SelfStockMinuteChartFragment chartFragment = new SelfStockMinuteChartFragment();
            chartFragment.setNotifyRiseFall(true);
            chartFragment.setShowTextLayer(true);
            chartFragments.add(chartFragment);
        }

        // A new adapter is created only when the pager has none. The stock list is pushed whenever
        // the adapter is an HSIndexPagerAdapter.
        PagerAdapter adapter = indexPager.getAdapter();
        if (adapter == null) {
            adapter = new HSIndexPagerAdapter(getChildFragmentManager(), chartFragments);
            indexPager.setAdapter(adapter);
        }
        if (adapter instanceof HSIndexPagerAdapter) {
            ((HSIndexPagerAdapter) adapter).setStockList(stockInfo);
        }
    }

    /**
     * Tapping the fluctuation row opens FluctuationActivity and sends a tracking event. The two
     * text views are filled later by applyFluctuationResult.
     */
    private void setupFluctuation(View view) {
        // fluctuation,异动
        View fluctuationView = view.findViewById(R.id.ll_fluctuation);
        fluctuationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                startActivity(intent);
                Tracking.newEvent("hq.pkyd.dpyd", fluctuationView)
                        .send();
            }
        });
        fluctuationTimeView = ((TextView) view.findViewById(R.id.tv_fluc_time));
        fluctuationContentView = ((TextView) view.findViewById(R.id.tv_fluc_content));
    }

    /**
     * 接收涨跌数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final RiseFallBar.RiseFallData data) {
        try {
            if (indexPagerContainer == null || indexPagerContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            if (data == null) {
                return;
            }

            // With an empty index list, get(position) throws, and the catch below absorbs it.
            int position = indexPager.getCurrentItem();
            if (!indexConfigs.get(position).getCodeWithMarket().equals(data.getLabel())) {
                return;
            }

            riseFallBar.postInvalidateData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvents event) {
        if (event == null) {
            return;
        }

        try {
            if (event.requestId == pendingRequestId) {
                applyFluctuationResult(event);
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    @UiThread
    private void applyFluctuationResult(ResultEvents event) {
        if (!event.success) {
            return;
        }

        if (event.data instanceof BreakResponse) {
            List<DecisionItem> decisionItems = ((BreakResponse) event.data).getData().getList();
            if (decisionItems != null && decisionItems.size() > 0) {
                DecisionItem decisionItem = decisionItems.get(0);
                if (fluctuationTimeView != null && fluctuationContentView != null) {
                    fluctuationTimeView.setText(decisionItem.getTime());
                    fluctuationContentView.setText(decisionItem.getTitle());
                }
            } else {
                if (fluctuationContentView != null) {
                    fluctuationContentView.setText("暂无异动消息");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefreshLoop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // hs page
        {
            // 通知子页面
            if (indexPager != null) {
                int position = indexPager.getCurrentItem();
                // An out-of-range page, such as with no indexes configured, has no chart to
                // notify; the refresh and loop handling below still run.
                SelfStockMinuteChartFragment currentFragment = (position >= 0 && position < chartFragments.size()) ? chartFragments.get(position) : null;
                if (currentFragment != null && currentFragment.isAdded()) {
                    currentFragment.setActive(active);
                }
            }
        }

        // isAdded guards the requests, since they use getChildFragmentManager-backed charts and
        // this fragment as job owner.
        if (active && isAdded()) {
            refreshData();
            // 只有展开的时候才会做轮询
            if (indexPagerContainer != null && indexPagerContainer.getVisibility() == View.VISIBLE) {
                // 轮询异动信息
                startRefreshLoop();
            }
        } else {
            stopRefreshLoop();
        }
    }

    /**
     * Selecting a tab moves the single indicator to it, expands the pager if it was collapsed,
     * jumps to that page and restarts its chart through requestIndexQuotes.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // 取消其它所有Tabs的指示器
            for (int i = 0; i < indexTabs.getTabCount(); i++) {
                TabLayout.Tab tabAt = indexTabs.getTabAt(i);
                if (tabAt == null) continue;
                View customView = tabAt.getCustomView();
                if (customView instanceof HSIndexBlockView) {
                    HSIndexBlockView view2 = (HSIndexBlockView) customView;
                    if (view2.isIndicatorOn()) {
                        view2.setIndicatorOn(false);
                    }
                }
            }

            View customView = tab.getCustomView();
            if (customView instanceof HSIndexBlockView) {
                HSIndexBlockView view2 = (HSIndexBlockView) customView;
                view2.setIndicatorOn(true);
            }

            // The loop is started only when the pager goes from collapsed to expanded.
            // startRefreshLoop also removes any queued run, so one runnable stays queued either
            // way.
            if (indexPagerContainer.getVisibility() != View.VISIBLE) {
                toggleRefresh(true);
            }

            indexPagerContainer.setVisibility(View.VISIBLE);
            // The jump is made without animation. The resulting onPageSelected finds the tab
            // already selected and does not select it again.
            indexPager.setCurrentItem(tab.getPosition(), false);

            requestIndexQuotes();
            Tracking.newEvent("hs.zs.zhankai", indexTabs)
                    .send();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        // Reselecting toggles the pager. For example, when expanded, it becomes GONE, the loop
        // stops and the indicator goes off. requestIndexQuotes then takes its collapsed branch and
        // requests the Shanghai and Shenzhen rise/fall counts.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            boolean shown = indexPagerContainer.getVisibility() == View.VISIBLE;
            indexPagerContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
            toggleRefresh(!shown);

            View customView = tab.getCustomView();
            if (customView instanceof HSIndexBlockView) {
                ((HSIndexBlockView) customView)
                        .setIndicatorOn(indexPagerContainer.getVisibility() == View.VISIBLE);
            }

            requestIndexQuotes();
            Tracking.newEvent(indexPagerContainer.getVisibility() == View.VISIBLE
                    ? "hs.zs.zhankai" : "hs.zs.shouqi", indexTabs)
                    .send();
        }
    };

    /**
     * A swipe selects the matching tab, which runs tabSelectedListener. The isSelected check
     * matters because select() on an already selected tab fires onTabReselected, which would
     * collapse the pager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            TabLayout.Tab tab = indexTabs.getTabAt(position);
            if (tab != null) {
                if (!tab.isSelected()) {
                    tab.select();
                }
                View view = tab.getCustomView();
                if (view instanceof HSIndexBlockView) {
                    view.setSelected(true);
                    view.invalidate();
                }
            }
        }
    };

    /**
     * Starts the fluctuation loop for true and stops it for false.
     */
    private void toggleRefresh(boolean refresh) {
        if (refresh) {
            startRefreshLoop();
        } else {
            stopRefreshLoop();
        }
    }

    /**
     * Requests tab quotes for all indexes, then either restarts the current chart or fetches
     * rise/fall counts, depending on whether the pager is expanded.
     */
    private void refreshData() {
        requestIndexQuotesByMarket();
        requestIndexQuotes();
    }

    /**
     * Removing before posting keeps at most one runnable queued. The plain post runs the first
     * fluctuation request without waiting ten minutes.
     */
    private void startRefreshLoop() {
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    private void stopRefreshLoop() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * An empty date sends nothing. Otherwise, the request id returned by FluctuationApi becomes
     * pendingRequestId, so only that request's ResultEvents is applied.
     */
    private void updateTradeDate(String tradeDate) {
        if (TextUtils.isEmpty(tradeDate)) {
            return;
        }

        // 请求异动信息
        pendingRequestId = FluctuationApi.getInstance().
                getFluctuationListWithCache(tradeDate, true).requestId;
    }

    /**
     * Has two modes. When expanded, or before the container is found, it restarts the current
     * chart by inactivating it and then activating it. When collapsed, it inactivates the chart
     * and requests rise/fall counts for the Shanghai composite and Shenzhen component indexes.
     */
    private void requestIndexQuotes() {
        if (indexPagerContainer == null || indexPagerContainer.getVisibility() == View.VISIBLE) {
            if (indexPager == null) {
                return;
            }
            int currentItem = indexPager.getCurrentItem();
            // An out-of-range page, such as with an empty index list, leaves nothing to restart.
            if (currentItem < 0 || currentItem >= chartFragments.size()) {
                return;
            }
            SelfStockMinuteChartFragment currentValue = chartFragments.get(currentItem);

            if (currentValue != null && currentValue.isAdded()) {
                currentValue.inactivate();
                currentValue.setActive(true);
            }
            return;
        }

        // Collapsed branch: the chart is paused while it is hidden, and the rise/fall bar is fed
        // from P2206 instead.
        int currentItem = indexPager.getCurrentItem();
        SelfStockMinuteChartFragment currentFragment = currentItem < chartFragments.size() ? chartFragments.get(currentItem) : null;
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.inactivate();
        }

        TypedDataMap param = new TypedDataMap();
        // 沪市指数
        param.put2(P2206Protocol.stockCode, StockIndexCategories.SH_COMPOSITE.getCodeWithMarket());
        // 收起时才保持轮询
        LoopJob.Life life0 = new LoopJob.Life() {
            @Override
            public State checkState(LoopJob loopJob) {
                if (indexPagerContainer == null || indexPagerContainer.getVisibility() == View.VISIBLE) {
                    return State.STATE_DEAD;
                } else {
                    return State.STATE_ALIVE;
                }
            }

            @Override
            protected void onLoopStart(LoopJob loopJob) {
            }

            @Override
            protected void onLoopStop(LoopJob loopJob) {

            }
        };
        // The Shanghai job is owned by this fragment and carries three lives: fragment alive,
        // market session and life0. On success, it stores the rise, fall and flat counts in
        // shanghaiData and attempts a merge.
        SocketRequestBuilder.create(new P2206Protocol(),
                "QuoteKCIndexFragment_P2206_Index_SH")
                .withParams(param)
                .asJob()
                .owner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .addLife(life0)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap u = job.getResponse();
                        Short increaseCount = u.get(P2206Protocol.riseCount);
                        Short decreaseCount = u.get(P2206Protocol.fallCount);
                        Short uplimitCount = u.get(P2206Protocol.flatCount);

                        shanghaiData.setUpValue(increaseCount.shortValue());
                        shanghaiData.setDownValue(decreaseCount.shortValue());
                        shanghaiData.setFlatValue(uplimitCount.shortValue());
                        mergeRiseFallData(shanghaiData, shenzhenData);
                    }
                }).onFail(new JobCallback2() {
            @Override
            public void run(Job job) {
                // request fail
                Logger3.e("QuoteKCIndexFragment", "request indexData onFail 5068.");
            }
        }).build().start();

        // 深市指数
        param.put2(P2206Protocol.stockCode, StockIndexCategories.SZ_COMPONENT.getCodeWithMarket());

        // The Shenzhen job mirrors the Shanghai one but writes shenzhenData. Either reply triggers
        // a merge with the other market's last stored counts.
        SocketRequestBuilder.create(new P2206Protocol(),
                "QuoteKCIndexFragment_P2206_Index_SZ")
                .withParams(param)
                .asJob()
                .owner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .addLife(life0)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap u = job.getResponse();
                        Short increaseCount = u.get(P2206Protocol.riseCount);
                        Short decreaseCount = u.get(P2206Protocol.fallCount);
                        Short uplimitCount = u.get(P2206Protocol.flatCount);

                        shenzhenData.setUpValue(increaseCount.shortValue());
                        shenzhenData.setDownValue(decreaseCount.shortValue());
                        shenzhenData.setFlatValue(uplimitCount.shortValue());
                        mergeRiseFallData(shanghaiData, shenzhenData);
                    }
                }).onFail(new JobCallback2() {
            @Override
            public void run(Job job) {
                // request fail
                Logger3.e("QuoteKCIndexFragment", "request indexData onFail 5068.");
            }
        }).build().start();
    }

    /**
     * 合并沪深涨跌家数并刷新图表
     */
    private void mergeRiseFallData(RiseFallBar.RiseFallData sh, RiseFallBar.RiseFallData sz) {
        if (sh.getFlatValue() + sh.getDownValue() + sh.getUpValue() == 0) return;
        if (sz.getFlatValue() + sz.getDownValue() + sz.getUpValue() == 0) return;

        RiseFallBar.RiseFallData data = new RiseFallBar.RiseFallData();
        data.setFlatValue(sh.getFlatValue() + sz.getFlatValue());
        data.setDownValue(sh.getDownValue() + sz.getDownValue());
        data.setUpValue(sh.getUpValue() + sz.getUpValue());
        if (riseFallBar != null) {
            riseFallBar.postInvalidateData(data);
        }
    }

    /**
     * 按市场分批请求指数行情：一部分走5502，其余走5068
     */
    private void requestIndexQuotesByMarket() {
        List<String> linuxStockList = new ArrayList<>();
        List<String> windowsStockList = new ArrayList<>();
        for (ConfigIndex index : indexConfigs) {
            String code = index.getCodeWithMarket();
            if (StockMarketUtil.hasSeparator(code)) {
                windowsStockList.add(code);
            } else {
                linuxStockList.add(code);
            }
        }
        requestSortedIndexes(windowsStockList);
        requestLinuxIndexes(linuxStockList);
    }

    /**
     * A null or empty list sends nothing. Otherwise, exactly codeArray.size() rows are requested
     * from position 0 for the given codes, and the reply rows go to applyFluctuationQuotes.
     */
    private void requestSortedIndexes(List<String> codeArray) {
        if (codeArray == null || codeArray.isEmpty()) {
            return;
        }

        TypedDataMap param = new TypedDataMap();
        param.put2(Protocol5502Keys.marketKey, (short) 0);
        param.put2(Protocol5502Keys.startPositionKey, 0);
        param.put2(Protocol5502Keys.sortTypeKey, SortType.DESC);
        param.put2(Protocol5502Keys.pageIndexKey, 0);
        param.put2(Protocol5502Keys.requestCountKey, codeArray.size());
        // The decimal and display-decimal fields are requested because applyFluctuationQuotes
        // needs both to format the price and change.
        SocketField[] SCROLL_SOCKET_FIELDS = {Protocol5501Keys.codeKey, Protocol5501Keys.nameKey, Protocol5501Keys.lastPriceKey, Protocol5501Keys.changePctKey, Protocol5501Keys.changeKey, Protocol5501Keys.decimalKey, Protocol5501Keys.displayDecimal};
        param.put2(Protocol5502Keys.fieldArrayKey, SCROLL_SOCKET_FIELDS);
        param.put2(Protocol5502Keys.requestTypeKey, RequestType.T1_ZI_XUAN);
        param.put2(Protocol5502Keys.codeArrayKey, codeArray.toArray(new String[]{}));
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteKCIndexFragment-P5502-Windows-Index")
                .withParams(param)
                .asJob()
                .owner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(SelfStockHelper.resolveSubscribeLife(codeArray))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap u = job.getResponse();
                        List<TypedDataMap> list = u.get(Protocol5502Keys.resultListKey);
                        applyFluctuationQuotes(list);
                    }
                })
                .build()
                .start();
    }

    /**
     * A null or empty list sends nothing. Otherwise, one row per code is requested through P5068,
     * with the count narrowed to short, and the table rows go to applyIndexQuotes.
     */
    private void requestLinuxIndexes(List<String> codeArray) {
        if (codeArray == null || codeArray.isEmpty()) {
            return;
        }
        // 请求此次数据
        TypedDataMap params = new TypedDataMap();
        SocketField[] fieldArray = new SocketField[]{P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change, P5068Fields.changePct};
        params.put2(P5068Fields.requestId, 0);
        params.put2(P5068Fields.backup, 0);
        params.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        params.put2(P5068Fields.sortFieldValue, (short) 0);
        params.put2(P5068Fields.sortType, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
        params.put2(P5068Fields.startPosition, (short) 0);
        params.put2(P5068Fields.requestCount, (short) codeArray.size());
        params.put2(P5068Fields.fieldArray, fieldArray);
        params.put2(P5068Fields.selfStockCodeArray, codeArray.toArray(new String[]{}));
        SocketRequestBuilder.create(new P5068Fields(),
                "QuoteKCIndexFragment-P5068-Linux-Index")
                .withParams(params)
                .asJob()
                .owner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(SelfStockHelper.resolveSubscribeLife(codeArray))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap u = job.getResponse();
                        List<TypedDataMap> list = u.get(P5068Fields.tableData);
                        applyIndexQuotes(list);
                    }
                })
                .build()
                .start();
    }

    /**
     * For each reply row, finds the first tab whose block view code equals the row code, or the
     * SZ_CONNECT tab when the row carries the fixed code in the condition. A last price of 0 shows
     * a dash for price, change and percent. Otherwise, price and change use the row's decimal
     * count, and the percent uses 2 decimals plus "%".
     */
    private void applyIndexQuotes(List<TypedDataMap> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            TypedDataMap data = list.get(i);
            String code = data.get(P5068Fields.code);

            for (int j = 0; j < indexTabs.getTabCount(); j++) {
                TabLayout.Tab view = indexTabs.getTabAt(j);
                if (view == null) continue;
                View customView = view.getCustomView();
                if (!(customView instanceof HSIndexBlockView)) {
                    continue;
                }

                HSIndexBlockView view2 = (HSIndexBlockView) customView;
                HSIndexBlockView.IndexData2 indexData = view2.getIndexData();
                if (indexData == null) {
                    continue;
                }

                if (code.equals(indexData.getCode())
                        // 返回代码为BI0804时也匹配该指数
                        || ("BI0804".equals(code)
                        && StockIndexCategories.SZ_CONNECT.getCodeWithMarket().equals(indexData.getCode()))) {
                    String name = data.get(P5068Fields.name);
                    Integer lastpx = data.get(P5068Fields.lastPrice);
                    Integer change = data.get(P5068Fields.change);
                    Integer changerate = data.get(P5068Fields.changePct);
                    short decimal = data.get(P5068Fields.decimalNum).shortValue();

                    String lastpx4view = lastpx == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastpx, decimal, decimal);
                    String change4view = lastpx == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimal, decimal);
                    String changerate4view = lastpx == 0 ? DataFormatter.SYMBOL_DASH : (DataFormatter.formatData(changerate, 2, 2) + "%");

                    indexData.setName(name);//名字
                    // The tab's code is overwritten with the returned code, so later rows match it
                    // by plain equality.
                    indexData.setCode(code);//代码
                    indexData.setChange(change4view);//涨跌点值
                    indexData.setPrice(lastpx4view);//最新价
                    indexData.setChangePercent(changerate4view);//涨跌百分比
                    indexData.setTrend(change);
                    view2.setIndexData(indexData);
                    break;
                }
            }
        }
    }

    /**
     * Same matching as applyIndexQuotes, but for 5501 rows. Here the last price is a Long,
     * decimalKey sets the value scale and displayDecimal sets the shown precision. There is no
     * alternate-code match.
     */
    private void applyFluctuationQuotes(List<TypedDataMap> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            TypedDataMap data = list.get(i);
            String code = data.get(Protocol5501Keys.codeKey);

            for (int j = 0; j < indexTabs.getTabCount(); j++) {
                TabLayout.Tab view = indexTabs.getTabAt(j);
                if (view == null) continue;
                View customView = view.getCustomView();
                if (!(customView instanceof HSIndexBlockView)) {
                    continue;
                }

                HSIndexBlockView view2 = (HSIndexBlockView) customView;
                HSIndexBlockView.IndexData2 indexData = view2.getIndexData();
                if (indexData == null) {
                    continue;
                }

                if (code.equals(indexData.getCode())) {
                    String name = data.get(Protocol5501Keys.nameKey);
                    Long lastpx = data.get(Protocol5501Keys.lastPriceKey);
                    Integer change = data.get(Protocol5501Keys.changeKey);
                    Integer changerate = data.get(Protocol5501Keys.changePctKey);
                    short pricision = data.get(Protocol5501Keys.displayDecimal).shortValue();
                    short decimal = data.get(Protocol5501Keys.decimalKey).shortValue();

                    String lastpx4view = lastpx == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastpx, decimal, pricision);
                    String change4view = lastpx == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimal, pricision);
                    String changerate4view = lastpx == 0 ? DataFormatter.SYMBOL_DASH : (DataFormatter.formatData(changerate, 2, 2) + "%");

                    indexData.setName(name);//名字
                    indexData.setCode(code);//代码
                    indexData.setChange(change4view);//涨跌点值
                    indexData.setPrice(lastpx4view);//最新价
                    indexData.setChangePercent(changerate4view);//涨跌百分比
                    indexData.setTrend(change);
                    view2.setIndexData(indexData);
                    break;
                }
            }
        }
    }

    /**
     * Returns without launching unless the stock has a non-blank code and name. The activity is
     * started by class name with the stock and the neighbour manager serialized into its extras.
     */
    private void openStockPage(final NearStockManager nearStockManager, final Stock stock) {
        if (stock == null || StringUtil.isBlank(stock.getCode()) || StringUtil.isBlank(stock.getStockName())) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
        Bundle data = new Bundle();
        data.putSerializable("stock", stock);
        data.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        intent.putExtras(data);
        startActivity(intent);
    }
}
