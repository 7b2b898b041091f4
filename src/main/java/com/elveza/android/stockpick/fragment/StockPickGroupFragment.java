/*
 * Hosts a two-tab pager, with each tab showing a StockPickFragment for market type 0 or 1. The
 * starting tab comes from the "view_tab_index" byte argument, read in onAttach and reset to 0 if
 * it is out of range. The tab titles are applied in onActivityCreated and linked to the pager
 * before the starting tab is selected.
 */
package com.elveza.android.stockpick.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.stock.R;

public class StockPickGroupFragment extends AbsFragment {

    /**
     * Runs in parallel with tabTypes, so a tab position picks both its title and its type; the
     * page count comes from this array.
     */
    private final String[] titles = new String[]{"沪深", "港股"};
    private final byte[] tabTypes = new byte[]{0, 1};

    private FixedTabLayout tabLayout;
    private int tabIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        if (args != null) {
            tabIndex = args.getByte("view_tab_index", (byte) 0);
            // An out-of-range index such as 2 or -1 falls back to the first tab.
            if( tabIndex < 0 || tabIndex >= titles.length ) {
                tabIndex = 0;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_group, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View root = getView();
        if (root == null) {
            return;
        }

        final ViewPager viewPager = (ViewPager) root.findViewById(R.id.vp);
        // The child fragment manager keeps the page fragments nested under this fragment.
        viewPager.setAdapter(new TabPagerAdapter2(getChildFragmentManager()));

        tabLayout = (FixedTabLayout) root.findViewById(R.id.tab);
        tabLayout.setTabs(titles);
        tabLayout.setupWithViewPager(viewPager);
        // Selection comes after setupWithViewPager so it is applied to the linked pager.
        tabLayout.setSelectedPosition(tabIndex);
    }

    private class TabPagerAdapter2 extends FragmentPagerAdapter {

        TabPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Maps position 0 to type 0 and position 1 to type 1.
            return StockPickFragment.newInstance(tabTypes[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

}
