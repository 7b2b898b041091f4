/*
 * Supplies one pager page per special-subject news item: each tab is titled with the item's name,
 * and its fragment is built from the item's code plus the type string given at construction.
 * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so each page
 * is built once. setPrimaryItem tracks the current page and hands it the owning news fragment as
 * its refresh parent.
 */
package com.elveza.android.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elveza.android.news.fragment.MarketSpecialSubjectNewsFragment;
import com.elveza.android.news.fragment.TabSelectedGroupFragmentForMarket;
import com.elveza.home.bean.HomeSpecialSubject;

public class MarketSpecialSubjectNewsPageAdapter extends FragmentPagerAdapter {
    private MarketSpecialSubjectNewsFragment newsFragment;
    /**
     * This stays null until the pager reports a market-tab page as primary, and it goes back to
     * null when the current page is any other fragment.
     */
    private TabSelectedGroupFragmentForMarket selectedFragment;
    private HomeSpecialSubject.NewsItem[] newsItems;
    private String extraParam;

    public MarketSpecialSubjectNewsPageAdapter(FragmentManager fm, HomeSpecialSubject.NewsItem[] items,
            MarketSpecialSubjectNewsFragment newsFragment, String stype) {
        super(fm);
        this.newsFragment = newsFragment;
        this.newsItems = items;
        this.extraParam = stype;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(newsItems[position].getInfocode());
    }

    @Override
    public int getCount() {
        return newsItems.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsItems[position].getInfoname();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this on every layout pass, so this identity check stops the refresh
        // parent from being set again for the same page.
        if (object == selectedFragment) {
            return;
        }
        if (object instanceof TabSelectedGroupFragmentForMarket) {
            selectedFragment = (TabSelectedGroupFragmentForMarket) object;
        } else {
            selectedFragment = null;
        }
        if (selectedFragment != null) {
            selectedFragment.onSetRefreshParent(newsFragment);
        }
    }

    private Fragment createFragment(String code) {
        return TabSelectedGroupFragmentForMarket.newInstance(code, extraParam);
    }

    public TabSelectedGroupFragmentForMarket getSelectedFragment() {
        return selectedFragment;
    }
}
