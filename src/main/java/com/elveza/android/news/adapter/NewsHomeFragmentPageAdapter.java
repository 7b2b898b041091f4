/*
 * Maps a list of news column configs to pager pages. The page count and tab titles come from the
 * list, and the home fragment's createColumnFragment builds each page's fragment. A null list
 * gives zero pages and an empty title.
 */
package com.elveza.android.news.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.home.bean.NewsColumnsConfig;

import java.util.List;

public class NewsHomeFragmentPageAdapter extends FragmentPagerAdapter {

    private NewsHomeFragment homeFragment;
    private List<NewsColumnsConfig> columns;
    private Fragment primaryFragment;

    public NewsHomeFragmentPageAdapter(FragmentManager fm, List<NewsColumnsConfig> columns, @NonNull NewsHomeFragment newsHomeFragment) {
        super(fm);
        this.columns = columns;
        this.homeFragment = newsHomeFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records whichever page the pager reports as current. The cast holds because every page
        // comes from getItem, which returns a Fragment.
        primaryFragment = (Fragment) object;
    }

    @Override
    public Fragment getItem(int position) {
        return homeFragment.createColumnFragment(columns.get(position));
    }

    @Override
    public int getCount() {
        return columns != null ? columns.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns != null ? columns.get(position).getTitle() : "";
    }
}
