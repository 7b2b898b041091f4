/*
 * Shows one self-stock group filter page with three parts: an index strip that can expand into a
 * swipeable minute-chart panel, a child quote table fragment, and a bottom row with the latest
 * fluctuation message and an ad button. newInstance creates the child table fragment for the
 * filter item before any view exists. onCreateView inflates the layout once, reuses it afterwards,
 * and attaches the child fragment from initViews. loadLocalData and actionOnRunState both go
 * through refreshIndexState, which restores the panel's open state and page from the filter item
 * and requests indexes again only when the configured codes differ from those shown. Opening and
 * closing run through animateIndexPanel, whose end callback writes the open state back into the
 * filter item and tells the parent fragment to start or stop refreshing.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.stocktable.adapter.SelfStockIndexFPAdapter;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.indexblock.IndexBlockController;
import com.elveza.android.stocktable.indexblock.SelfStockTablePresenter;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.ui.ADConfigButton;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.index.SelfStockIndexHelper;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组过滤fragment
 */

public class SelfStockGroupFilterFragment extends AbsSelfStockFragment
        implements View.OnClickListener {
    /**
     * Created only by newInstance, so it stays null if the fragment is constructed any other way;
     * most methods check for null before using it.
     */
    public SelfStockHQFragment hqFragment;//行情区域
    /**
     * Shared with hqFragment. It also carries the panel state, openIndexPosition and isOpenIndex,
     * which this class reads when restoring the panel and writes when the panel or page changes.
     */
    private SelfStockGroupFilterItem filterItem;

    /**
     * Kept across onCreateView calls so the inflated hierarchy and its listeners are built only
     * once per fragment instance.
     */
    private View rootView;

    //线上汇总图区域
    private IndexBlockView indexBlockView;//指数区域
    private ImageView indexArrowView;
    public LinearLayout indexLayout;
    public View minuteChartView;//分时图区域
    private ViewPager indexViewPager;
    private SelfStockIndexFPAdapter indexAdapter;
    private GestureDetector gestureDetector;
    /**
     * One chart fragment per index page: entry i belongs to ViewPager page i and to the i-th index
     * in indexBlockView.
     */
    private ArrayList<SelfStockMinuteChartFragment> chartFragments;
    /**
     * Created on the first call to animateIndexPanel and reused after that. It animates an
     * abstract value from 0 to 100: 100 maps to a panel height of 150dp and an arrow rotation of
     * 180 degrees.
     */
    private ValueAnimator heightAnimator;
    private View indexEditView;

    // 请求指数行情帮助类
    private IndexBlockController indexConfigHelper;

    //底部看这儿区域
    private TextView fluctTimeView;
    private TextView fluctContentView;
    private ADConfigButton adButton;

    /**
     * The child table fragment starts with a false visibility hint; actionOnRunState is what later
     * marks it visible.
     */
    public static SelfStockGroupFilterFragment newInstance(SelfStockGroupFilterItem filterItem) {
        SelfStockGroupFilterFragment fragment = new SelfStockGroupFilterFragment();
        fragment.hqFragment = SelfStockHQFragment.newInstance(filterItem);
        fragment.filterItem = filterItem;
        fragment.hqFragment.setUserVisibleHint(false);
        return fragment;
    }

    /**
     * Does nothing without a child table or a non-null item, and skips an equal item unless
     * forceRefresh is true. If the chart panel is open, the panel is hidden at once, with no
     * animation and no parent notification, before the new item is passed to the table.
     */
    public void setFilterItem(SelfStockGroupFilterItem filterItem, boolean forceRefresh) {
        if (hqFragment == null || filterItem == null) {
            return;
        }
        if (forceRefresh == false && filterItem.isEquals(this.filterItem)) {
            return;
        }
        // indexViewPager, indexBlockView and indexArrowView are set in initViews together with
        // minuteChartView, so the non-null check on minuteChartView covers them as well.
        if (minuteChartView != null && minuteChartView.getVisibility() == View.VISIBLE) {//重置分时图板块
            int pos = indexViewPager.getCurrentItem();
            minuteChartView.setVisibility(View.GONE);
            indexBlockView.setDrawSelectedNo(pos, false);
            indexArrowView.setRotation(0);
        }
        this.filterItem = filterItem;
        hqFragment.setFilterItem(this.filterItem);
    }

    public SelfStockGroupFilterItem getFilterItem() {
        return this.filterItem;
    }

    /**
     * 该坐标系的触点是否在基类的行情列表区域内
     */
    public boolean isHqTouched(float x1, float y1, float x2, float y2) {
        // Returns false when no child table exists; otherwise the child table decides from the two
        // points.
        return hqFragment != null && hqFragment.handleTableTouch(x1, y1, x2, y2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and view setup happen only on the first call; later calls return the same
        // hierarchy.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_selfstock_group_filter_layout, container, false);
            initViews(rootView);//初始化控件
            initFluctViews(rootView);//处理看这儿区域控件
        }
        // The cached view may still be attached to the container from an earlier onCreateView. A
        // view can have only one parent, so it must be detached before the framework adds it
        // again.
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);//要先移除改视图的父容器，否则会报错
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews(View rootView) {
        // 指数区域、汇总分时图区域
        indexLayout = (LinearLayout) rootView.findViewById(R.id.index_ll);
        // 指数
        indexBlockView = (IndexBlockView) rootView.findViewById(R.id.index_bv);
        indexBlockView.setNotCanOnClick(false);
        indexBlockView
                .setContentDeviationOnThreeLine(ScreenUtils.dpToPx(2.0f), ScreenUtils.dpToPx(2.0f));
        rootView.findViewById(R.id.money_tv).setOnClickListener(this);
        rootView.findViewById(R.id.news_tv).setOnClickListener(this);
        //展开关闭区域
        indexArrowView = (ImageView) rootView.findViewById(R.id.index_arrow_iv);
        rootView.findViewById(R.id.index_arrow_l).setOnClickListener(this);
        // 分时图
        minuteChartView = rootView.findViewById(R.id.minute_chart_rl);
        //编辑指数
        indexEditView = rootView.findViewById(R.id.index_edit_tv);
        indexEditView.setOnClickListener(this);
        //指数分时图
        indexViewPager = (ViewPager) rootView.findViewById(R.id.index_vp);
        // The chart fragments survive view recreation. They are rebuilt only when the list does
        // not hold exactly three, which matches the three index pages.
        if (chartFragments == null) {
            chartFragments = new ArrayList<SelfStockMinuteChartFragment>(3);
        }
        if (chartFragments.size() != 3) {
            chartFragments.clear();
            chartFragments.add(new SelfStockMinuteChartFragment());
            chartFragments.add(new SelfStockMinuteChartFragment());
            chartFragments.add(new SelfStockMinuteChartFragment());
        }
        // The tag suffix set here is only an initial value; refreshIndexState replaces it with the
        // filter item's tag.
        indexAdapter = new SelfStockIndexFPAdapter(getChildFragmentManager(), chartFragments);
        indexAdapter.setReqsTagSuffix("-portfolio");
        //分时图设置
        indexViewPager.setAdapter(indexAdapter);
        indexViewPager.addOnPageChangeListener(this.pageChangeListener);
        // The detector reports only single taps. Swipes and other gestures make onTouch return
        // false, so the ViewPager still pages normally.
        if (gestureDetector == null) {
            GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            };
            gestureDetector = new GestureDetector(AppContextHolder.getContext(), listener);
        }
        // A tap opens the detail page for the index on the current page and passes all three index
        // stocks as the list to move between. The event id follows the page: 0 gives zs1, 1 gives
        // zs2, and any other page gives zs3.
        indexViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                    int pos = indexViewPager.getCurrentItem();
                    List<Stock> stockList = indexAdapter.getStockList();
                    // This assumes the adapter's stock list has an entry for the current page.
                    Stock stock = stockList.get(pos);
                    String eventId;
                    switch (pos) {
                        case 0:
                            eventId = "hq.tab.zs1.pic";
                            break;
                        case 1:
                            eventId = "hq.tab.zs2.pic";
                            break;
                        default:
                            eventId = "hq.tab.zs3.pic";
                            break;
                    }
                    Tracking.trackEvent(eventId);
                    NearStockManager mgr = NearStockManager.newInstance();
                    mgr.add(stockList);
                    SelfStockHelper.startStockActivity(mActivity, mgr, stock);
                    return true;
                }
                return false;
            }
        });
        // The controller and its two listeners are created once per fragment, so view recreation
        // does not register them again.
        if (indexConfigHelper == null) {//指数请求
            indexConfigHelper = new IndexBlockController(this, false);
            // Maps the tapped index to its page and ignores codes the adapter does not hold.
            // Tapping a different index, or any index while the panel is closed, selects that page
            // and opens the panel. Tapping the index already shown while the panel is open closes
            // it. Example: panel open on page 1 and the page-1 index tapped sends "hq.tab.zs2.sq"
            // and collapses the panel.
            indexConfigHelper.setIndexClickListener(new IndexBlockController.IndexClickListener() {
                @Override
                public void onIndexClick(ConfigIndex configIndex) {
                    if (configIndex == null || indexAdapter == null) {
                        return;
                    }
                    String stockCode = configIndex.getCodeWithMarket();
                    int position = indexAdapter.indexOfStock(stockCode);
                    if (position == -1) {
                        return;
                    }
                    int curPos = indexViewPager.getCurrentItem();
                    int visiblity = minuteChartView.getVisibility();
                    String eventId;
                    // When the panel is already open, the page switches without animation, and the
                    // open flag and highlight are set directly.
                    if (curPos != position || visiblity == View.GONE) {
                        indexViewPager.setCurrentItem(position);
                        if (visiblity == View.GONE) {
                            animateIndexPanel(true);//动画显示
                        } else {
                            if (filterItem != null) {
                                filterItem.setOpenIndex(true);
                            }
                            indexBlockView.setDrawSelectedNo(position, true);
                        }
                        eventId = (position == 0 ? "hq.tab.zs1.zk"
                                : position == 1 ? "hq.tab.zs2.zk" : "hq.tab.zs3.zk");
                    } else {//相同的指数则取消
                        eventId = (position == 0 ? "hq.tab.zs1.sq"
                                : position == 1 ? "hq.tab.zs2.sq" : "hq.tab.zs3.sq");
                        animateIndexPanel(false);
                    }
                    Tracking.newEvent(eventId, null).put("tradeCode", stockCode).send();
                }
            });
            // Quote updates for the listed stocks are passed to the table's presenter, and are
            // dropped while the presenter is null.
            indexConfigHelper.setSelfStockListener(new IndexBlockController.SelfStockListener() {
                @Override
                public void onSelfStockChanged(ArrayList<StockInfo> updateStocks) {
                    SelfStockTablePresenter presenter = hqFragment.getPresenter();
                    if (presenter != null) {
                        presenter.showQuotes(updateStocks);
                    }
                }
            });
        }
        // executePendingTransactions runs the add at once, so hqFragment is attached as soon as
        // initViews returns. commitAllowingStateLoss lets the add go through even after the
        // activity state has been saved.
        hqFragment.setListener(indexConfigHelper);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.table_fl, hqFragment)
                .commitAllowingStateLoss();
        getChildFragmentManager()
                .executePendingTransactions();//将动态加载的fragment的延迟将会排出
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            // Uses a 1000 ms interval. Any exception thrown in the branches below is caught and
            // ignored, so a failed action simply ends the click.
            ViewClickUtil.interceptClick(v, 1000);
            if (id == R.id.money_tv) {
                Tracking.newEvent("hq.tab.zijin", null)//点击
                        .put("eventContent", getEventContentType()).send();
                // The money row opens the info page with argument 0; the news row uses 1.
                SelfStockHelper.openSelfStockInfo(mActivity, 0);
                Tracking.putViewTag(v, "infoCode", getFilterName());
            } else if (id == R.id.news_tv) {
                Tracking.newEvent("hq.tab.zixun", null)//点击
                        .put("eventContent", getEventContentType()).send();
                SelfStockHelper.openSelfStockInfo(mActivity, 1);
                Tracking.putViewTag(v, "infoCode", getFilterName());
            } else if (id == R.id.index_arrow_l) {//未展开则展开，否则关闭
                // The arrow toggles the panel: a hidden chart panel is opened, any other state is
                // closed.
                animateIndexPanel(minuteChartView.getVisibility() == View.GONE);
            } else if (id == R.id.index_edit_tv) {//编辑指数跳转指数编辑
                Tracking.trackEvent("hq.tab.zs.edit");
                SelfStockHelper.openSelfStockManager(mActivity, 3);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Refreshes passively, which sends no index requests and makes no chart visible. The table
     * reloads local data only when show is true.
     */
    @Override
    public void loadLocalData(boolean show) {
        //刷新指数的状态
        refreshIndexState(false);
        if (show && hqFragment != null) {
            hqFragment.loadLocalData(false);
        }
    }

    /**
     * Refreshes actively: index requests are sent, the chart on the open page becomes visible, and
     * the parent is told to refresh if the panel is open. After that, the table is marked visible.
     */
    @Override
    public void actionOnRunState(boolean isRuning) {
        refreshIndexState(true);
        if (hqFragment != null) {
            hqFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Marks the table and every chart fragment invisible; the index views keep their current
     * state.
     */
    @Override
    public void actionOnPauseState() {
        if (hqFragment != null) {
            hqFragment.setUserVisibleHint(false);
        }
        if (chartFragments != null) {
            for (int i = 0, size = chartFragments.size(); i < size; i++) {
                SelfStockMinuteChartFragment fragment = chartFragments.get(i);
                if (fragment != null) {
                    fragment.setUserVisibleHint(false);
                }
            }
        }
    }

    /**
     * Brings the index area in line with the filter item. It picks the index set, either the
     * holding group's or the item's own, and clamps and saves the open page. It then shows or
     * hides the panel, requests indexes if the codes changed, and sets which chart is visible. It
     * returns early with no filter item or no index set.
     */
    private void refreshIndexState(boolean runActively) {
        if (this.filterItem == null) {
            return;
        }
        boolean isPortfolioGroupFilter = filterItem.isHoldShareGroup();
        // The edit entry is hidden for the holding group, whose indexes come from the holding
        // group itself and not from the item's own setting.
        indexEditView.setVisibility(isPortfolioGroupFilter ? View.GONE : View.VISIBLE);
        SelfStockIndexPo indexPo;
        if (isPortfolioGroupFilter) {
            indexPo = SelfStockManager.getInstance().getHoldShareGroup().getIndexPo();
        } else {
            indexPo = SelfStockManager.getInstance().getSelfStockIndex(filterItem);
        }
        if (indexPo == null) {
            return;
        }
        int openIndex = this.filterItem.openIndexPosition;
        // Example: openIndexPosition 5 with three pages is clamped to 0, and the clamped value is
        // written back to the item.
        if (openIndex < 0 || openIndex >= indexAdapter.getCount()) {
            openIndex = 0;
        }
        if (openIndex != filterItem.openIndexPosition) {
            filterItem.setOpenIndexPosition(openIndex);
        }
        indexViewPager.setCurrentItem(openIndex);
        if (filterItem.isOpenIndex) {
            minuteChartView.setVisibility(View.VISIBLE);
            int height = ScreenUtils.dpToPx(150.0f);
            // A collapse animation ends at height 0, so restoring the open state resets the height
            // to 150dp. The 5px tolerance avoids a layout pass when the height is already about
            // right.
            if (Math.abs(height - minuteChartView.getHeight()) > 5) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) minuteChartView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                } else {
                    lp.height = height;
                }
                minuteChartView.setLayoutParams(lp);
            }
            indexBlockView.setDrawSelectedNo(openIndex, true);
            indexArrowView.setRotation(180);
        } else {
            minuteChartView.setVisibility(View.GONE);
            indexBlockView.setDrawSelectedNo(openIndex, false);
            indexArrowView.setRotation(0);
        }
        // Captured before the index update so the chart visibility loop uses the open state that
        // was just applied.
        final boolean refreshEnable = filterItem.isOpenIndex;
        if (hqFragment != null) {
            hqFragment.resetVisibleCount();
        }
        boolean requestIndex = true;
        // The block and adapter are reset only when the adapter does not hold exactly three
        // stocks, or when any slot's code differs from the configured index code, so an unchanged
        // set is not rebuilt.
        List<Stock> stockList = indexAdapter.getStockList();//默认的指数与请求到的不符时需要重新请求
        if (stockList != null && stockList.size() == 3) {
            requestIndex = !indexPo.getIndexCode1().equals(stockList.get(0).getStockCodeWithMarket())
                    || !indexPo.getIndexCode2().equals(stockList.get(1).getStockCodeWithMarket())
                    || !indexPo.getIndexCode3().equals(stockList.get(2).getStockCodeWithMarket());
        }
        final String tag = this.filterItem.getTag();
        indexAdapter.setReqsTagSuffix(tag);
        if (requestIndex) {
            List<ConfigIndex> configIndices = SelfStockIndexHelper.toConfigIndexList(indexPo);
            indexConfigHelper.setIndexes(indexBlockView, configIndices);
            indexAdapter.updateIndexes(configIndices);
        }
        //分时图刷新标记
        for (int i = 0, size = chartFragments.size(); i < size; i++) {
            // Only the chart for the open page gets a true visibility hint, and only on an active
            // run with the panel open. Example: runActively true, panel open and openIndex 2 leave
            // charts 0 and 1 invisible and make chart 2 visible.
            SelfStockMinuteChartFragment fragment = chartFragments.get(i);
            if (fragment != null) {
                fragment.setParameter("REQS_TAG_SUFFIX", tag);
                fragment.setUserVisibleHint(runActively && refreshEnable && openIndex == i);
            }
        }
        if (runActively) {
            // 立即请求指数行情
            indexConfigHelper.sendRequests();
        }
        // The parent starts refreshing only when this is an active run and the panel is open; a
        // passive load never notifies it.
        if (runActively && refreshEnable) {
            notifyParentExpand();
        }
    }

    /**
     * 打开或关闭指数板块
     */
    private void animateIndexPanel(boolean open) {
        // Returns without animating when the panel has no layout params or its visibility already
        // matches the request. The height is 1.5dp per unit and the arrow turns 1.8 degrees per
        // unit, so value 100 gives 150dp and 180 degrees, the same open state refreshIndexState
        // sets.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) minuteChartView.getLayoutParams();
        if (lp == null) {
            return;
        }
        final boolean runOpen = minuteChartView.getVisibility() == View.VISIBLE;
        if (runOpen == open) {
            return;
        }
        final int from = open ? 0 : 100;
        final int to = open ? 100 : 0;
        // The listeners are built only on the first run and capture lp from that call, so later
        // runs keep writing to that same params object.
        if (heightAnimator == null) {
            heightAnimator = ValueAnimator.ofInt(from, to);
            heightAnimator.setDuration(200);
            heightAnimator.setRepeatCount(0);
            heightAnimator.setInterpolator(new LinearInterpolator());
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    lp.height = ScreenUtils.dpToPx(1.5f * value);
                    minuteChartView.setLayoutParams(lp);
                    indexArrowView.setRotation(1.8f * value);
                }
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The starting height is applied before the view is shown, so an opening panel
                    // first appears at height 0 instead of its old height.
                    int value = (Integer) heightAnimator.getAnimatedValue();
                    lp.height = ScreenUtils.dpToPx(1.5f * value);
                    minuteChartView.setLayoutParams(lp);
                    minuteChartView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    int pos = indexViewPager.getCurrentItem();
                    int value = (Integer) heightAnimator.getAnimatedValue();
                    // The end state comes from the last animated value, not from the requested
                    // direction. ValueAnimator.cancel also calls onAnimationEnd, so cancelling a
                    // run partway, for example at value 60, first settles the panel as closed
                    // before the next run starts.
                    final boolean open = value > 95;
                    if (open) {
                        notifyParentExpand();
                        indexBlockView.setDrawSelectedNo(pos, true);
                    } else {
                        minuteChartView.setVisibility(View.GONE);
                        indexBlockView.setDrawSelectedNo(pos, false);
                        notifyParentCollapse();
                    }
                    if (filterItem != null) {
                        filterItem.setOpenIndex(open);
                    }
                    // The adapter and table are updated on both open and close.
                    indexAdapter.setViewPagerVisibility(open, pos);
                    if (hqFragment != null) {
                        hqFragment.resetVisibleCount();
                    }
                }
            });
        } else {
            heightAnimator.cancel();
            heightAnimator.setIntValues(from, to);
        }
        heightAnimator.start();
    }

    /**
     * Selecting a page highlights its index and saves the position in the filter item, so
     * refreshIndexState can restore the same page later.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            indexBlockView.setDrawSelectedNo(position, true);
            if (filterItem != null) {
                filterItem.setOpenIndexPosition(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * 初始化底部看这儿区域
     */
    private void initFluctViews(View rootView) {
        fluctTimeView = (TextView) rootView.findViewById(R.id.fluct_time);
        fluctContentView = (TextView) rootView.findViewById(R.id.fluct_content);
        adButton = (ADConfigButton) rootView.findViewById(R.id.ad_btn);
        fluctContentView.setSelected(true);
        // Tapping the row sends the tracking event first and then opens the fluctuation page.
        rootView.findViewById(R.id.fluct_ll)//跳转异动
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("zx.pkyd.dpyd", v).send();
                        SelfStockHelper.openFluctuation(mActivity);
                    }
                });
    }

    /**
     * 通知父fragment指数面板已展开
     */
    private void notifyParentExpand() {
        // Only a SelfStockGroupFragment parent is notified; any other parent, or none, is ignored.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof SelfStockGroupFragment) {
            ((SelfStockGroupFragment) parent).startRefreshing();
        }
    }

    /**
     * 通知父fragment指数面板已收起
     */
    private void notifyParentCollapse() {
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof SelfStockGroupFragment) {
            ((SelfStockGroupFragment) parent).stopRefreshing();
        }
    }

    /**
     * Does nothing before initFluctViews has run. Only the first decision item is shown. A null or
     * empty list shows a dash and a placeholder message. adItem is passed to the ad button as
     * given, including null.
     */
    public void showFluctuation(List<DecisionItem> decisionItems, ADItem adItem) {
        if (fluctTimeView == null || fluctContentView == null) {
            return;
        }
        if (decisionItems != null && decisionItems.size() > 0) {
            DecisionItem item = decisionItems.get(0);
            fluctTimeView.setText(item.getTime());
            fluctContentView.setText(item.getTitle());
        } else {
            fluctTimeView.setText(DataFormatter.SYMBOL_DASH);
            fluctContentView.setText("暂无异动消息");
        }
        if (adButton != null) {
            adButton.setADData(adItem);
        }
    }

    /**
     * Returns "all" only when isEqualsOnDefault(1) holds for the item; a null item or any other
     * item gives "notall".
     */
    private String getEventContentType() {
        return filterItem != null && filterItem.isEqualsOnDefault(1) ? "all" : "notall";
    }

    /**
     * Falls back to the label "全部" when no filter item is set.
     */
    private String getFilterName() {
        return filterItem != null ? filterItem.getName() : "全部";
    }
}
