/*
 * Supplies the news sub-tab pages, one NewsSearchFragment per column, and caches each page by
 * position so that the group fragment can reach the page currently shown. getItem looks in the
 * cache before creating a page. instantiateItem overwrites the cache with whatever fragment the
 * FragmentManager actually returns, which may be an existing instance that getItem never produced.
 * New pages take the keyword held at the moment they are created.
 */
package com.elveza.android.search.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elveza.android.search.sdk.bean.SearchType;

import java.util.List;

public class NewsSearchGroupPageAdapter extends FragmentPagerAdapter {

    private List<NewsSearchGroupFragment.NewsColumn> columns;

    /**
     * Read only when a page is created; setKeyword does not touch pages that already exist.
     */
    private String keyword;

    private final SparseArray<NewsSearchFragment> fragmentCache = new SparseArray<>();

    private NewsSearchFragment currentFragment;


    public NewsSearchGroupPageAdapter(FragmentManager fm, List<NewsSearchGroupFragment.NewsColumn> columns, String keyword) {
        super(fm);
        this.columns = columns;
        this.keyword=keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public Fragment getItem(int position) {
        NewsSearchFragment fragment = fragmentCache.get(position);
        if(fragment == null) {
            fragment = createFragment(columns.get(position).getSearchType());
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // When the FragmentManager already holds a fragment for this position, super returns it
        // without calling getItem, so caching here keeps getFragmentAt pointing at the live
        // instance.
        if (item instanceof NewsSearchFragment) {
            fragmentCache.put(position, (NewsSearchFragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns.get(position).getTitle();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The field changes only when the primary page changes, and a page that is not a
        // NewsSearchFragment clears it.
        if(object == currentFragment) {
            return;
        }
        if (object instanceof NewsSearchFragment) {
            currentFragment = (NewsSearchFragment) object;
        } else {
            currentFragment = null;
        }
    }

    private NewsSearchFragment createFragment(SearchType searchType){
        return NewsSearchFragment.newInstance(searchType, keyword);
    }

    public NewsSearchFragment getFragmentAt(int index) {
        // Returns null for a position whose page has not been created or instantiated yet.
        return fragmentCache.get(index);
    }

}
