/*
 * Uses the same four-tab host with a different layout and a segmented look for the tab bar. The
 * first tab has a rounded left edge and the last tab has a rounded right edge. Selected tabs use
 * orange shapes and unselected tabs use gray ones. Fragment switching and tracking come unchanged
 * from the parent, and tab selection is handled the same way as in the base class.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;
import com.elveza.android.util.StringResUtil;

public class TradeEntrustFragmentV2 extends TradeEntrustFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entrust_hs_v2, null);
        return rootView;
    }

    @Override
    protected void setupTabs(){
        TabLayoutView mTabsView = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        final String[] tabTitles = new String[]{
                StringResUtil.getString(R.string.daily_entrust_title),
                StringResUtil.getString(R.string.daily_deal_title),
                StringResUtil.getString(R.string.history_entrust_title),
                StringResUtil.getString(R.string.history_deal_title)
        };

        // Indexed by tab position like tabTitles, so it needs at least four entries, or the loop
        // below throws ArrayIndexOutOfBoundsException.
        final int[] tabBgRes = new int[]{
                R.drawable.shape_rectangle_left_round_3dip_orange,
                R.drawable.shape_rectangle_middle_orange,
                R.drawable.shape_rectangle_middle_orange,
                R.drawable.shape_rectangle_right_round_3dip_orange
        };

        // Unselected backgrounds, paired by index with the selected ones above.
        int[] tabBgUnSelectRes = new int[]{
                R.drawable.shape_rectangle_left_round_3dip_gray,
                R.drawable.shape_rectangle_middle_gray,
                R.drawable.shape_rectangle_middle_gray,
                R.drawable.shape_rectangle_right_round_3dip_gray
        };

        for (int i = 0; i < tabTitles.length; i++) {
            // For tab i, passes the layout, title, two color resources, and then its selected and
            // unselected backgrounds.
            mTabsView.addTab(TabLayoutView.TabFactory.create(R.layout.view_tab_switch,
                    tabTitles[i],
                    R.color.em_skin_color_21_3,
                    R.color.em_skin_color_15_1,
                    tabBgRes[i],
                    tabBgUnSelectRes[i]));
        }

        mTabsView.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tabEntity) {
                // Same order as the base listener: store the index, show the child, track, then
                // refresh.
                subTabPosition = tabEntity.position;
                showTabFragment(subTabPosition);
                trackTab(subTabPosition);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tabEntity) {

            }
        });

        // Selects the tab read from parameters, so the bar matches the child already shown.
        mTabsView.setCurrentIndex(subTabPosition);
    }
}
