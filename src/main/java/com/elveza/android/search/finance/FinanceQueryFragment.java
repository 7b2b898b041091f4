/*
 * Shows finance query results as tabs, one FinanceQueryClassifyFragment per type name from
 * FinanceSearchRequest. search stores the keyword and forwards it to the page that is currently
 * visible. Selecting a tab reruns the stored keyword on that page with a forced update and tracks
 * the tab title. The root view is inflated once and reused across view recreations.
 */
package com.elveza.android.search.finance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.BlankIndicator;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.ui.TextTabChildView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财查询页，按分类以标签页展示查询结果
 */
public class FinanceQueryFragment extends EmBaseFragment {
    private View rootView;
    private DsyTabLayout tabLayout;
    private ViewPager viewPager;

    private FinanceQueryPagerAdapter pagerAdapter;
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initViews run only once. The cached view may still be attached to an old
        // container, and Android rejects adding a view that already has a parent, so it is
        // detached before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fun_point_query_frame, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews() {
        tabLayout = (DsyTabLayout) findViewById(rootView, R.id.tab_layout);
        viewPager = (ViewPager) findViewById(rootView, R.id.vp_container);
        tabLayout.setTabStripPadding(ScreenUtils.dpToPx(10.5f), 0, ScreenUtils.dpToPx(10.5f), 0);
        tabLayout.setTabViewFactory(new TextTabChildView.TextTabChildViewFactory());
        tabLayout.setIndicator(new BlankIndicator());

        // Fragments are built in title order, so one position indexes both lists in the pager
        // adapter.
        List<String> titles = FinanceSearchRequest.getTypeNames();
        List<Fragment> fragments = new ArrayList<>();
        for (String title : titles) {
            fragments.add(FinanceQueryClassifyFragment.newInstance(title));
        }
        pagerAdapter = new FinanceQueryPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Before the first search the keyword is null, and searchClassify returns on a blank
        // keyword, so only the title tracking happens.
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab == null || pagerAdapter == null) {
                    return;
                }
                int position = tab.getPosition();
                searchClassify(keyword, position, false, true);
                String fiTitle = pagerAdapter.getPageTitle(position).toString();
                if (StringUtil.isNotBlank(fiTitle)) {
                    FinanceSearchRequest.trackSearchTab(fiTitle);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });

    }

    /**
     * Tracks the visible tab's title and does nothing when the view pager or adapter is missing or
     * the index is out of range.
     */
    public void trackCurrentTitle() {
        if (viewPager != null && pagerAdapter != null) {
            int current = viewPager.getCurrentItem();
            if (current < 0 || pagerAdapter.getCount() <= current) {
                return;
            }
            CharSequence pageTitle = pagerAdapter.getPageTitle(current);
            FinanceSearchRequest.trackSearchTab(pageTitle + "");
        }
    }

    /**
     * A blank keyword is ignored and the previous keyword is kept. viewPager is dereferenced, so
     * this must run after onCreateView.
     */
    public void search(String keyword, boolean updatePermitted, boolean forceUpdate) {
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        this.keyword = keyword;
        searchClassify(keyword, viewPager.getCurrentItem(), updatePermitted, forceUpdate);
    }

    /**
     * Forwards to the page at the given index and returns quietly for a blank keyword, a missing
     * or empty adapter, or an index out of range.
     */
    private void searchClassify(String keyword, int type, boolean updatePermitted, boolean forceUpdate) {
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        if (type < 0 || pagerAdapter.getCount() <= type) {
            return;
        }
        // getItem returns the instance the adapter currently holds for that page, which is the one
        // shown once the page has been instantiated. The cast holds because every page is a
        // FinanceQueryClassifyFragment.
        FinanceQueryClassifyFragment fragment = (FinanceQueryClassifyFragment) pagerAdapter
            .getItem(type);
        fragment.search(keyword, updatePermitted, forceUpdate);
    }

    /**
     * Keeps its fragment list in step with the fragment manager, so getItem returns the live page
     * instance.
     */
    private class FinanceQueryPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public FinanceQueryPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back a page restored from saved state, so keep that one.
            Object item = super.instantiateItem(container, position);
            // Writing the live instance back into the list is what makes getItem match the page on
            // screen.
            fragments.set(position, (Fragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions give an empty title, so callers can call toString on the
            // result without a null check.
            if (position < 0 || position >= getCount()) {
                return "";
            }
            if (titles == null || titles.isEmpty()) {
                return super.getPageTitle(position);
            }
            return titles.get(position);
        }
    }
}
