package com.elveza.android.lib.ui.tab.scroll;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标签栏: 每个{@link Tab}由{@link TabViewFactory}创建的{@link TabView}显示,
 * 选中的标签下由{@link IndicatorRenderer}画出指示器. 可与ViewPager联动.
 */
public class DsyTabLayout extends HorizontalScrollView {

    /**
     * 标签可滚动, 宽度由内容决定
     */
    public static final int MODE_SCROLLABLE = 0;

    /**
     * 标签等分宽度
     */
    public static final int MODE_FIXED = 1;

    /**
     * 标签选中状态的回调
     */
    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private final LinearLayout tabStrip;

    private final List<Tab> tabs = new ArrayList<>();

    private final List<OnTabSelectedListener> listeners = new ArrayList<>();

    private TabView.TabViewFactory tabViewFactory;

    private IndicatorRenderer indicator;

    private Tab selectedTab;

    private int mode = MODE_SCROLLABLE;

    private float tabTextSize = 14F;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private PagerAdapter observedAdapter;

    private android.database.DataSetObserver adapterObserver;

    public DsyTabLayout(Context context) {
        this(context, null);
    }

    public DsyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DsyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TabIndicatorDrawer();
    }

    /**
     * 选中和未选中的文字颜色
     */
    public static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedColor, defaultColor});
    }

    public void setTabViewFactory(TabView.TabViewFactory factory) {
        this.tabViewFactory = factory;
    }

    public void setIndicator(IndicatorRenderer indicator) {
        this.indicator = indicator;
        invalidate();
    }

    /**
     * 默认标签(TextTabView)的文字大小(dp)
     */
    public void setTabTextSize(float textSize) {
        this.tabTextSize = textSize;
    }

    public void setTabStripPadding(int left, int top, int right, int bottom) {
        tabStrip.setPadding(left, top, right, bottom);
    }

    public void setTabMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            for (Tab tab : tabs) {
                applyTabLayoutParams(tab.getView().getView());
            }
        }
    }

    public int getTabMode() {
        return mode;
    }

    // ---------------------------------------------------------------- 标签

    public Tab newTab() {
        Tab tab = new Tab();
        tab.setParent(this);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.setParent(this);
        tab.setPosition(tabs.size());
        tabs.add(tab);
        TabView view = createTabView();
        view.setTab(tab);
        view.createView();
        tab.setView(view);
        View itemView = view.getView();
        applyTabLayoutParams(itemView);
        tabStrip.addView(itemView);
        tab.updateView();
        if (setSelected) {
            selectTab(tab);
        }
    }

    private TabView createTabView() {
        if (tabViewFactory != null) {
            return tabViewFactory.onCreateTabView(getContext());
        }
        return new TextTabView(getContext(), tabTextSize);
    }

    private void applyTabLayoutParams(View itemView) {
        LinearLayout.LayoutParams lp;
        if (mode == MODE_FIXED) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F);
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        itemView.setLayoutParams(lp);
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    public void removeAllTabs() {
        tabStrip.removeAllViews();
        for (Tab tab : tabs) {
            if (tab.getView() != null) {
                tab.getView().reset();
            }
            tab.reset();
        }
        tabs.clear();
        selectedTab = null;
    }

    /**
     * 刷新所有标签的显示
     */
    public void updateAllTabs() {
        for (Tab tab : tabs) {
            tab.updateView();
        }
    }

    public void setSelectedTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            selectTab(tab);
        }
    }

    /**
     * 选中标签: 通知监听者, 联动ViewPager, 并把标签滚动到可见
     */
    void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                current.getView().onTabReselected();
                for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                    listener.onTabReselected(current);
                }
            }
            return;
        }
        selectedTab = tab;
        if (current != null) {
            current.getView().onTabUnselected();
            current.updateView();
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(current);
            }
        }
        tab.getView().onTabSelected();
        tab.updateView();
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
        if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
            viewPager.setCurrentItem(tab.getPosition());
        }
        requestCenterLayoutInScrollableMode();
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 只保留这一个监听者
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.clear();
        addOnTabSelectedListener(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    // ---------------------------------------------------------------- 滚动

    /**
     * 可滚动模式下把选中的标签滚动到中间
     */
    public void requestCenterLayoutInScrollableMode() {
        if (mode != MODE_SCROLLABLE || selectedTab == null) {
            return;
        }
        final Tab tab = selectedTab;
        post(new Runnable() {
            @Override
            public void run() {
                if (tab.getView() == null) {
                    return;
                }
                View itemView = tab.getView().getView();
                int target = itemView.getLeft() + itemView.getWidth() / 2 - getWidth() / 2;
                smoothScrollTo(Math.max(0, target), 0);
            }
        });
    }

    /**
     * 滚动到position处的标签(positionOffset为到下一个标签的比例), 可同时选中它
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedTab) {
        Tab tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        View itemView = tab.getView().getView();
        int x = itemView.getLeft() + (int) (itemView.getWidth() * positionOffset) + itemView.getWidth() / 2 - getWidth() / 2;
        scrollTo(Math.max(0, x), 0);
        if (updateSelectedTab) {
            selectTab(tab);
        }
    }

    // ---------------------------------------------------------------- ViewPager

    public void setupWithViewPager(ViewPager pager) {
        setupWithViewPager(pager, true);
    }

    /**
     * 按ViewPager的页标题生成标签, 并联动选中
     *
     * @param autoRefresh 页面数据变化时是否重新生成标签
     */
    public void setupWithViewPager(final ViewPager pager, boolean autoRefresh) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (observedAdapter != null && adapterObserver != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        observedAdapter = null;
        adapterObserver = null;
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            populateFromPagerAdapter(adapter);
            if (autoRefresh) {
                adapterObserver = new android.database.DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter(adapter);
                    }
                };
                adapter.registerDataSetObserver(adapterObserver);
                observedAdapter = adapter;
            }
        }
    }

    private void populateFromPagerAdapter(PagerAdapter adapter) {
        removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
        if (viewPager != null && adapter.getCount() > 0) {
            setSelectedTab(viewPager.getCurrentItem());
        }
    }

    // ---------------------------------------------------------------- 指示器

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator != null && selectedTab != null && selectedTab.getView() != null) {
            View itemView = selectedTab.getView().getView();
            int left = tabStrip.getLeft() + itemView.getLeft();
            int right = tabStrip.getLeft() + itemView.getRight();
            indicator.onDraw(canvas, left, right, getHeight(), 0);
        }
    }
}
