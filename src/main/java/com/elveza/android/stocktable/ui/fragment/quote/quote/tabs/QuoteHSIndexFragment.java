/*
 * Shows the user's followed Shanghai/Shenzhen indexes as a horizontal row of tiles, plus two fixed
 * action tiles. Below the row sits a collapsible pager with one minute-chart fragment per index.
 * Tab positions and pager positions line up because both are built from `indexes` in the same
 * order. Selecting a tile expands the pager and switches to its page, and reselecting it toggles
 * collapse. While collapsed, two looping socket jobs fetch up/down/flat counts and merge them into
 * the rise-fall bar. While expanded and active, a ten-minute ticker refreshes the fluctuation
 * summary. `setActive` drives the refresh calls, and `onActivityCreated` must bind views before
 * the tabs are built.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.position.ADBeanSelfStock;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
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
import com.elveza.android.stocktable.activity.EditConcernedIndexActivity;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.HSIndexPagerAdapter;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.category.StockIndexCategories;
import com.elveza.android.stocktable.ui.fragment.decision.fluctuation.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.ResultEvents;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.ADConfigButton;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.ui.RiseFallBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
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

import skin.lib.SkinTheme;

/**
 * 报价 - 沪深指数分页
 */
public class QuoteHSIndexFragment extends QuoteTabBaseFragment {

    /** 广告变更广播action */
    private static final String adRefreshAction = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", new ADBeanSelfStock.Args().getCacheKey());

    /** 涨跌家数展示条 */
    private RiseFallBar riseFallBar;
    /** 指数列表 */
    private TabLayout tabLayout;
    /**
     * Created in `bindViews` and kept here so `onDestroyView` can detach it from the tab row's
     * `ViewTreeObserver`; after that a newly created view registers a fresh listener and the old
     * one no longer fires.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /** 异动简介 */
    private TextView fluctuationContent;
    /** 异动时间 */
    private TextView fluctuationTime;

    /** viewpager */
    private ViewPager viewPager;
    /** viewpager的容器 */
    private View vpContainer;
    private final int defaultMode = 1;
    /** 正在请求的异动的请求id */
    private int pendingRequestId = Integer.MIN_VALUE;

    /**
     * Main-looper handler shared by the fluctuation ticker and the scroll-stop debounce, so both
     * runnables run on the UI thread and can be cancelled with `removeCallbacks`.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling ticker. Each run requests the fluctuation list for today and then posts
     * itself again. `stopDateTicker` cancels the chain by removing this same `Runnable` instance.
     */
    private final Runnable dateRefreshTask = new Runnable() {
        @Override
        public void run() {
            // The date is taken from the device clock in the default time zone as eight digits,
            // year-month-day, which is the form `requestDecision` passes on.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String date = sdf.format(Calendar.getInstance().getTime());
            requestDecision(date);
            // 10 * 60 * 1000 = 600000 ms, so the list is re-requested every ten minutes. The
            // request is sent first, so the next run is queued only after this one has gone out.
            handler.postDelayed(this, 10 * 60 * 1000);
        }
    };

    /** 上次TabLayout滚动的X位置，未记录为-1 */
    private float lastScrollX = -1;
    /** TabLayout滚动停止回调 */
    private final Runnable scrollStopTask = new Runnable() {
        @Override
        public void run() {
            // -1 means no scroll start has been captured since the last stop. The scroll listener
            // reposts this task on every scroll event, so it runs 200 ms after scrolling pauses.
            if (lastScrollX == -1) return;
            if (tabLayout != null) {
                float c = tabLayout.getScrollX();
                // Compares the scroll offset when scrolling stopped with the offset captured at
                // its start. For example, start 300 and stop 0 gives c < last and a left-roll
                // event. Equal offsets send nothing.
                if (c < lastScrollX) {
                    //左滑
                    Tracking.newEvent("hq.zs.leftroll", tabLayout).send();
                } else if (c > lastScrollX) {
                    //右滑
                    Tracking.newEvent("hq.zs.rightroll", tabLayout).send();
                }
            }
            // Reset so the next scroll run captures a new starting offset.
            lastScrollX = -1;
        }
    };

    /**
     * Latest counts from the two P2206 jobs. Each callback fills only its own holder, and
     * `mergeAndShowBar` sums both holders before drawing the bar.
     */
    private final RiseFallBar.RiseFallData shData = new RiseFallBar.RiseFallData();
    private final RiseFallBar.RiseFallData szData = new RiseFallBar.RiseFallData();
    
    /** index的数据，和fragment是一一对应的 */
    private final List<ConfigIndex> indexes = new ArrayList<>();
    /** K线图列表 */
    private final ArrayList<SelfStockMinuteChartFragment> chartFragments = new ArrayList<>();

    /** k线的选中事件监听 */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab row in step with swipes. `tab.select()` fires `onTabSelected`, which
            // calls `setCurrentItem` with the same position, so no further page change follows.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                // Skipping an already selected tab avoids re-dispatching the selection when the
                // page change itself came from `onTabSelected`.
                if (!tab.isSelected()) {
                    tab.select();
                }
                // Only index tiles are `HSIndexBlockView`s; the two action tiles are plain
                // `TextView`s and are left alone.
                View v = tab.getCustomView();
                if (v instanceof HSIndexBlockView) {
                    v.setSelected(true);
                    v.invalidate();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /** tab的选中事件监听 */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The last two tabs are actions rather than indexes. They return early so indicators,
            // the pager and the quote requests are not touched.
            if (handleSpecialTab(tab)) {
                return;
            }

            //先把其他选中状态都取消
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab t = tabLayout.getTabAt(i);
                if (t != null) {
                    View v = t.getCustomView();
                    if (v instanceof HSIndexBlockView) {
                        HSIndexBlockView b = (HSIndexBlockView) v;
                        if (b.isIndicatorOn()) {
                            b.setIndicatorOn(false);
                        }
                    }
                }
            }

            View v = tab.getCustomView();
            if (v instanceof HSIndexBlockView) {
                HSIndexBlockView b = (HSIndexBlockView) v;
                b.setIndicatorOn(true);
            }
            // The ticker is started only on the collapsed-to-expanded transition. When the pager
            // is already expanded the ticker is already running, and restarting it would only
            // trigger an extra immediate request.
            boolean fluctuationChanged = vpContainer.getVisibility() != View.VISIBLE;
            if (fluctuationChanged) {
                setFluctuationVisible(true);
            }
            vpContainer.setVisibility(View.VISIBLE);
            // Tab index equals page index because both lists come from `indexes`. Passing false
            // switches the page without animation.
            viewPager.setCurrentItem(tab.getPosition(), false);
            // The container is visible at this point, so this restarts the current chart instead
            // of the count loop. The loop life of any running P2206 jobs now reports them dead.
            requestIndexQuotes();

            Tracking.newEvent("hs.zs.zhankai", tabLayout).send();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (handleSpecialTab(tab)) {
                return;
            }

            // Reselecting toggles the pager. If it was visible it becomes GONE and the ticker
            // stops; if it was gone it becomes visible and the ticker starts.
            boolean shrink = vpContainer.getVisibility() == View.VISIBLE;
            vpContainer.setVisibility(shrink ? View.GONE : View.VISIBLE);
            setFluctuationVisible(!shrink);
            View v = tab.getCustomView();
            if (v instanceof HSIndexBlockView) {
                HSIndexBlockView b = (HSIndexBlockView) v;
                // The indicator follows the new expanded state rather than the selection, so a
                // collapsed pager leaves the tab selected but without an indicator.
                b.setIndicatorOn(vpContainer.getVisibility() == View.VISIBLE);
            }
            // After collapsing, this starts the looping P2206 count requests. After expanding, it
            // refreshes the visible chart.
            requestIndexQuotes();

            // The tracked event name reflects the state after the toggle.
            Tracking.newEvent(vpContainer.getVisibility() == View.VISIBLE ? "hs.zs.zhankai" : "hs.zs.shouqi", tabLayout).send();
        }

        private boolean handleSpecialTab(TabLayout.Tab tab) {
            int idx = tab.getPosition();
            // `reloadIndexTabs` appends "更多" then "定制" after the N index tiles. With 5 indexes,
            // tabs 0–4 are indexes, tab 5 is "更多" (count − 2) and tab 6 is "定制" (count − 1).
            if (idx == tabLayout.getTabCount() - 1) {
                //“定制”按钮
                Intent intent = new Intent(getContext(), EditConcernedIndexActivity.class);
                // Request code 1 is matched in `onActivityResult`, which rebuilds the tabs on
                // `RESULT_OK`.
                startActivityForResult(intent, 1);

                Tracking.newEvent("hq.zs.set", tabLayout).send();
                return true;
            } else if (idx == tabLayout.getTabCount() - 2) {
                //"更多"按钮
                CustomURL.handle(QuoteListActivity.quoteListUri("/hsindex"));
                Tracking.newEvent("hq.zs.more", tabLayout).send();
                return true;
            } else {
                return false;
            }
        }
    };

    /** 标志位：当前关注的指数有没有变化过，如果有，需要返回前台的时候刷新整个tab布局 */
    private boolean indexChanged = false;

    /** 广告刷新和关注指数变化的广播接收器 */
    private final BroadcastReceiver indexChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An ad-data broadcast updates the ad button at once. An index-change broadcast only
            // sets `indexChanged`, and `onResume` acts on it.
            String action = intent.getAction();
            if (adRefreshAction.equals(action)) {
                //广告请求返回的广播
                refreshAd();
            } else if ("action_hs_index_changed".equals(action)) {
                indexChanged = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in `onCreate` and unregistered in `onDestroy`, so events can arrive while no
        // view exists. The event handlers therefore null-check the views they use.
        EventBus.getDefault().register(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(adRefreshAction);
        intentFilter.addAction("action_hs_index_changed");
        // Local broadcast receiver for both actions. It is paired with `unregisterReceiver` in
        // `onDestroy`.
        LocalBroadcastUtil.registerReceiver(getContext(), indexChangedReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_quote_hs_index, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        if (rootView == null) {
            return;
        }

        // Must precede `reloadIndexTabs`, which dereferences `viewPager` and `tabLayout` that are
        // only assigned here.
        bindViews(rootView);

        reloadIndexTabs();
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listener that captures this view's widgets, so the observer does not
        // keep calling into views being torn down.
        if (tabLayout != null && scrollChangedListener != null) {
            tabLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View rootView) {
        rootView.findViewById(R.id.rise_fall_bar_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openUrl(getContext(), "dfcft://emrn?id=nxfxb");
            }
        });

        riseFallBar = (RiseFallBar)rootView.findViewById(R.id.rise_fall_bar);

        ImageView scrollRight = (ImageView)rootView.findViewById(R.id.iv_scroll_right);
        tabLayout = (TabLayout)rootView.findViewById(R.id.tab_index);
        {
            // w is the screen width minus 20dp. Tapping the right arrow scrolls the tab row by
            // about one screen of tiles.
            int w = AppContextHolder.get().getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(20.0f);
            View rightContainer = rootView.findViewById(R.id.fl_iv_container);
            rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabLayout.smoothScrollBy(w, 0);
                }
            });
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // `canScrollHorizontally(1)` is false once the row reaches its right end. The
                    // arrow is then disabled and dimmed to alpha 0.3 until the row scrolls back.
                    if (!tabLayout.canScrollHorizontally(1)) {
                        rightContainer.setEnabled(false);
                        scrollRight.setAlpha(0.3f);
                    } else {
                        rightContainer.setEnabled(true);
                        scrollRight.setAlpha(1f);
                    }

                    //记录滚动方向
                    if (lastScrollX == -1) {
                        lastScrollX = tabLayout.getScrollX();
                    }
                    // Debounce: every scroll event pushes the stop task back 200 ms, so it runs
                    // once per pause in scrolling.
                    handler.removeCallbacks(scrollStopTask);
                    handler.postDelayed(scrollStopTask, 200);
                }
            };
            tabLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        vpContainer = rootView.findViewById(R.id.ll_vp_container);
        View fluctuation = rootView.findViewById(R.id.ll_fluctuation);
        fluctuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                startActivity(intent);
                Tracking.newEvent("hq.pkyd.dpyd", fluctuation).send();
            }
        });
        fluctuationTime = (TextView) rootView.findViewById(R.id.tv_fluc_time);
        fluctuationContent = (TextView) rootView.findViewById(R.id.tv_fluc_content);

        viewPager = (ViewPager)rootView.findViewById(R.id.index_vp);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Reports only single taps. Drags make `onTouch` return false, so the `ViewPager`
            // still receives swipes.
            GestureDetector gestureDetector = new GestureDetector(AppContextHolder.get(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    //跳转股票详情
                    int position = viewPager.getCurrentItem();

                    // Passes every followed index in tab order, together with the current page
                    // position, to the detail screen.
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    for (ConfigIndex index : indexes) {
                        nearStockManager.add(index.getCodeWithMarket(), index.getName());
                    }
                    nearStockManager.setCurrentPosition(position);

                    // The tapped stock is the entry at the pager's current position.
                    // `openStockDetail` does nothing if its code or name is blank.
                    Stock clickStock = nearStockManager.getStockAt(position);
                    openStockDetail(nearStockManager, clickStock);

                    Tracking.newEvent("hq.zs.click", tabLayout).send();
                    return true;
                }
                return false;
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Rebuilds everything from `ConcernedIndexManager`. New chart fragments are created on each
     * call. The adapter is created only the first time; later calls just hand it the new stock
     * list.
     */
    private void reloadIndexTabs() {
        indexes.clear();
        indexes.addAll(ConcernedIndexManager.getConcernedHsIndexes());

        chartFragments.clear();
        // `stockList`, `chartFragments` and `indexes` share one order, so position i means the
        // same index in all three.
        List<Stock> stockList = new ArrayList<>(indexes.size());
        for (ConfigIndex index : indexes) {
            stockList.add(new Stock(index.getCodeWithMarket(), index.getName()));

            SelfStockMinuteChartFragment fragment = new SelfStockMinuteChartFragment();
            fragment.setNotifyRiseFall(true);
            fragment.setShowTextLayer(true);
            chartFragments.add(fragment);
        }

        // The pager keeps its adapter across reloads. Only a missing adapter triggers construction
        // with the fragment list.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            adapter = new HSIndexPagerAdapter(getChildFragmentManager(), chartFragments);
            viewPager.setAdapter(adapter);
        }
        if (adapter instanceof HSIndexPagerAdapter) {
            ((HSIndexPagerAdapter)adapter).setStockList(stockList);
        }


        // Clears all tabs, including the two action tiles, before re-adding them, so repeated
        // reloads never duplicate tiles.
        tabLayout.removeAllTabs();
        // Fits three tiles per screen: (screen width − 20dp) / 3 − 2 × 12dp. For example, 1080 px
        // at 3x density gives (1080 − 60) / 3 − 72 = 268 px per tile.
        int tabWidth = (AppContextHolder.get().getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(20.0f)) / 3 - ScreenUtils.dpToPx(12.0f) * 2;
        for (ConfigIndex index : indexes) {
            TabLayout.Tab tab = tabLayout.newTab();
            HSIndexBlockView v = new HSIndexBlockView(getContext());
            // A height of -1 is `MATCH_PARENT`, so tiles fill the row height.
            v.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, -1));
            HSIndexBlockView.IndexData2 data = new HSIndexBlockView.IndexData2();
            data.setName(index.getName());
            // Until quotes arrive, the tile's price slot holds the index code. Both apply methods
            // find a tile by comparing an incoming code with `getPrice()`.
            data.setPrice(index.getCodeWithMarket());
            v.setIndexData(data);
            tab.setCustomView(v);
            // Adding with false leaves the tab unselected, so rebuilding does not fire
            // `onTabSelected` or expand the pager.
            tabLayout.addTab(tab, false);
        }
        //更多
        {
            // These two tiles must stay last. `handleSpecialTab` and `reSkin` locate them by
            // counting from the end.
            TabLayout.Tab tab = tabLayout.newTab();

            TextView tv = new TextView(getContext());
            tv.setText("更多");
            tv.setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getSkinDrawable(R.drawable.ic_index_more), null, null);
            tv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            tv.setGravity(Gravity.CENTER);
            tab.setCustomView(tv);
            tabLayout.addTab(tab, false);
        }
        //定制
        {
            TabLayout.Tab tab = tabLayout.newTab();

            TextView tv = new TextView(getContext());
            tv.setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getSkinDrawable(R.drawable.ic_index_setting), null, null);
            tv.setText("定制");
            tv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            tv.setGravity(Gravity.CENTER);
            tab.setCustomView(tv);
            tabLayout.addTab(tab, false);
        }
    }

    /** 涨跌家数的数据来了 */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RiseFallBar.RiseFallData riseFallData) {
        try {
            // The bar follows the current chart only while expanded. When collapsed it shows the
            // merged counts from the P2206 loop instead.
            if (vpContainer == null || vpContainer.getVisibility() != View.VISIBLE) {
                //收起状态，不响应
                return;
            }

            if (riseFallData == null) return;
            // An out-of-range position makes `indexes.get` throw. The exception is swallowed by
            // the catch below, so stale or early events are dropped.
            int position = viewPager.getCurrentItem();
            // Events whose label is not the code of the index on the current page are ignored, so
            // counts for other indexes never reach the bar.
            if (!indexes.get(position).getCodeWithMarket().equals(riseFallData.getLabel())) {
                //不是当前选中的指数的数据
                return;
            }

            // This handler runs on the posting thread (`ThreadMode.POSTING`), and the bar is
            // updated through its `postInvalidateData` call.
            riseFallBar.postInvalidateData(riseFallData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 异动的信息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvents event) {
        if (event == null) {
            return;
        }

        try {
            // Only the response to the most recent `requestDecision` is shown. Replies to earlier
            // requests carry other ids and are ignored.
            if (event.requestId == pendingRequestId) {
                applyDecisionData(event);
            }
        }catch (Exception e){
            Logger3.logException(e);
        }
    }

    @UiThread
    private void applyDecisionData(ResultEvents event) {
        // On success with a `BreakResponse`, shows the first item's time and title. An empty or
        // null list shows a dash and the "no fluctuation" text. A failure or other data type
        // leaves the texts unchanged.
        if (event.success) {
            Object obj = event.data;
            if (obj instanceof BreakResponse) {
                BreakResponse breakResponse = (BreakResponse) obj;
                // A null `getData()` throws here, and the catch in `onEvent` logs it.
                List<DecisionItem> items = breakResponse.getData().getList();
                if (null != items && items.size() > 0) {
                    DecisionItem item = items.get(0);
                    if (fluctuationTime != null && fluctuationContent != null) {
                        fluctuationTime.setText(item.getTime());
                        fluctuationContent.setText(item.getTitle());
                    }
                } else{
                    if (fluctuationTime != null && fluctuationContent != null) {
                        fluctuationTime.setText(DataFormatter.SYMBOL_DASH);
                        fluctuationContent.setText("暂无异动消息");
                    }
                }
            }
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (tabLayout != null) {
            // The two action tiles were tinted with skin colours and drawables when built, so they
            // are re-tinted here. Index tiles are not touched.
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 2);
            if (tab != null && tab.getCustomView() instanceof TextView) {
                ((TextView) tab.getCustomView()).setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                ((TextView) tab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getSkinDrawable(R.drawable.ic_index_more), null, null);
            }

            tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
            if (tab != null && tab.getCustomView() instanceof TextView) {
                ((TextView) tab.getCustomView()).setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                ((TextView) tab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getSkinDrawable(R.drawable.ic_index_setting), null, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the index change flagged by the broadcast, rebuilding tiles and charts once on
        // return to the foreground.
        if (indexChanged) {
            indexChanged = false;
            reloadIndexTabs();
        }

        // Re-entering `setActive(true)` restarts the chart, the quote requests, the ad and, if
        // expanded, the ticker after a pause.
        if (isActive())
            setActive(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // `onPause` stops the ticker; `setActive(true)` on resume starts it again if the pager is
        // expanded.
        stopDateTicker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(getContext(), indexChangedReceiver);
        // The date ticker was already cancelled in `onPause`; only the scroll debounce can still
        // be pending here.
        handler.removeCallbacks(scrollStopTask);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            // Bounds-checked against `chartFragments`, because the pager position may refer to a
            // page that no longer exists after a reload.
            SelfStockMinuteChartFragment fragment = (position >= 0 && position < chartFragments.size()) ? chartFragments.get(position) : null;
            // A chart fragment the pager has not attached yet is skipped.
            if (fragment != null && fragment.isAdded()) {
                fragment.setActive(active);
            }
        }

        // Refreshes only when active and attached. The ticker runs only while the pager is
        // expanded; every other case stops it.
        if (active && isAdded()) {
            refreshAd();
            refreshData();
            //动态控制异动的timer
            if (vpContainer != null && vpContainer.getVisibility() == View.VISIBLE){
                startDateTicker();
            }
        } else {
            stopDateTicker();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the "定制" tile. A cancelled edit leaves the tabs as they are.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadIndexTabs();
        }
    }

    /**
     * Ties the fluctuation ticker to pager visibility: expanded starts it, collapsed stops it.
     */
    private void setFluctuationVisible(boolean visible) {
        if (visible) {
            startDateTicker();
        } else {
            stopDateTicker();
        }
    }

    /**
     * `splitIndexCodes` fetches tile quotes for all followed indexes. `requestIndexQuotes` then
     * drives either the visible chart or the collapsed count loop.
     */
    private void refreshData() {
        //判断类型
        splitIndexCodes();
        //指数数据
        requestIndexQuotes();
    }

    private void startDateTicker() {
        // Removing before posting means repeated starts never queue two chains. The first request
        // goes out on the next main-loop turn.
        handler.removeCallbacks(dateRefreshTask);
        handler.post(dateRefreshTask);
    }

    private void stopDateTicker() {
        handler.removeCallbacks(dateRefreshTask);
    }

    private void requestDecision(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // Stores the id of the latest request. `onEvent(ResultEvents)` applies only the result
        // carrying this id.
        pendingRequestId = FluctuationApi.getInstance().getFluctuationListWithCache(date, true).requestId;
    }

    /** 请求指数数据 */
    private void requestIndexQuotes() {
        // Expanded path, also taken before views are bound: the current chart is restarted with
        // `inactivate` followed by `setActive(true)`, and no count jobs are sent.
        if (vpContainer == null || vpContainer.getVisibility() == View.VISIBLE) {
            //K线刷新
            if (viewPager == null) return;
            int position = viewPager.getCurrentItem();
            if (position < 0 || position >= chartFragments.size()) return;
            SelfStockMinuteChartFragment fragment = chartFragments.get(position);
            if (fragment != null && fragment.isAdded()) {
                fragment.inactivate();
                fragment.setActive(true);
            }
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        // Collapsed path: the visible chart stops updating while the bar is fed by the loop below.
        SelfStockMinuteChartFragment currentFragment = currentItem < chartFragments.size() ? chartFragments.get(currentItem) : null;
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.inactivate();
        }

        //获取涨跌情况
        TypedDataMap params = new TypedDataMap();
        params.put2(P2206Protocol.code, StockIndexCategories.SH_COMPOSITE.getCodeWithMarket());

        // 收起状态时才循环请求
        final LoopJob.Life loopLife = new LoopJob.Life() {
            @Override
            public State getState(LoopJob job) {
                if (vpContainer != null && vpContainer.getVisibility() != View.VISIBLE) {
                    return State.STATE_ALIVE;
                }
                return State.STATE_DEAD;
            }

            @Override
            protected void onAlive(LoopJob job) {

            }

            @Override
            protected void onDead(LoopJob job) {

            }
        };
        SocketRequestBuilder
                .create(new P2206Protocol(), "QuoteHSIndexFragment_P2206_Index_SH")
                .params(params)
                .build()
                .bindTo(this)
                .life(new FragmentAliveLife(this))
                .marketLife(MarketSessionLife.DEFAULT)
                .addLife(loopLife)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap datamap = job.getResponse();
                        final Short upCount = datamap.get(P2206Protocol.upCount);
                        Short downCount = datamap.get(P2206Protocol.downCount);
                        Short flatCount = datamap.get(P2206Protocol.flatCount);

                        // Only the SH holder changes here. The bar updates once the SZ holder also
                        // has a nonzero total.
                        shData.setUpValue(upCount);
                        shData.setDownValue(downCount);
                        shData.setFlatValue(flatCount);
                        mergeAndShowBar(shData, szData);
                    }
                })
                .async().start();

        // The same params map is reused with the second index code for the SZ request.
        params.put2(P2206Protocol.code, StockIndexCategories.SZ_COMPONENT.getCodeWithMarket());
        SocketRequestBuilder
                .create(new P2206Protocol(), "QuoteHSIndexFragment_P2206_Index_SZ")
                .params(params)
                .build()
                .bindTo(this)
                .life(new FragmentAliveLife(this))
                .marketLife(MarketSessionLife.DEFAULT)
                .addLife(loopLife)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap datamap = job.getResponse();
                        Short upCount = datamap.get(P2206Protocol.upCount);
                        Short downCount = datamap.get(P2206Protocol.downCount);
                        Short flatCount = datamap.get(P2206Protocol.flatCount);
                        // Mirrors the SH callback with the SZ holder. Whichever reply arrives
                        // second completes the merge.
                        QuoteHSIndexFragment.this.szData.setUpValue(upCount);
                        QuoteHSIndexFragment.this.szData.setDownValue(downCount);
                        QuoteHSIndexFragment.this.szData.setFlatValue(flatCount);
                        mergeAndShowBar(shData, QuoteHSIndexFragment.this.szData);
                    }
                })
                .async().start();
    }

    private void mergeAndShowBar(RiseFallBar.RiseFallData shData, RiseFallBar.RiseFallData szData) {
        // A zero total on either side means that side has not reported yet, so nothing is drawn.
        // For example, SH 1200/800/100 and SZ 1500/900/120 give up 2700, down 1700, flat 220.
        if (shData.getFlatValue() + shData.getDownValue() + shData.getUpValue() == 0) {
            return;
        }
        if (szData.getFlatValue() + szData.getDownValue() + szData.getUpValue() == 0) {
            return;
        }
        // A new object is handed to the bar, so later updates to the two holders do not change
        // what the bar was given.
        RiseFallBar.RiseFallData dataCopy = new RiseFallBar.RiseFallData();
        dataCopy.setFlatValue(shData.getFlatValue() + szData.getFlatValue());
        dataCopy.setDownValue(shData.getDownValue() + szData.getDownValue());
        dataCopy.setUpValue(shData.getUpValue() + szData.getUpValue());
        if (riseFallBar != null) {
            riseFallBar.postInvalidateData(dataCopy);
        }
    }

    /**
     * Codes containing a market separator go to the sorted P5502 request (named "windows" here);
     * the others go to P5068 ("linux"). Each list is sent only if it is non-empty.
     */
    private void splitIndexCodes() {
        List<String> linuxIndexes = new ArrayList<>();
        List<String> windowsIndexes = new ArrayList<>();
        for (ConfigIndex config : indexes) {
            String code = config.getCodeWithMarket();
            if (StockMarketUtil.hasSeparator(code)) {
                windowsIndexes.add(code);
            }else{
                linuxIndexes.add(code);
            }
        }

        //windows排序的
        requestSortedIndexes(windowsIndexes);

        //linux有的经典指数
        requestLinuxIndexes(linuxIndexes);
    }

    /**
     * 请求window排序的指数
     */
    private void requestSortedIndexes(List<String> windowsIndexes) {
        // Nothing is sent for an empty list, so no P5502 job starts when every code lacks a
        // separator.
        if (windowsIndexes==null || windowsIndexes.isEmpty())return;
        TypedDataMap data = new TypedDataMap();

        SocketField[] fieldArray = new SocketField[]{
                Protocol5501Keys.CODE,
                Protocol5501Keys.name,
                Protocol5501Keys.price,
                Protocol5501Keys.changePercent, //涨跌幅
                Protocol5501Keys.change, //涨跌
                Protocol5501Keys.priceDecimal,
                Protocol5501Keys.CHANGE_DIGITS
        };

        // Starts at 0 and asks for exactly as many rows as codes, so one reply covers every tile
        // in this group.
        data.put2(Protocol5502Keys.startPosition, 0);
        data.put2(Protocol5502Keys.requestId, 0);
        data.put2(Protocol5502Keys.sortType, SortType.DESC);
        data.put2(Protocol5502Keys.backup, 0);
        data.put2(Protocol5502Keys.requestCount, windowsIndexes.size());
        data.put2(Protocol5502Keys.fieldArray, fieldArray);
        data.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        data.put2(Protocol5502Keys.codeArray, windowsIndexes.toArray(new String[0]));

        // Each reply row is matched to its tile by code in `applySortedIndexData`; rows with no
        // matching tile are ignored.
        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteHSIndexFragment-P5502-Windows-Index")
                .params(data)
                .build()
                .bindTo(this)
                .life(new FragmentAliveLife(this))
                .marketLife(SelfStockHelper.resolveSubscribeLife(windowsIndexes))
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap typedDataMap = job.getResponse();
                        List<TypedDataMap> resultList = typedDataMap.get(Protocol5502Keys.resultList);

                        applySortedIndexData(resultList);
                    }
                })
                .async()
                .start();
    }

    /**
     * 请求linux返回的经典指数列表
     */
    private void requestLinuxIndexes(List<String> linuxIndexes) {
        // Same empty-list guard as the P5502 request.
        if (linuxIndexes ==null || linuxIndexes.isEmpty())return;
        TypedDataMap data = new TypedDataMap();

        SocketField[] fieldArray = new SocketField[] {
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.changePct
        };

        // The count is sent as a short, matching the other short fields of this protocol.
        data.put2(P5068Fields.requestId, 0);
        data.put2(P5068Fields.backup, 0);
        data.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        data.put2(P5068Fields.sortFieldValue, (short) 0);
        data.put2(P5068Fields.sortType, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
        data.put2(P5068Fields.startPosition, (short) 0);
        data.put2(P5068Fields.requestCount, (short) linuxIndexes.size());
        data.put2(P5068Fields.fieldArray, fieldArray);
        data.put2(P5068Fields.selfStockCodeArray, linuxIndexes.toArray(new String[0]));

        SocketRequestBuilder.create(new P5068Fields(), "QuoteHSIndexFragment-P5068-Linux-Index")
            .params(data)
            .build()
            .bindTo(this)
            .life(new FragmentAliveLife(this))
            .marketLife(SelfStockHelper.resolveSubscribeLife(linuxIndexes))
            .callback(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap typedDataMap = job.getResponse();
                    List<TypedDataMap> listData = typedDataMap.get(P5068Fields.tableData);

                    applyLinuxIndexData(listData);
                }
            })
            .async()
            .start();
    }

    /**
     * For each reply row, scans the tiles linearly for the one whose stored code matches. Each row
     * updates at most one tile.
     */
    private void applyLinuxIndexData(List<TypedDataMap> listData) {
        if (listData == null || listData.size() == 0) {
            return;
        }
        for (int i = 0; i < listData.size(); i++) {
            TypedDataMap data = listData.get(i);
            String indexCode = data.get(P5068Fields.code);
            for (int j = 0; j < tabLayout.getTabCount(); j++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                if (tab == null) {
                    continue;
                }
                View tabView = tab.getCustomView();
                if (!(tabView instanceof HSIndexBlockView)) {
                    continue;
                }
                HSIndexBlockView indexBlockView = (HSIndexBlockView) tabView;
                HSIndexBlockView.IndexData2 indexData = indexBlockView.getIndexData();
                if (indexData == null) {
                    continue;
                }
                // A row coded "BI0804" also matches the tile holding `SZ_CONNECT`'s code. Since
                // `setPrice(indexCode)` follows, that tile's key becomes "BI0804" afterwards.
                if (indexCode.equals(indexData.getPrice()) || ("BI0804".equals(indexCode) && StockIndexCategories.SZ_CONNECT.getCodeWithMarket().equals(indexData.getPrice()))){
                    //匹配，更新界面
                    String name = data.get(P5068Fields.name);
                    Integer lastPrice = data.get(P5068Fields.lastPrice);
                    Integer change = data.get(P5068Fields.change);
                    Integer changePct = data.get(P5068Fields.changePct);
                    short decimalNum = data.get(P5068Fields.decimalNum);

                    // A last price of 0 shows dashes for price, change and percent. The percent
                    // always uses two decimals and gets a "%" suffix.
                    String priceStr = lastPrice==0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
                    String changeStr = lastPrice==0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimalNum, decimalNum);
                    String changePctStr = lastPrice==0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePct, 2, 2) + "%";

                    indexData.setName(name);
                    indexData.setPrice(indexCode);
                    // The formatted change goes into `setDelta` and the price into `setChange`,
                    // while `setPrice` keeps the code that later rows are matched against.
                    indexData.setDelta(changeStr);
                    indexData.setChange(priceStr);
                    indexData.setChangePercent(changePctStr);
                    // The trend receives the raw signed change, not the formatted string.
                    indexData.setTrend(change);
                    indexBlockView.setIndexData(indexData);
                    // Stops after the first matching tile, so duplicate codes among tiles update
                    // only the leftmost one.
                    break;
                }
            }
        }
    }

    /**
     * Same matching as the P5068 path, but without the code alias. Price is a `Long`, and price
     * and change carry their own decimal counts.
     */
    private void applySortedIndexData(List<TypedDataMap> listData) {
        if (listData == null || listData.size() == 0) {
            return;
        }

        for (int i = 0; i < listData.size(); i++) {
            TypedDataMap data = listData.get(i);
            String indexCode = data.get(Protocol5501Keys.CODE);
            for (int j = 0; j < tabLayout.getTabCount(); j++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                if (tab == null) {
                    continue;
                }
                View tabView = tab.getCustomView();
                if (!(tabView instanceof HSIndexBlockView)) {
                    continue;
                }
                HSIndexBlockView indexBlockView = (HSIndexBlockView) tabView;
                HSIndexBlockView.IndexData2 indexData = indexBlockView.getIndexData();
                if (indexData == null) {
                    continue;
                }
                if (indexCode.equals(indexData.getPrice())){
                    //匹配，更新界面
                    String name = data.get(Protocol5501Keys.name);
                    Long price = data.get(Protocol5501Keys.price);
                    Integer change = data.get(Protocol5501Keys.change);
                    Integer changePercent = data.get(Protocol5501Keys.changePercent);
                    short changeDecimal = data.get(Protocol5501Keys.CHANGE_DIGITS);
                    short priceDecimal = data.get(Protocol5501Keys.priceDecimal);

                    // A price of 0 shows dashes for all three values. The percent always uses two
                    // decimals.
                    String priceStr = price==0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(price, priceDecimal, changeDecimal);
                    String changeStr = price==0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, priceDecimal, changeDecimal);
                    String changePercentStr = price==0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePercent, 2, 2) + "%";

                    indexData.setName(name);
                    indexData.setPrice(indexCode);
                    indexData.setDelta(changeStr);
                    indexData.setChange(priceStr);
                    indexData.setChangePercent(changePercentStr);
                    indexData.setTrend(change);
                    indexBlockView.setIndexData(indexData);
                    break;
                }
            }
        }
    }

    /** 点击K线图的时候，跳转股票详情 */
    private void openStockDetail(NearStockManager stockManager, Stock clickStock) {
        // Nothing opens unless the tapped stock has both a non-blank code and a non-blank name.
        if (clickStock == null || StringUtil.isBlank(clickStock.getCode())
                || StringUtil.isBlank(clickStock.getStockName())) {
            return;
        }
        Intent intent = new Intent();
        // The detail activity is addressed by class name string, and the bundle carries both the
        // tapped stock and the full index list.
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", clickStock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called from the ad broadcast and from `setActive`. A missing view or button throws, and the
     * exception is logged instead of crashing.
     */
    private void refreshAd() {
        try {
            ((ADConfigButton)getView().findViewById(R.id.ad_btn))
                    .setADData(AdManager.findItem(AdManager.getPositions(ADBeanSelfStock.Args.get()), "fluctuation_ad"));
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }
}
