/*
 * Stacks a horizontally scrolling row of column tabs above a ViewPager of fragments, with tab i
 * tied to page i. Tapping a tab moves the pager. The pager's onPageSelected then highlights the
 * matching tab, scrolls it to the middle of the strip and notifies the optional
 * TabPageChangeListener. A fade image on the right is shown while the strip can still scroll
 * right. The pager's private scroller is replaced by reflection with FixedDurationScroller, whose
 * duration follows the drag state, so taps jump at once and released drags settle over 500 ms.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.AbFragmentPagerAdapter;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.ui.view.sliding.AbHorizontalScrollView;
import com.elveza.android.util.MainThread;

import java.lang.reflect.Field;
import java.util.List;

public class AbSlidingTabView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context context;
    private AbHorizontalScrollView tabScroller;
    private LinearLayout tabContainer;
    private ImageView moreButton;
    private ImageView fadeRightView;
    private ViewPager viewPager;
    /**
     * Same list object the caller passed to setData; destroy clears it.
     */
    private List<NewsColumn> columns;
    private List<Fragment> fragments;
    private AbFragmentPagerAdapter pagerAdapter;
    private FixedDurationScroller scroller;
    private TabPageChangeListener tabPageChangeListener;

    public AbSlidingTabView(Context context) {
        super(context);
        init(context);
    }

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Columns and fragments must line up by index, and columns needs at least one entry, because
     * buildTabs selects the first tab.
     */
    public void setData(FragmentManager manager, List<Fragment> fragments, List<NewsColumn> columns) {
        this.columns = columns;
        buildTabs(this.columns);
        this.fragments = fragments;
        pagerAdapter = new AbFragmentPagerAdapter(manager, this.fragments);
        viewPager.setAdapter(pagerAdapter);
        updateFadeVisibility();
    }

    /**
     * Posted so the check runs after the new tabs are laid out; canScrollHorizontally(1) is true
     * while content remains to the right.
     */
    private void updateFadeVisibility() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (tabScroller.canScrollHorizontally(1)) {
                    fadeRightView.setVisibility(View.VISIBLE);
                } else {
                    fadeRightView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilding the tabs, then highlighting the tab of the page that is current.
     */
    public void notifyDataChanged() {
        if (columns != null) {
            buildTabs(columns);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // buildTabs resets the highlight to tab 0, so the pager's current page is highlighted
        // again after the adapter update.
        if (columns != null) {
            updateTabSelection(viewPager.getCurrentItem());
        }
        updateFadeVisibility();
    }

    /**
     * Clears the caller's own list, since columns holds the reference given to setData.
     */
    public void destroy() {
        if (columns != null) columns.clear();
    }

    /**
     * Every child is cast to AbTabItemView, so the container must hold only tabs built by
     * buildTabs.
     */
    private void updateTabSelection(int position) {
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            AbTabItemView localLinearLayout = (AbTabItemView) tabContainer.getChildAt(j);
            if (position == j) {
                localLinearLayout.setSelected(true);
            } else {
                localLinearLayout.setSelected(false);
            }
        }
        scrollToTab(position);
    }

    /**
     * Posted so the tab positions are measured first. The offset centers the tab: with left 600,
     * this view's width 1000 and tab width 200, it gives 600 - 400 = 200, which places the tab at
     * 400 to 600 on screen.
     */
    private void scrollToTab(final int position) {
        MainThread.post(new Runnable() {
            public void run() {
                AbTabItemView tabItem = (AbTabItemView) tabContainer.getChildAt(position);
                int l = tabItem.getLeft() - (getWidth() - tabItem.getWidth()) / 2;
                tabScroller.smoothScrollTo(l, 0);
            }
        });
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mTabScroller = inflater.inflate(R.layout.layout_news_column_bar, null);
        moreButton = (ImageView) mTabScroller.findViewById(R.id.tv_more);
        tabScroller = (AbHorizontalScrollView) mTabScroller.findViewById(R.id.tab_scroller);
        tabScroller.setFillViewport(true);
        tabScroller.setHorizontalScrollBarEnabled(false);
        tabScroller.setSmoothScrollingEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            tabScroller.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        }
        fadeRightView = (ImageView) mTabScroller.findViewById(R.id.iv_fade_right);
        // Border events from the scroller also drive the fade; any code other than 1 shows it
        // again.
        tabScroller.setOnScrollToBorderListener(new AbHorizontalScrollView.OnScrollToBorderListener() {
            @Override
            public void onScrollToBorder(int code) {
                if (code == 1) {//已滑动至最右侧
                    fadeRightView.setVisibility(View.GONE);
                } else {
                    fadeRightView.setVisibility(View.VISIBLE);
                }
            }
        });
        tabContainer = (LinearLayout) mTabScroller.findViewById(R.id.ll_tab_container);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mTabScroller, layoutParams);

        // Built in code; the id lets the pager's state be saved and restored with the view
        // hierarchy.
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.news_tab_view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(1);
        LayoutParams viewPagerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, viewPagerLayoutParams);
        replaceScroller();
    }

    /**
     * Replaces ViewPager's private mScroller field. If the field can't be reached, the default
     * scroller stays, scroller remains null and onPageScrollStateChanged leaves durations alone.
     */
    private void replaceScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedDurationScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds every tab again from the columns; each tab keeps its position as the index that
     * onClick sends to the pager.
     */
    private void buildTabs(List<NewsColumn> newsColumns) {
        tabContainer.removeAllViews();
        for (int i = 0; i < newsColumns.size(); i++) {
            AbTabItemView tabItemView = new AbTabItemView(context);
            NewsColumn column = newsColumns.get(i);
            tabItemView.init(i, column.getName());
            tabItemView.setOnClickListener(this);
            tabContainer.addView(tabItemView);
        }
        // The first tab is highlighted by default, even if the pager shows another page, until
        // updateTabSelection runs.
        tabContainer.getChildAt(0).setSelected(true);
        tabContainer.invalidate();
    }

    /**
     * Setting the page that is already shown does not call onPageSelected, so the tabs are updated
     * directly. Otherwise the jump, without animation, reaches updateTabSelection through
     * onPageSelected.
     */
    public void setCurrentTabItem(int index) {
        if (viewPager.getCurrentItem() == index) {
            updateTabSelection(index);
        } else {
            viewPager.setCurrentItem(index, false);
        }
    }

    public void setOnMoreClickedListener(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setOnTabPageChangeListener(TabPageChangeListener listener) {
        this.tabPageChangeListener = listener;
    }

    public int getCurrentTabPageIndex() {
        return viewPager.getCurrentItem();
    }


    /**
     * An index with no tab gives null from getChildAt, and then nothing happens.
     */
    public void setReadDotImgVisibilityByIndex(int index, int visibility) {
            AbTabItemView tabView = (AbTabItemView)tabContainer.getChildAt(index);
            if (tabView != null) {
                tabView.setRedDotImgVisibility(visibility);
            }

    }

    /**
     * Only tab items use this view as their listener, so the cast holds; the pager scrolls
     * smoothly and onPageSelected does the rest.
     */
    @Override
    public void onClick(View v) {
        AbTabItemView tabView = (AbTabItemView) v;
        viewPager.setCurrentItem(tabView.getIndex());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
        if (tabPageChangeListener != null) {
            tabPageChangeListener.onTabSelected(position);
        }
    }

    /**
     * Dragging sets 500 ms, so the settle after release is animated. Idle sets 0, so the next
     * scroll started by code, such as a tab tap, finishes at once.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (scroller != null) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scroller.setScrollDuration(500);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                scroller.setScrollDuration(0);
            }
        }
    }

    /**
     * Scroller that ignores any duration it is given and uses scrollDuration, which is 0 until
     * set.
     */
    public class FixedDurationScroller extends Scroller {

        // 固定 Scroller 滚动时长，单位: 毫秒
        private int scrollDuration = 0;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Use fixed duration
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        public void setScrollDuration(int scrollDuration) {
            this.scrollDuration = scrollDuration;
        }
    }

    /**
     * Receives the new page index after the tab highlight has been updated.
     */
    public interface TabPageChangeListener {
        void onTabSelected(int position);
    }
}
