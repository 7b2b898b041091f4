package com.elveza.live.ui.tabIndicator.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins a TabIndicatorView to a ViewPager: the adapter gives each position its tab view and its
 * fragment, a tapped tab selects its page and a page change selects its tab.
 */
public class TabIndicator {

    public interface OnTabChangeListener {
        void onTabChanged(int prevTab, int currentTab);
    }

    /** The pages: a fragment and a tab view a position. */
    public abstract static class FragmentAdapter {

        private final FragmentPagerAdapter pagerAdapter;

        public FragmentAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragment(position);
                }

                @Override
                public int getCount() {
                    return FragmentAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getTabView(int position, View view, ViewGroup container);

        public abstract Fragment getFragment(int position);

        FragmentPagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }

    private final TabIndicatorView tabsView;
    private final ViewPager pager;
    private OnTabChangeListener tabChangeListener;
    private int currentTab;

    public TabIndicator(TabIndicatorView tabsView, ViewPager pager) {
        this.tabsView = tabsView;
        this.pager = pager;
        tabsView.setOnTabClickListener(new TabIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                setCurrentTab(position, true);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TabIndicator.this.tabsView.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void setAdapter(FragmentAdapter adapter) {
        View[] tabs = new View[adapter.getCount()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = adapter.getTabView(i, null, tabsView);
        }
        tabsView.setTabs(tabs);
        pager.setAdapter(adapter.getPagerAdapter());
        tabsView.setScroll(pager.getCurrentItem(), 0);
        currentTab = pager.getCurrentItem();
    }

    public void setCurrentTab(int tab, boolean smooth) {
        pager.setCurrentItem(tab, smooth);
        tabsView.setScroll(tab, 0);
        select(tab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void select(int tab) {
        int prev = currentTab;
        currentTab = tab;
        if (prev != tab && tabChangeListener != null) {
            tabChangeListener.onTabChanged(prev, tab);
        }
    }
}
