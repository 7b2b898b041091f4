/*
 * Supplies the tabs of the "my collections" pager. The tab count is fixed when the adapter is
 * built: 4 when the DouGu switch is on, otherwise 3. getItem and getPageTitle use the same
 * position order: posts, an H5 page, topics, then DouGu. Any other position falls back to the
 * posts fragment and title.
 */
package com.elveza.android.gubainfo.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.gubainfo.fragment.MyCollectTopicFragment;
import com.elveza.android.gubainfo.pages.MyCollectDouGuListFragment;
import com.elveza.android.gubainfo.pages.MyCollectPostListFragment;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.config.CFHConfig;
import com.elveza.config.DouGuConfig;

/**
 * @description: 我收藏的内容适配器
 */
public class MyCollectedFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Read once in the constructor. A later change to the switch does not change the tab count of
     * this adapter.
     */
    private int count;

    public MyCollectedFragmentAdapter(FragmentManager fm) {
        super(fm);

        if (DouGuConfig.douGuSwitch.get()) {
            count = 4;
        } else {
            count = 3;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MyCollectPostListFragment();
            case 1:
                // The H5 fragment comes from the module router. Its arguments carry the collection
                // URL and turn off its title bar.
                Fragment fragment = ModuleRouter.getService(H5Host.class).getFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", CFHConfig.getCFHCollectH5Url());
                bundle.putBoolean("isShowTitle", false);
                fragment.setArguments(bundle);
                return fragment;
            case 2:
                return new MyCollectTopicFragment();
            case 3:
                return new MyCollectDouGuListFragment();
            // Any position outside 0 to 3 gets a post list.
            default:
                return new MyCollectPostListFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order as getItem. The fourth title only appears when count is 4.
        switch (position) {
            case 0:
                return "帖子";
            case 1:
                return "财富号";
            case 2:
                return "话题";
            case 3:
                return "斗股";
            default:
                return "帖子";
        }
    }
}
