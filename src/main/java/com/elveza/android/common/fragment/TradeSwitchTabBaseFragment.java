/*
 * Base class for screens that page through child fragments in a ViewPager under a TabLayout.
 * Subclasses supply the layout, which must contain viewPagerChild and tabLayout, plus the child
 * fragments and the tab titles. onCreate reads the start tab from the "tab_position" argument and
 * builds the fragment list once. onCreateView then wires the adapter, the pager and the tabs.
 * tabPosition is the shared state: page changes update it, refreshBlocked uses it to refresh only
 * the current child, and pausing or destroying marks every child invisible.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elveza.android.common.adapter.TabPagerAdapterV2;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.TradeLog;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Tab 切换通用 基类
 */
public abstract class TradeSwitchTabBaseFragment extends TradeBaseFragment {

    protected View rootView;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected List<TradeBaseFragment> fragments;
    protected TabPagerAdapterV2 pagerAdapter;
    /**
     * Index of the current page; it is also used as the start page when the pager is built.
     */
    protected int tabPosition = 0;


    /**
     * Before the view exists, this only stores the index, which initViewPager applies later.
     * Afterwards it also moves the pager, and a move to a different page triggers onPageSelected
     * and a refresh.
     */
    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
        if (viewPager != null)
            viewPager.setCurrentItem(this.tabPosition);
    }

    // 获取具体界面的布局id
    @Override
    protected abstract int getLayoutId();

    // 创建子Fragment
    protected abstract List<TradeBaseFragment> createFragments();

    // 创建 Tab 标题
    protected abstract List<String> createTabTitles();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readTabPosition(getArguments());
        // The children are built once per fragment instance in onCreate. A recreated view reuses
        // the same list instead of creating new children.
        fragments = new ArrayList<>();
        fragments.addAll(createFragments());
    }

    protected void readTabPosition(Bundle bundle) {
        if (bundle != null && bundle.containsKey("tab_position")) {
            tabPosition = bundle.getInt("tab_position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity != null) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // getLayoutId comes from the subclass, and it must provide both views that initViewPager
        // looks up.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViewPager();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentInvisible();
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerChild);
        // The list is copied because Java generics make a List<TradeBaseFragment> unusable where a
        // List<Fragment> is expected.
        List<Fragment> agrFragments = new ArrayList<>();
        if (fragments != null) {
            for (TradeBaseFragment fragment : fragments) {
                agrFragments.add(fragment);
            }
        }
        pagerAdapter = new TabPagerAdapterV2(getChildFragmentManager());
        pagerAdapter.setFragments(agrFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tabPosition);
        // A limit of size - 1 keeps every page alive; for example, 3 children give a limit of 2.
        // With a single child the value is 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // Builds one tab per adapter page; the titles set below then replace the tab text.
        tabLayout.setupWithViewPager(viewPager);
        List<String> tabTitles = createTabTitles();
        if (tabTitles != null) {
            // Only the smaller count is applied. For example, 4 titles with 3 tabs set the first 3
            // titles, while 2 titles with 3 tabs leave the third tab with its adapter text.
            int maxSize = tabTitles.size() > tabLayout.getTabCount() ? tabLayout.getTabCount() : tabTitles.size();
            for (int i = 0; i < maxSize; i++) {
                tabLayout.getTabAt(i).setText(tabTitles.get(i));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == -1) {
                    return;
                }
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                // Selects the tab only when it is not already selected, which avoids feeding the
                // selection back into the tab listener below.
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                Fragment fragment = fragments.get(position);
                if (fragment == null) {
                    return;
                }
                // Marks the new child visible, then records the position and refreshes through
                // onTabPositionChanged.
                fragment.setUserVisibleHint(true);
                onTabPositionChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap jumps to the page without animation, while a reselect uses
                // setCurrentItem's default smooth scroll.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // These are the initial colors; updateSkinColors applies a different set.
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_12_1));
        tabLayout.setTabTextColors(SkinManager.getSkinResources().getColor(R.color.trade_skin_color_24_1), SkinManager.getSkinResources().getColor(R.color.em_skin_color_12_1));
        tabLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_1));
    }

    /**
     * Must be called only after onCreateView, because it uses tabLayout directly.
     */
    protected void updateSkinColors() {
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_3));
        tabLayout.setTabTextColors(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13), SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_3));
        tabLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_1_1));
    }

    /**
     * Subclasses can override this to react to page changes, but the stored position drives
     * refreshBlocked.
     */
    protected void onTabPositionChanged(int position) {
        tabPosition = position;
        refresh();
    }

    @Override
    public void refreshBlocked() {
        // Refreshes the child at tabPosition and calls fragmentInvisible on every other child,
        // skipping null entries. For example, with 3 children and position 1, only child 1
        // refreshes.
        TradeLog.logDebug(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);
        if (fragments != null) {
            for (int i = 0, count = fragments.size(); i < count; i++) {
                TradeBaseFragment fragment = fragments.get(i);
                if (fragment == null) {
                    continue;
                }
                if (i == tabPosition) {
                    fragment.refresh();
                } else {
                    fragment.fragmentInvisible();
                }
            }
        }
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        TradeLog.logDebug(TAG, "fragmentInvisibleBlocked mTabSelectPosition=" + tabPosition);
        if (fragments != null) {
            for (int i = 0, count = fragments.size(); i < count; i++) {
                TradeBaseFragment fragment = fragments.get(i);
                if (fragment == null) {
                    continue;
                }
                fragment.fragmentInvisible();
            }
        }
    }

}
