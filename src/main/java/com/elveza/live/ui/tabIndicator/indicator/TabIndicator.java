package com.elveza.live.ui.tabIndicator.indicator;

import com.elveza.emlive.home.view.fragment.HomeLiveFragment;

public interface TabIndicator {

    public static class FragmentAdapter {
    private Object currentTab;
    private HomeLiveFragment onTabChangeListener;
    private HomeLiveFragment.TabPagerAdapter adapter;

    }

    public static class FragmentAdapter的适配器 {
    }

    public interface OnTabChangeListener {
    }

    void setOnTabChangeListener(HomeLiveFragment onTabChangeListener);

    void setAdapter(HomeLiveFragment.TabPagerAdapter adapter);

    void setCurrentTab(int arg0, boolean arg1);

    Object getCurrentTab();

    Object currentTab = null;
}
