/*
 * Runs the news home pager directly against the FragmentManager, with one page per column config
 * and each fragment chosen by the config's data-source code. instantiateItem and destroyItem
 * gather their adds and removes into one transaction, and finishUpdate commits it. The fragments
 * list caches the live fragment for each position. setPrimaryItem moves menu visibility and the
 * user-visible hint to the current page.
 */
package com.elveza.android.news.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.fragment.NewsTabChildFragment;
import com.elveza.android.news.fragment.NewsTabSelfGroupFragment;
import com.elveza.android.news.fragment.Tab7X24KXFragment;
import com.elveza.android.news.fragment.TabCFHFragment;
import com.elveza.android.news.fragment.TabHeadlinesFragment;
import com.elveza.android.news.fragment.TabSelectedFragment;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.d.navigation.GubaActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the news home tabs; fragments are created per column config and removed on destroy.
 */

public class NewsMainFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * getCount, getPageTitle and getFragment read this list directly, so it must not be null.
     */
    private List<NewsColumnsConfigV2> configs;
    private FragmentTransaction curTransaction = null;
    /**
     * The list is indexed by page position, and a null slot means no live fragment is there:
     * either none was ever created, or destroyItem removed it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment primaryFragment = null;

    public NewsMainFragmentPagerAdapter(FragmentManager fm, List<NewsColumnsConfigV2> configs) {
        this.fragmentManager = fm;
        this.configs = configs;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @SuppressLint("CommitTransaction")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reuse the fragment already instantiated for this position.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        // The transaction is created lazily, and every call shares it until finishUpdate commits
        // it.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getFragment(position);
        // Pads the list with nulls so that set() can reach the position. For example, with 2
        // entries and position 4, three nulls are added so that index 4 becomes valid.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        fragments.set(position, fragment);
        // The fragment is added without a tag, so it can be found again only through the fragments
        // list.
        curTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The previous primary page is hidden before the new one is shown, so at most one page has
        // its menu and visible hint turned on.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Clearing the slot makes the next instantiateItem call for this position build a new
        // fragment instead of returning the removed one.
        fragments.set(position, null);

        curTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // The commit runs synchronously, so the pending adds and removes take effect within
            // this update pass, even after the host has saved its state.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return ((Fragment) o).getView() == view;
    }

    @Override
    public int getCount() {
        return configs.size();
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // Because this returns null and restoreState does nothing, this adapter restores no page
        // state after recreation.
        return null;
    }

    public Fragment getFragment(int position) {
        return createTabFragment(configs.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return configs.get(position).getName();
    }

    private Fragment createTabFragment(NewsColumnsConfigV2 columnsConfig) {
        try {
            String dataSource = columnsConfig.getDataSource();
            // Switching on a null code throws a NullPointerException. The catch turns that into
            // the blank fallback fragment, and any code not listed here also gets the blank
            // fragment.
            switch (dataSource) {
                case "yw":
                    return new TabHeadlinesFragment();
                case "cfh":
                    return new TabCFHFragment();
                case "bk":
                    return ModuleRouter.getService(GubaActionHandler.class).getHotBlogListFragment();
                case "zx":
                    return NewsTabSelfGroupFragment.newInstance(columnsConfig, 0);
                case "kx":
                    // For this code and the next, a config with a non-empty getNewsColumnL3List
                    // gets a child-tab fragment instead of the single-list fragment.
                    if (CollectionUtils.isEmpty(columnsConfig.getNewsColumnL3List())) {
                        return Tab7X24KXFragment.newInstance(columnsConfig, null);
                    } else {
                        return NewsTabChildFragment.newInstance(columnsConfig);
                    }
                case "jx":
                    if (CollectionUtils.isEmpty(columnsConfig.getNewsColumnL3List())) {
                        return TabSelectedFragment.newInstance(columnsConfig, null);
                    } else {
                        return NewsTabChildFragment.newInstance(columnsConfig);
                    }
            }

        } catch (Exception e) {
            // Any failure while a tab is being built is logged, and the method falls through to a
            // plain Fragment, so the pager still gets a page.
            Logger2.e("FragmentStatePagerAdapt", "newTabFragment", e);
        }

        return new Fragment();
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as gone, so notifyDataSetChanged destroys and recreates all
        // current pages.
        return POSITION_NONE;
    }
}
