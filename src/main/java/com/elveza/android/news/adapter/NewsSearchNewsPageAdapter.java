package com.elveza.android.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elveza.android.news.fragment.SearchNewsFragment;
import com.elveza.android.news.fragment.SearchNewsGroupFragment;

import java.util.List;

/**
 * Pages of the news search: one SearchNewsFragment per tab type, each searching the current text.
 */
public class NewsSearchNewsPageAdapter extends FragmentPagerAdapter {

    private final List<SearchNewsGroupFragment.TabItem> tabItems;
    private String searchText;
    private SearchNewsFragment currentFragment;

    public NewsSearchNewsPageAdapter(FragmentManager fm, List<SearchNewsGroupFragment.TabItem> tabItems, String searchText) {
        super(fm);
        this.tabItems = tabItems;
        this.searchText = searchText;
    }

    /**
     * The text that pages created from now on search for; shown pages are told by their host.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public SearchNewsFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return SearchNewsFragment.newInstance(tabItems.get(position).getType(), searchText);
    }

    @Override
    public int getCount() {
        return tabItems == null ? 0 : tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems.get(position).getTitle();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof SearchNewsFragment) {
            currentFragment = (SearchNewsFragment) object;
        }
    }
}
