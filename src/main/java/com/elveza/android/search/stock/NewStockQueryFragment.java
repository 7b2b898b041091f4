/*
 * Hosts a tab strip over a ViewPager that holds one StockQueryClassifyFragment per search-type
 * name from StockSearchModel, and sends each keyword search to the page of the current tab.
 * search() stores the keyword, so switching tabs later runs the same keyword on the newly selected
 * page. Tab selection and saveCurrentTab() both record the chosen type title with
 * StockSearchModel.trackSearchType. The root view is inflated once and reused. The adapter keeps
 * its fragment list pointed at the instances the child fragment manager actually attaches, so
 * searches reach the page that is on screen.
 */
package com.elveza.android.search.stock;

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

public class NewStockQueryFragment extends EmBaseFragment {

    private View rootView;
    private DsyTabLayout tabLayout;
    private ViewPager viewPager;
    private QueryPagerAdapter pagerAdapter;
    /**
     * Last non-blank keyword given to search(). It is reused by the tab listener, and it is null
     * until the first search, in which case searchTab returns without doing anything.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across view recreation, so initViews, with its adapter and listener
        // setup, runs only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fun_point_query_frame, container, false);
            initViews();
        }
        // The cached view can still be attached to the container it was shown in before. Detaching
        // it first avoids the exception Android throws when a view that already has a parent is
        // added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews() {
        tabLayout = (DsyTabLayout) findViewById(rootView, R.id.tab_layout);
        viewPager = (ViewPager) findViewById(rootView, R.id.vp_container);

        tabLayout.setTabStripPadding(ScreenUtils.dpToPx(10.5f), 0, ScreenUtils.dpToPx(10.5f), 0);
        tabLayout.setTabViewFactory(new TextTabChildView.TextTabChildViewFactory());

        // 顶部滑动指示器使用空指示器
        tabLayout.setIndicator(new BlankIndicator());

        // 设置ViewPager适配器
        List<String> tabTitles = StockSearchModel.getSearchTypeNames();
        // Pages are built in the same order as the titles, so tab index i maps to fragments.get(i)
        // and titles.get(i), and searchTab relies on this.
        List<Fragment> fragments = new ArrayList<>();
        for (String title : tabTitles) {
            fragments.add(StockQueryClassifyFragment.newInstance(title));
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new QueryPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // 关联 TabLayout 和 ViewPager
        tabLayout.setupWithViewPager(viewPager);

        // 切换监听
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (null == tab || null == pagerAdapter) {
                    return;
                }
                int selectedPosition = tab.getPosition();
                // forceRefresh is false, so the selected page skips the search if it already shows
                // this keyword. searchInputChanged is true, so a page showing a different keyword
                // displays its loading view.
                searchTab(keyword, selectedPosition, false, true);
                String titleStr = pagerAdapter.getPageTitle(selectedPosition).toString();
                // Only a non-blank title is recorded as the selected search type.
                if (StringUtil.isNotBlank(titleStr)) {
                    StockSearchModel.trackSearchType(titleStr);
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
     * Records the title of the page now shown. It does nothing before the views exist or when the
     * current index falls outside the adapter's range.
     */
    public void saveCurrentTab() {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        int index = viewPager.getCurrentItem();
        if (index < 0 || pagerAdapter.getCount() <= index) {
            return;
        }
        // Concatenating with an empty string turns the CharSequence title into a String.
        String title = pagerAdapter.getPageTitle(index) + "";
        StockSearchModel.trackSearchType(title);
    }

    /**
     * A blank keyword is ignored and the stored keyword is kept. viewPager is used without a null
     * check, so this needs onCreateView to have run first.
     */
    public void search(String keyword, boolean forceRefresh, boolean searchInputChanged) {
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        this.keyword = keyword;
        searchTab(keyword, viewPager.getCurrentItem(), forceRefresh, searchInputChanged);
    }

    private void searchTab(String keyword, int selectedIndex, boolean forceRefresh, boolean searchInputChanged) {
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }

        // The index must be a valid page. With three tabs, for example, 0 to 2 pass and 3 returns.
        if (selectedIndex < 0 || pagerAdapter.getCount() <= selectedIndex) {
            return;
        }

        // The cast holds because initViews creates only StockQueryClassifyFragment pages, and
        // instantiateItem swaps in restored instances of the same pages.
        StockQueryClassifyFragment fragmentAt = (StockQueryClassifyFragment) pagerAdapter.fragments.get(selectedIndex);
        fragmentAt.search(keyword, forceRefresh, searchInputChanged);
    }

    // Adapter
    private class QueryPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is the same list object built in initViews, not a copy. instantiateItem replaces
         * its entries in place.
         */
        private List<Fragment> fragments;
        private List<String> titles;

        public QueryPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
            // After a restore the fragment manager returns the restored child, so the list is
            // pointed at the instance that is actually shown.
            Object item = super.instantiateItem(container, position);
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
            // The title list wins whenever it is non-empty. Otherwise the base PagerAdapter title
            // is returned.
            if (titles != null && !titles.isEmpty()) {
                return titles.get(position);
            }
            return super.getPageTitle(position);
        }
    }
}
