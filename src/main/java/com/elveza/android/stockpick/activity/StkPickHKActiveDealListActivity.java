/*
 * Shows active Stock Connect trades in two tabs, Shanghai and Shenzhen. Each tab is an
 * HKActiveDealFragment built with index 0 or 1, and a pager adapter serves them from a fixed list.
 * currentFragment follows the selected tab, so the title bar's refresh reloads only the visible
 * list. When a fragment reports through onListUpdated that its list has changed, the title bar's
 * refresh state is restored. The left button finishes the activity.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.fragment.HKActiveDealFragment;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;

import java.util.Arrays;
import java.util.List;

/**
 * 港股通活跃成交list页
 *
 */
public class StkPickHKActiveDealListActivity extends StockPickDsyActivity implements
        HKActiveDealFragment.ListStateListener {
    /**
     * Label order must match the fragment list: index 0 is Shanghai (沪), index 1 is Shenzhen (深).
     */
    private static final String[] tabTitles = {"港股通(沪)", "港股通(深)"};

    private final HKActiveDealFragment shFragment = HKActiveDealFragment.newInstance(0);
    private final HKActiveDealFragment szFragment = HKActiveDealFragment.newInstance(1);
    /**
     * Starts at the Shanghai fragment because initViews selects position 0 before the tab listener
     * exists.
     */
    private HKActiveDealFragment currentFragment = shFragment;

    private RefreshableTitleBar titleBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_hk_active_deal);

        initViews();
    }

    private void initViews() {
        titleBar = (RefreshableTitleBar) findViewById(R.id.title_bar);
        titleBar
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        finish();
                    }
                });
        titleBar.setTitleText("港股通成交活跃");
        // Refresh goes only to the fragment on the selected tab; the null check covers
        // currentFragment never having been set.
        titleBar.setOnRefreshListener(new RefreshableTitleBar.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentFragment != null) {
                    currentFragment.refreshData();
                }
            }
        });

        FixedTabLayout tabLayout = (FixedTabLayout) findViewById(R.id.tab);
        tabLayout.setTabs(tabTitles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        // The list order fixes which fragment each tab shows and has to stay in step with
        // tabTitles.
        List<Fragment> fragments = Arrays.asList(new Fragment[]{shFragment, szFragment});
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        // Position 0 is selected before the listener is registered, so currentFragment keeps its
        // initial Shanghai value until the user changes tabs.
        tabLayout.setSelectedPosition(0);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final FixedTabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 1 means Shenzhen; any other position falls back to Shanghai.
                if (position == 1) {
                    currentFragment = szFragment;
                } else {
                    currentFragment = shFragment;
                }
            }
        });
    }

    /**
     * Called by a fragment through ListStateListener once its list has been updated, so the title
     * bar leaves the state that a refresh put it in.
     */
    @Override
    public void onListUpdated() {
        titleBar.resumeState();
    }

    private static final class FragmentListPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(final int position) {
            // There is no bounds check here; the position must be below getCount, which the pager
            // ensures.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return fragments == null ? 0 : fragments.size();
        }
    }
}
