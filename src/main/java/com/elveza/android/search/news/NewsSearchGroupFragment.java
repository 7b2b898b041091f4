/*
 * Hosts the news search sub-tabs: a tab strip over a view pager with one NewsSearchFragment page
 * per column. onCreate builds the column list, which must exist before onCreateView because the
 * page adapter and the tracking code index into it. An outside search arrives through onSearch,
 * which passes the keyword to the adapter for pages not yet created and runs it in the current
 * page. Selecting a tab re-reads the search bar and searches in that page. The last chosen sub-tab
 * index is read from the activity's ContentRegistry data and then reset to 0.
 */
package com.elveza.android.search.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.BlankIndicator;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.ui.TextTabChildView;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯搜索Fragment（包含其下搜索子tab）
 */

public class NewsSearchGroupFragment extends ContentBaseFragment {

    private FixedViewPager viewPager;
    private NewsSearchGroupPageAdapter pageAdapter;
    private DsyTabLayout tabLayout;
    /**
     * The list order fixes both page positions and tracking codes: index i is page i and tab i.
     */
    private List<NewsColumn> columns;
    private String keyword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        columns = new ArrayList<>();
        columns.add(new NewsColumn("全部", SearchType.newsMix));
        columns.add(new NewsColumn("资讯", SearchType.cmsArticle));
        columns.add(new NewsColumn("公告", SearchType.notice));
        columns.add(new NewsColumn("研报", SearchType.researchReport));
        columns.add(new NewsColumn("财富号", SearchType.fortuneArticle));
        columns.add(new NewsColumn("股吧", SearchType.gubaArticle));
        columns.add(new NewsColumn("问董秘", SearchType.wenDongMi));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_search_group, container, false);
        initTabs(v);
        return v;
    }

    public void onSearch(String keyword, boolean isAppFrontInt, boolean fromLocal) {
        // Only local calls are deduplicated; non-local calls always go through.
        if (fromLocal && !StringSearch.isDifferentState(this.keyword, keyword)) {
            return;
        }
        this.keyword = keyword;
        if (pageAdapter != null) {
            // The adapter's keyword is used only for pages created later. Existing pages get the
            // keyword through search alone.
            pageAdapter.setKeyword(keyword);
            int index = viewPager.getCurrentItem();
            // getFragmentAt only returns pages already cached, so a current page that has not been
            // created yet is not searched here.
            NewsSearchFragment fragment = pageAdapter.getFragmentAt(index);
            if (fragment != null) {
                fragment.search(keyword, false);
            }
        }
    }

    public void refreshCurrentTab() {
        if (viewPager == null) {
            return;
        }
        // This only re-sends the tab exposure event; it does not search again.
        trackTabSelected(viewPager.getCurrentItem());
    }

    /**
     * 初始化tab
     */
    protected void initTabs(View v) {


        tabLayout = (DsyTabLayout) v.findViewById(R.id.tabLayout_column);
        tabLayout.setTabStripPadding(ScreenUtils.dpToPx(10.5f), 0, ScreenUtils.dpToPx(10.5f), 0);
        tabLayout.setIndicator(new BlankIndicator());
        tabLayout.requestCenterLayoutInScrollableMode();
        tabLayout.setTabViewFactory(new TextTabChildView.TextTabChildViewFactory());
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {

                if (pageAdapter != null) {
                    int pageIndex = tab.getPosition();
                    // Positions outside the adapter's range are ignored.
                    if (pageIndex < 0 || pageAdapter.getCount() <= pageIndex) {
                        return;
                    }
                    // getItem returns the cached page for this position, or creates one and caches
                    // it.
                    NewsSearchFragment fragment = (NewsSearchFragment) pageAdapter.getItem(pageIndex);
                    if (fragment == null) {
                        return;
                    }
                    if (getActivity() instanceof ContentBaseActivity) {
                        SearchBar searchInput = ContentRegistry.getData((ContentBaseActivity) getActivity()).get(SearchTabHandler.$ISearchContainer);
                        if (searchInput != null) {
                            String curStr = searchInput.getInputView().getText().toString();
                            // keyword may still be null here. The search bar text takes precedence
                            // over the stored keyword.
                            if (!curStr.equals(keyword)) {
                                keyword = curStr;
                            }
                        }
                        // Searching and tracking happen only under a ContentBaseActivity host. The
                        // keyword passed may be null if neither the search bar nor an earlier
                        // search supplied one.
                        fragment.search(keyword, true);
                        trackTabSelected(tab.getPosition());
                    }
                }

            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });

        viewPager = (FixedViewPager) v.findViewById(R.id.viewPager_news);
        setupAdapter();
        // The adapter is attached before this call so that the tabs are built from its page
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        // The saved index defaults to 0. A positive value, for example 3, opens the "研报" page
        // without animation and is reset to 0 so that it applies only once.
        int lastSonInd = ContentRegistry.getData((ContentBaseActivity) getActivity()).get(SearchTabHandler
                .$searchNewsSonIndex, 0);
        if (lastSonInd > 0) {
            viewPager.setCurrentItem(lastSonInd, false);
            ContentRegistry.getData((ContentBaseActivity) getActivity()).put(SearchTabHandler.$searchNewsSonIndex, 0);
        }
    }


    private void trackTabSelected(int position) {
        try {
            // A position outside the columns throws here, and that is caught and printed, so
            // tracking never interrupts tab handling.
            NewsColumn newsColumn = columns.get(position);
            SearchType type = newsColumn.getSearchType();
            String _sType = SearchTypeNames.getTypeCode(type);
            String loc = "zixun." + _sType;
            if (tabLayout != null) {
                Tracking.newEvent("ss.dhl.ryq", tabLayout).put("LocModuleKey", loc).send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        //news主分页的adapter
        pageAdapter = new NewsSearchGroupPageAdapter(getChildFragmentManager(), columns, keyword);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Pairs a tab title with the search type that its page queries.
     */
    public class NewsColumn {
        private SearchType searchType;

        private String title;

        public NewsColumn(String title, SearchType searchType) {
            this.title = title;
            this.searchType = searchType;
        }

        public String getTitle() {
            return title;
        }

        public SearchType getSearchType() {
            return searchType;
        }
    }


}
