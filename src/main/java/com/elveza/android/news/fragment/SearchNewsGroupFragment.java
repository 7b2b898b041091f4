/*
 * Hosts the news search tabs: a TabLayout bound to a FixedViewPager whose adapter builds pages
 * from the TabItem list and the shared query. onCreate fixes the tab list, with two entries
 * depending on config. initViews then wires the selection listener, the pager, the tab headers and
 * an optional preselected tab, in that order. A new query arrives through updateKeyword, or
 * through a tab selection that reads the shared SearchBar, and goes to the current page's
 * search(). Each handled selection also sends a tracking event carrying the query.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.NewsSearchNewsPageAdapter;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringSearch;
import com.elveza.config.QAConfig;
import com.elveza.config.SearchConfig;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class SearchNewsGroupFragment extends ContentBaseFragment {
    /**
     * Pairs a header title with the type value handed to the pager adapter inside tabItems.
     */
    public class TabItem {
        private String title;
        private int type;

        public TabItem(String title, int type) {
            this.title = title;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }

    private TabLayout tabLayout;
    private String searchText;
    /**
     * List order sets tab positions: addTabHeaders styles tab i from entry i, and trackTab names
     * events by position.
     */
    private List<TabItem> tabItems;
    private NewsSearchNewsPageAdapter pagerAdapter;
    private FixedViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            searchText = bundle.getString("search_text");
        }

        tabItems = new ArrayList<>();
        tabItems.add(new TabItem("", 0));
        tabItems.add(new TabItem("", 1));
        tabItems.add(new TabItem("", 2));
        tabItems.add(new TabItem("", 16));
        tabItems.add(new TabItem("", 3));
        tabItems.add(new TabItem("", 4));
        // This entry exists only while the config flag is on, which moves every later entry one
        // position right; with the flag off, type 21 sits at index 6, with it on at index 7.
        if (QAConfig.isStockPostQAOn.get()){
            tabItems.add(new TabItem("", 7));
        }
        tabItems.add(new TabItem("", 21));

        int type = SearchConfig.newsSearchAssignType.get();

        // The configured extra type is appended last only when positive; zero or a negative value
        // adds no tab.
        if (type > 0) {
            tabItems.add(new TabItem("", type));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_news_group, container, false);
        initViews(contentView);
        return contentView;
    }

    protected void initViews(View contentView) {
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout_column);
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getSkin().getColor(R.color.em_skin_color_21_1));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With no current page the selection is ignored. Otherwise the query is taken from
                // the SearchBar when one exists, and the page always runs search(), which records
                // the keyword and reloads. Tracking happens only inside a ContentBaseActivity.
                if (pagerAdapter != null) {
                    SearchNewsFragment fragment = pagerAdapter.getCurrentFragment();
                    if (fragment == null) {
                        return;
                    }

                    if (getActivity() instanceof ContentBaseActivity) {
                        SearchBar searchBar = ContentRegistry.getData((ContentBaseActivity) getActivity()).get(SearchTabHandler.$ISearchContainer);
                        if (searchBar != null) {
                            String temp = searchBar.getInputView().getText().toString();
                            if (!searchText.equals(temp)) {
                                searchText = temp;
                            }
                        }
                        fragment.search(searchText);
                        trackTab(tab.getPosition());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager = (FixedViewPager) contentView.findViewById(R.id.viewPager_news);
        setupPager();

        // setupWithViewPager creates the tabs from the pager's pages, so it must run after
        // setupPager and before addTabHeaders, which looks tabs up with getTabAt(i).
        tabLayout.setupWithViewPager(viewPager);

        addTabHeaders();

        // Jump to a preselected sub tab once, then reset the stored index
        int favWeekIndex = ContentRegistry.getData((ContentBaseActivity) getActivity()).get(SearchTabHandler.$searchNewsSonIndex, 0);
        if (favWeekIndex > 0) {
            viewPager.setCurrentItem(favWeekIndex, false);
            ContentRegistry.getData((ContentBaseActivity) getActivity()).put(SearchTabHandler.$searchNewsSonIndex, 0);
        }
    }

    /**
     * Maps a tab position to an event name; positions above 7 fall back to the "all" name. The try
     * block keeps a tracking failure from breaking the tab switch.
     */
    private void trackTab(int position) {
        try {
            String what = "";
            switch (position) {
                case 0:
                    what = "search.tab.zx.ss.all";
                    break;
                case 1:
                    what = "search.tab.zx.ss.news";
                    break;
                case 2:
                    what = "search.tab.zx.ss.announcement";
                    break;
                case 3:
                    what = "search.tab.zx.ss.research";
                    break;
                case 4:
                    what = "";
                    break;
                case 5:
                    what = "search.tab.zx.ss.guba";
                    break;
                case 6:
                    what = "search.tab.zx.ss.qa";
                    break;
                case 7:
                    what = "search.tab.zx.ss.hdy";
                    break;
                default:
                    what = "search.tab.zx.ss.all";
                    break;
            }
            if (null != tabLayout) {
                Tracking.newEvent(what, tabLayout).put("searchKeyWord", searchText).send();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces each tab's default view with a centred TextView styled from the current skin: 13dp
     * text, 15dp by 6dp padding and the selector background. It assumes one tab per TabItem.
     */
    private void addTabHeaders() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tabItems.size(); i++) {
            TextView itemView = new TextView(tabLayout.getContext());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            itemView.setTextColor(SkinManager.getSkin().getColorStateList(R.color.news_tablayout_tab_selector));
            itemView.setGravity(Gravity.CENTER);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(6));
            itemView.setText(tabItems.get(i).getTitle());
            itemView.setBackgroundResource(SkinManager.getSkin().getId(R.drawable.news_selector_search_news_header_item));
            tabLayout.getTabAt(i).setCustomView(itemView);
        }
    }

    private void setupPager() {
        pagerAdapter = new NewsSearchNewsPageAdapter(getChildFragmentManager(), tabItems, searchText);
        // Keeps two pages alive on each side of the current one; from tab 3, tabs 1 to 5 keep
        // their state.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Without hasQuery or checkFlag the call is ignored. With checkFlag, the query changes only
     * when StringSearch reports a different state. With only hasQuery, it always applies. The
     * adapter keeps the text for pages it creates later, and the current page searches at once.
     */
    public void updateKeyword(String newText, boolean hasQuery, boolean checkFlag) {
        if (!hasQuery && !checkFlag) {
            return;
        }
        if (checkFlag && !StringSearch.isDifferentState(this.searchText, newText)) {
            return;
        }

        this.searchText = newText;
        if (pagerAdapter != null) {
            pagerAdapter.setSearchText(searchText);
            SearchNewsFragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.search(searchText);
            }
        }
    }
}
