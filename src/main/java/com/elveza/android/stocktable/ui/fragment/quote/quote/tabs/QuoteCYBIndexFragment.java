/*
 * Shows the ChiNext index panel: one tab per configured index, a collapsible pager of minute-chart
 * fragments, a market rise/fall bar and a fluctuation message strip. indexConfigs sets the order,
 * and tab i, page i and chartFragments[i] all refer to config i. When the fragment becomes active,
 * setActive calls refreshData. That splits the index codes into two socket requests, and their
 * results are written into the tab block views. The visibility of vpContainer is shared state.
 * When it is shown, the current chart is active, the bar takes EventBus data and the fluctuation
 * list is polled every ten minutes. When it is hidden, looping P2206 requests for the Shanghai and
 * Shenzhen indexes feed summed up/down/flat counts to the bar.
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
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p2206.P2206Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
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
 * 创业板
 */

public class QuoteCYBIndexFragment extends QuoteTabBaseFragment {

    /**
     * Hosts one tab per index config, each with an HSIndexBlockView custom view. applyLinuxQuotes
     * and applyWindowsQuotes find a quote's target by scanning these views for a matching code.
     */
    private TabLayout tabLayout;
    /**
     * Kept in a field so onDestroyView can unregister exactly the listener that initTabs added to
     * the tab layout's view tree observer.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private RiseFallBar riseFallBar;
    private ViewPager viewPager;
    /**
     * Its visibility is the expanded or collapsed state of the chart pager. It decides which
     * branch requestIndexQuotes takes, whether onEvent forwards chart data, and whether setActive
     * starts the ten-minute polling.
     */
    private View vpContainer;

    private TextView flucTimeText;
    private TextView flucContentText;
    /**
     * Id of the latest fluctuation request, stored by requestDecisionByDate. onEvent(ResultEvents)
     * applies only results carrying this id, so replies to earlier requests are ignored.
     */
    private int requestId = Integer.MIN_VALUE;

    /**
     * Bound to the main looper, so refreshRunnable and the UI updates it triggers run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requests today's fluctuation list and then reposts itself 10 * 60 * 1000 = 600000 ms later,
     * forming a chain that only stopRefresh breaks. startRefresh removes any pending copy first,
     * so at most one chain is queued on this handler.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // 获取当前时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // The date comes from Calendar.getInstance() in the device's default time zone,
            // formatted as eight digits such as 20240105 (year, month, day).
            String time = simpleDateFormat.format(Calendar.getInstance().getTime());
            requestDecisionByDate(time);
            handler.postDelayed(this, 10 * 60 * 1000);
        }
    };

    /**
     * Last up/down/flat counts from the Shanghai and Shenzhen P2206 replies. Each reply overwrites
     * its own object, and mergeIndexData sums both once each has a non-zero total.
     */
    private final RiseFallBar.RiseFallData shIndexData = new RiseFallBar.RiseFallData();
    private final RiseFallBar.RiseFallData szIndexData = new RiseFallBar.RiseFallData();
    /**
     * The order of this list fixes tab positions, pager pages and chart fragments. The code reads
     * it by the pager's current item in onEvent and in the tap handler.
     */
    private final List<ConfigIndex> indexConfigs = ConcernedIndexManager.getChiNextAllIndexes();

    /**
     * Parallel to indexConfigs. It is rebuilt in initViewPager and indexed by the pager's current
     * item to activate or deactivate the visible chart.
     */
    private final ArrayList<SelfStockMinuteChartFragment> chartFragments = new ArrayList<>();
    /**
     * Keeps the tab row in step when the user swipes the pager, and marks the matching block view
     * selected.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                // Calling select on the tab that is already selected would fire onTabReselected,
                // which toggles the pager closed. This guard prevents a swipe from collapsing the
                // charts.
                if (!tab.isSelected()) {
                    tab.select();
                }
                View customView = tab.getCustomView();
                if (customView instanceof HSIndexBlockView) {
                    customView.setSelected(true);
                    customView.invalidate();
                }
            }
        }
    };
    /**
     * Handles tab taps. Choosing a new tab always expands the pager onto that index. Tapping the
     * current tab again toggles the pager open or closed.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Clears the indicator on every tab first, so that only the newly selected tab's
            // indicator is on afterwards.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt == null) {
                    continue;
                }
                View customView = tabAt.getCustomView();
                if (customView instanceof HSIndexBlockView) {
                    HSIndexBlockView hsIndexBlockView = (HSIndexBlockView) customView;
                    if (hsIndexBlockView.isIndicatorOn()) {
                        hsIndexBlockView.setIndicatorOn(false);
                    }
                }
            }

            View customView = tab.getCustomView();
            if (customView instanceof HSIndexBlockView) {
                HSIndexBlockView blockView = (HSIndexBlockView) customView;
                blockView.setIndicatorOn(true);
            }

            // Polling starts only on the hidden-to-visible transition. When the pager is already
            // open, the running chain is left alone.
            if (vpContainer.getVisibility() != View.VISIBLE) {
                toggleRefresh(true);
            }
            vpContainer.setVisibility(View.VISIBLE);
            // The jump is not animated. It fires pageChangeListener, which finds the tab already
            // selected and so does not select it again.
            viewPager.setCurrentItem(tab.getPosition(), false);
            // The container is now visible, so requestIndexQuotes takes its else branch and
            // restarts the chart for this page.
            requestIndexQuotes();
            Tracking.newEvent("hs.zs.zhankai", tabLayout).send();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        // Tapping the selected tab flips the pager: visible becomes GONE and polling stops, GONE
        // becomes VISIBLE and polling starts.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            boolean visible = vpContainer.getVisibility() == View.VISIBLE;
            vpContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
            toggleRefresh(!visible);
            View customView = tab.getCustomView();
            if (customView instanceof HSIndexBlockView) {
                HSIndexBlockView hsIndexBlockView = (HSIndexBlockView) customView;
                hsIndexBlockView.setIndicatorOn(vpContainer.getVisibility() == View.VISIBLE ? true : false);
            }
            // After a collapse this takes the hidden branch, which deactivates the chart and
            // starts the P2206 loops for the rise/fall counts. After an expand it reactivates the
            // chart.
            requestIndexQuotes();
            Tracking.newEvent(vpContainer.getVisibility() == View.VISIBLE ? "hs.zs.zhankai" : "hs.zs.shouqi", tabLayout).send();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view. Both event handlers
        // therefore tolerate missing or hidden views.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_quote_cyb_index, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        // Removes the scroll listener added in initTabs so the observer stops calling into this
        // destroyed view's tab layout and arrow.
        if (tabLayout != null && scrollChangedListener != null) {
            tabLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    /**
     * initTabs runs first because the pager's touch and page-change listeners read tabLayout.
     */
    private void initViews(View root) {
        initTabs(root);
        initRiseFallBar(root);
        initViewPager(root);
        initFluctuation(root);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewPager(View root) {
        vpContainer = root.findViewById(R.id.ll_vp_container);
        viewPager = root.findViewById(R.id.index_vp);
        // A single tap on the pager opens the stock detail for the current page. Other gestures
        // return false so the pager still handles swipes.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(AppContextHolder.getAppContext(),
                    new GestureDetector.SimpleOnGestureListener(){
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    int currentItem = viewPager.getCurrentItem();
                    // Builds a neighbour list of all configured indexes with the current page as
                    // its position, so the detail screen can move between the indexes in tab
                    // order.
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    for (ConfigIndex config : indexConfigs) {
                        nearStockManager.add(config.getCodeWithMarket(), config.getName());
                    }
                    nearStockManager.setCurrentPosition(currentItem);
                    Stock stockAt = nearStockManager.getStockAt(currentItem);
                    openStockDetail(nearStockManager, stockAt);
                    Tracking.newEvent("hq.zs.click", tabLayout).send();
                    return true;
                }
                return false;
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The list is cleared before refilling so a recreated view does not append a second set of
        // charts after the first.
        chartFragments.clear();
        List<Stock> stockList = new ArrayList<>();
        for (ConfigIndex indexConfig : indexConfigs) {
            stockList.add(new Stock(indexConfig.getCodeWithMarket(), indexConfig.getName()));
            SelfStockMinuteChartFragment fragment = new SelfStockMinuteChartFragment();
            fragment.setNotifyRiseFall(true);
            fragment.setShowTextLayer(true);
            chartFragments.add(fragment);
        }
        // An adapter already attached to the pager is reused. Either way it receives the fresh
        // stock list built in the loop above.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            adapter = new HSIndexPagerAdapter(getChildFragmentManager(), chartFragments);
            viewPager.setAdapter(adapter);
        }
        if (adapter instanceof HSIndexPagerAdapter) {
            ((HSIndexPagerAdapter) adapter).setStockList(stockList);
        }
    }

    private void initTabs(View root) {
        final ImageView scrollRight = root.findViewById(R.id.iv_scroll_right);
        // Used both as the scroll step of the right-arrow button and as the base for dividing the
        // row into three tab widths.
        final int screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext());
        final View scrollRightContainer = root.findViewById(R.id.fl_iv_container);
        scrollRightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayout.smoothScrollBy(screenWidth, 0);
            }
        });
        // The row fits three tabs. With more than three indexes, the scroll-right arrow is shown
        // and its width is reserved in the tab width calculation below.
        boolean scrollable = indexConfigs.size() > 3;
        if (scrollable) {
            scrollRightContainer.setVisibility(View.VISIBLE);
        } else {
            scrollRightContainer.setVisibility(View.GONE);
        }

        tabLayout = root.findViewById(R.id.tab_index);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollHorizontally(1) is false once the row reaches its right end. At that
                // point the arrow is disabled and dimmed to 0.3 alpha until the user scrolls back.
                if (!tabLayout.canScrollHorizontally(1)) {
                    scrollRightContainer.setEnabled(false);
                    scrollRight.setAlpha(0.3f);
                } else {
                    scrollRightContainer.setEnabled(true);
                    scrollRight.setAlpha(1.0f);
                }
            }
        };
        tabLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // Clears old tabs so rebuilding the view does not duplicate them.
        tabLayout.removeAllTabs();
        // 三等分屏幕宽度，并除去两边间隔
        int margin = ScreenUtils.dpToPx(12);
        // Integer arithmetic. For example, with a 1080 px screen, and if dpToPx(12) and dpToPx(20)
        // give 36 and 60, a scrollable row gets (1080 - 60) / 3 - 72 = 268 px per tab, and a
        // non-scrollable one gets 360 - 72 = 288 px.
        int width = (screenWidth - (scrollable ? ScreenUtils.dpToPx(20) : 0)) / 3 - margin * 2;
        for (ConfigIndex indexConfig : indexConfigs) {
            TabLayout.Tab tab = tabLayout.newTab();
            HSIndexBlockView blockView = new HSIndexBlockView(getContext());
            blockView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            HSIndexBlockView.IndexData2 indexData = new HSIndexBlockView.IndexData2();
            indexData.setName(indexConfig.getName());
            // The price slot first holds the code with market. The apply*Quotes methods match
            // incoming quotes against this value and write the quote's code back into it.
            indexData.setPrice(indexConfig.getCodeWithMarket());
            blockView.setIndexData(indexData);
            tab.setCustomView(blockView);
            // Tabs are added unselected, so building the row fires no onTabSelected and does not
            // expand the pager.
            tabLayout.addTab(tab, false);
        }
    }

    private void initRiseFallBar(View root) {
        // Tapping anywhere on the bar wrapper opens a fixed in-app URL through ActivityLauncher.
        root.findViewById(R.id.rise_fall_bar_wrapper).setOnClickListener((v) -> {
            ActivityLauncher.openUrl(getContext(), "dfcft://emrn?id=nxfxb");
        });
        riseFallBar = root.findViewById(R.id.rise_fall_bar);
    }

    private void initFluctuation(View root) {
        // 波动提示区域
        View fluctuationView = root.findViewById(R.id.ll_fluctuation);
        // The strip opens FluctuationActivity. Its two text views are filled later by
        // handleDecisionResult.
        fluctuationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                startActivity(intent);

                Tracking.newEvent("hq.pkyd.dpyd", fluctuationView).send();
            }
        });
        flucTimeText = root.findViewById(R.id.tv_fluc_time);
        flucContentText = root.findViewById(R.id.tv_fluc_content);
    }

    // EventBus
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RiseFallBar.RiseFallData riseFallData){
        try {
            if (vpContainer == null || vpContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            if(riseFallData == null){
                return;
            }
            int currentItem = viewPager.getCurrentItem();
            ConfigIndex configIndex = indexConfigs.get(currentItem);
            if (!configIndex.getCodeWithMarket().equals(riseFallData.getLabel())) {
                return;
            }
            riseFallBar.postInvalidateData(riseFallData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvents result) {
        if (result == null) {
            return;
        }
        try {
            if (result.requestId == requestId) {
                handleDecisionResult(result);
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    @UiThread
    private void handleDecisionResult(ResultEvents result) {
        if (result.success && result.data instanceof BreakResponse) {
            BreakResponse responseData = (BreakResponse) result.data;
            List<DecisionItem> items = responseData.getData().getList();
            if (items != null && items.size() > 0) {
                DecisionItem itemNew = items.get(0);
                if (flucTimeText != null && flucContentText != null) {
                    flucTimeText.setText(itemNew.getTime());
                    flucContentText.setText(itemNew.getTitle());
                }
            } else {
                if (flucContentText != null) {
                    flucContentText.setText("暂无异动消息");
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
        // Only the fluctuation polling stops here. The socket jobs carry FragmentAliveLife and
        // SelfStockHelper or MarketSessionLife lives that govern them separately.
        stopRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // 先处理 viewPager 中 item active 状态
        if (viewPager != null) {
            final int currentItem = viewPager.getCurrentItem();
            // An out-of-range current item, for example with no index configs, has no chart to
            // notify; refreshData and startRefresh or stopRefresh below still run.
            SelfStockMinuteChartFragment fragment = (currentItem >= 0 && currentItem < chartFragments.size()) ? chartFragments.get(currentItem) : null;
            if (fragment != null && fragment.isAdded()) {
                fragment.setActive(active);
            }
        }
        // fragment active 后
        if (active && isAdded()) {
            refreshData();

            if (vpContainer != null && vpContainer.getVisibility() == View.VISIBLE) {
                startRefresh();
            }
        } else {
            stopRefresh();
        }
    }

    /**
     * Maps a shown or hidden pager to starting or stopping the fluctuation chain.
     */
    private void toggleRefresh(boolean active) {
        if (active) {
            startRefresh();
        } else {
            stopRefresh();
        }
    }

    /**
     * Reloads the tab quotes for all configured indexes and then the bar or chart data for the
     * current collapse state.
     */
    private void refreshData() {
        // 按市场拆分指数并请求行情
        splitIndexByMarket();
        // 拉取请求
        requestIndexQuotes();
    }

    private void startRefresh() {
        // Removing before posting keeps a single chain. The post runs the first request on the
        // next main-loop pass rather than after ten minutes.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    private void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Empty dates are ignored. Otherwise the id of the started request replaces requestId, so only
     * its answer is shown.
     */
    private void requestDecisionByDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        requestId = FluctuationApi.getInstance().getFluctuationListWithCache(time, true).requestId;
    }

    /**
     * Hidden pager: deactivate the chart and start two P2206 jobs for the Shanghai composite and
     * Shenzhen component counts. Visible pager, or no container yet: restart the current chart by
     * inactivate followed by setActive(true). Out-of-range items do nothing.
     */
    private void requestIndexQuotes() {
        if (vpContainer != null && vpContainer.getVisibility() != View.VISIBLE) {
            int currentItem = viewPager.getCurrentItem();
            SelfStockMinuteChartFragment currentFragment = currentItem < chartFragments.size() ? chartFragments.get(currentItem) : null;
            if (currentFragment != null && currentFragment.isAdded()) {
                currentFragment.inactivate();
            }
            // 行情请求接口
            TypedDataMap data = new TypedDataMap();
            data.put(P2206Protocol.stockCode, StockIndexCategories.SH_COMPOSITE.getCodeWithMarket());
            // Shared by both jobs. It reports STATE_ALIVE only while the container exists and is
            // hidden, and STATE_DEAD once the pager is expanded.
            LoopJob.Life life = new LoopJob.Life() {
                @Override
                public State checkState(LoopJob job) {
                    return vpContainer != null && vpContainer.getVisibility() != View.VISIBLE ? State.STATE_ALIVE : State.STATE_DEAD;
                }

                @Override
                protected void onStart(LoopJob job) {
                }

                @Override
                protected void onStop(LoopJob job) {
                }
            };
            SocketRequestBuilder.create(new P2206Protocol(),
                    "QuoteCYBIndexFragment_P2206_Index_SH")
                    .withRequest(data)
                    .toJobBuilder()
                    .withOwner(this)
                    .addLife(new FragmentAliveLife(this))
                    .addLife(MarketSessionLife.DEFAULT)
                    .addLife(life)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(@NonNull Job job) {
                            TypedDataMap map = job.getResponseData();
                            Short upCount = map.get(P2206Protocol.upCount);
                            Short downCount = map.get(P2206Protocol.downCount);
                            Short flatCount = map.get(P2206Protocol.flatCount);
                            shIndexData.setUpValue(upCount);
                            shIndexData.setDownValue(downCount);
                            shIndexData.setFlatValue(flatCount);
                            // Called after every Shanghai reply. It shows nothing until the
                            // Shenzhen counts have also arrived with a non-zero total.
                            mergeIndexData(shIndexData, szIndexData);
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(@NonNull Job job) {
                            Logger3.logError("QuoteCYBIndexFragment", "request indexData onFail 5068.");
                        }
                    })
                    .build()
                    .start();

            // Switches the same request map to the Shenzhen component index for the second job.
            data.put(P2206Protocol.stockCode, StockIndexCategories.SZ_COMPONENT.getCodeWithMarket());
            SocketRequestBuilder.create(new P2206Protocol(),
                    "QuoteCYBIndexFragment_P2206_Index_SZ")
                    .withRequest(data)
                    .toJobBuilder()
                    .withOwner(this)
                    .addLife(new FragmentAliveLife(this))
                    .addLife(MarketSessionLife.DEFAULT)
                    .addLife(life)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(@NonNull Job job) {
                            TypedDataMap map = job.getResponseData();
                            Short upCount = map.get(P2206Protocol.upCount);
                            Short downCount = map.get(P2206Protocol.downCount);
                            Short flatCount = map.get(P2206Protocol.flatCount);
                            szIndexData.setUpValue(upCount);
                            szIndexData.setDownValue(downCount);
                            szIndexData.setFlatValue(flatCount);
                            // Either reply can arrive first. Each one re-merges with the latest
                            // stored counts from the other market.
                            mergeIndexData(shIndexData, szIndexData);
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(@NonNull Job job) {
                            Logger3.logError("QuoteCYBIndexFragment", "request indexData onFail 5068.");
                        }
                    })
                    .build()
                    .start();
        } else {
            if(viewPager == null){
                return;
            }
            final int currentItem = viewPager.getCurrentItem();
            if (currentItem < 0 || currentItem >= chartFragments.size()) {
                return;
            }
            SelfStockMinuteChartFragment fragment = chartFragments.get(currentItem);
            if (fragment != null && fragment.isAdded()) {
                fragment.inactivate();
                // Deactivating before activating makes the chart restart its data flow even if it
                // was already active.
                fragment.setActive(true);
            }
        }
    }

    /**
     * Sums the two markets' counts into a new object for the bar. If either side's up + down +
     * flat is 0, nothing is drawn. Example: Shanghai 1200/800/100 and Shenzhen 1500/900/200 give
     * up 2700, down 1700, flat 300.
     */
    private void mergeIndexData(RiseFallBar.RiseFallData upData, RiseFallBar.RiseFallData downData) {
        if (upData.getFlatValue() + upData.getDownValue() + upData.getUpValue() == 0) {
            return;
        }
        if (downData.getFlatValue() + downData.getDownValue() + downData.getUpValue() == 0) {
            return;
        }
        RiseFallBar.RiseFallData riseFallData = new RiseFallBar.RiseFallData();
        riseFallData.setFlatValue(upData.getFlatValue() + downData.getFlatValue());
        riseFallData.setDownValue(upData.getDownValue() + downData.getDownValue());
        riseFallData.setUpValue(upData.getUpValue() + downData.getUpValue());
        if (riseFallBar != null) {
            riseFallBar.postInvalidateData(riseFallData);
        }
    }

    /**
     * Codes containing a market separator go to requestWindowsIndexes (P5502). The rest go to
     * requestLinuxIndexes (P5068). An empty group sends no request.
     */
    private void splitIndexByMarket() {
        List<String> linuxIndex = new ArrayList<>();
        List<String> windowsIndex = new ArrayList<>();
        for (ConfigIndex indexConfig : indexConfigs) {
            String codeWithMarket = indexConfig.getCodeWithMarket();
            if (StockMarketUtil.hasSeparator(codeWithMarket)) {
                windowsIndex.add(codeWithMarket);
            } else {
                linuxIndex.add(codeWithMarket);
            }
        }
        requestWindowsIndexes(windowsIndex);
        requestLinuxIndexes(linuxIndex);
    }

    /**
     * Asks for all given codes in one page, starting at position 0 with requestCount equal to the
     * code count, with code, name, amount, change, percent and decimal fields.
     */
    private void requestWindowsIndexes(List<String> indexArray) {
        // 不请求指数，不请求协议
        if (indexArray == null || indexArray.isEmpty()) {
            return;
        }
        TypedDataMap map = new TypedDataMap();
        map.put(Protocol5502Keys.pageIndex, 0);
        map.put(Protocol5502Keys.startPosition, 0);
        map.put(Protocol5502Keys.sortType, SortType.DESC);
        map.put(Protocol5502Keys.sortFieldValue, 0);
        map.put(Protocol5502Keys.requestCount, indexArray.size());
        map.put(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code,
                Protocol5501Keys.name,
                Protocol5501Keys.amount,
                Protocol5501Keys.changePct,
                Protocol5501Keys.change,
                Protocol5501Keys.priceDecimal,
                Protocol5501Keys.displayDecimal
        });
        map.put(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        map.put(Protocol5502Keys.codeArray, indexArray.toArray(new String[0]));
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteCYBIndexFragment-P5502-Windows-Index")
                .withRequest(map)
                .toJobBuilder()
                .withOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(SelfStockHelper.resolveSubscribeLife(indexArray))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(@NonNull Job job) {
                        // Rows arrive in resultList and are matched to tabs by code.
                        List<TypedDataMap> list = job.getResponseData().get(Protocol5502Keys.resultList);
                        applyWindowsQuotes(list);
                    }
                })
                .build()
                .start();
    }

    /**
     * Same idea as the P5502 request but with P5068 fields. Counts and positions are shorts, so
     * the code count is cast and would wrap above Short.MAX_VALUE.
     */
    private void requestLinuxIndexes(List<String> indexArray) {
        // 不请求指数，不请求协议
        if (indexArray == null || indexArray.isEmpty()) {
            return;
        }
        TypedDataMap map = new TypedDataMap();
        map.put(P5068Fields.requestId, 0);
        map.put(P5068Fields.backup, 0);
        map.put(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        map.put(P5068Fields.sortFieldValue, (short) 0);
        map.put(P5068Fields.sortType, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
        map.put(P5068Fields.startPosition, (short) 0);
        map.put(P5068Fields.requestCount, (short) indexArray.size());
        map.put(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.changePct
        });
        map.put(P5068Fields.selfStockCodeArray, indexArray.toArray(new String[0]));
        SocketRequestBuilder.create(new P5068Fields(),
                "QuoteCYBIndexFragment-P5068-Linux-Index")
                .withRequest(map)
                .toJobBuilder()
                .withOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(SelfStockHelper.resolveSubscribeLife(indexArray))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(@NonNull Job job) {
                        // Rows arrive in tableData and are matched to tabs by code.
                        List<TypedDataMap> list = job.getResponseData().get(P5068Fields.tableData);
                        applyLinuxQuotes(list);
                    }
                })
                .build()
                .start();
    }

    /**
     * For each quote row, the tabs are scanned in order and the first block view whose code
     * matches is updated, then the scan breaks. Rows with no matching tab are ignored.
     */
    private void applyLinuxQuotes(List<TypedDataMap> quotes) {
        if (quotes == null || quotes.size() == 0) {
            return;
        }
        for (int index = 0; index < quotes.size(); index++) {
            TypedDataMap indexQuote = quotes.get(index);
            String code = indexQuote.get(P5068Fields.code);
            for (int position = 0; position < tabLayout.getTabCount(); position++) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab == null) {
                    continue;
                }
                View customView = tab.getCustomView();
                if (!(customView instanceof HSIndexBlockView)) {
                    continue;
                }
                HSIndexBlockView blockView = (HSIndexBlockView) customView;
                HSIndexBlockView.IndexData2 blockViewIndexData = blockView.getIndexData();
                if (blockViewIndexData == null) {
                    continue;
                }
                // BI0804 的行情对应 szStockConnect 指数
                if (!(code.equals(blockViewIndexData.getPrice())
                        || (
                                "BI0804".equals(code)
                                    && StockIndexCategories.SZ_CONNECT.getCodeWithMarket().equals(blockViewIndexData.getPrice())
                        ))) {
                    continue;
                }

                String name = indexQuote.get(P5068Fields.name);
                Integer lastPrice = indexQuote.get(P5068Fields.lastPrice);
                Integer change = indexQuote.get(P5068Fields.change);
                Integer changePct = indexQuote.get(P5068Fields.changePct);
                Short decimalNum = indexQuote.get(P5068Fields.decimalNum);

                // A last price of 0 turns price, change and percent into dashes. Otherwise price
                // and change use the row's decimal count, and percent uses two decimals plus a
                // percent sign.
                String tempLastPrice = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
                String tempChange = (lastPrice == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimalNum, decimalNum);
                String tempChangePct = (lastPrice == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePct, 2, 2) + "%";

                blockViewIndexData.setName(name);
                blockViewIndexData.setPrice(code);
                blockViewIndexData.setDelta(tempChange);
                blockViewIndexData.setChange(tempLastPrice);
                blockViewIndexData.setChangePercent(tempChangePct);
                blockViewIndexData.setTrend(change);
                blockView.setIndexData(blockViewIndexData);
                break;
            }
        }
    }

    /**
     * Same matching loop as applyLinuxQuotes for P5502 rows, with no code alias.
     */
    private void applyWindowsQuotes(List<TypedDataMap> quotes) {
        if (quotes == null || quotes.size() == 0) {
            return;
        }
        for (int i = 0; i < quotes.size(); i++) {
            TypedDataMap indexQuote = quotes.get(i);
            String code = indexQuote.get(Protocol5501Keys.code);
            for (int position = 0; position < tabLayout.getTabCount(); position++) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab == null) {
                    continue;
                }
                View customView = tab.getCustomView();
                if (!(customView instanceof HSIndexBlockView)) {
                    continue;
                }
                HSIndexBlockView blockView = (HSIndexBlockView) customView;
                HSIndexBlockView.IndexData2 blockViewIndexData = blockView.getIndexData();
                if (blockViewIndexData == null) {
                    continue;
                }

                if (!code.equals(blockViewIndexData.getPrice())) {
                    continue;
                }

                String name = indexQuote.get(Protocol5501Keys.name);
                Long amount = indexQuote.get(Protocol5501Keys.amount);
                Integer change = indexQuote.get(Protocol5501Keys.change);
                Integer changePct = indexQuote.get(Protocol5501Keys.changePct);
                Short amountDecimal = indexQuote.get(Protocol5501Keys.displayDecimal);
                Short priceDecimal = indexQuote.get(Protocol5501Keys.priceDecimal);

                // Here a zero amount selects the dash for all three values. Amount and change are
                // formatted with the row's price and display decimals.
                String tempAmount = amount == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(amount, priceDecimal, amountDecimal);
                String tempChange = (amount == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, priceDecimal, amountDecimal);
                String tempChangePct = (amount == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePct, 2, 2) + "%";

                blockViewIndexData.setName(name);
                blockViewIndexData.setPrice(code);
                blockViewIndexData.setDelta(tempChange);
                blockViewIndexData.setChange(tempAmount);
                blockViewIndexData.setChangePercent(tempChangePct);
                blockViewIndexData.setTrend(change);
                blockView.setIndexData(blockViewIndexData);
                break;
            }
        }
    }

    /**
     * Does nothing without a stock that has a non-blank code and name. Otherwise it starts the
     * stock activity by class name, passing the stock and the neighbour manager as serializable
     * extras.
     */
    private void openStockDetail(NearStockManager nearStockManager, Stock stock) {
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
