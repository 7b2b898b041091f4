/*
 * Reuses the inherited entrust screen with its own layout and builds a four-tab switcher: daily
 * entrust, daily deal, history entrust and history deal. Choosing a tab saves its index in the
 * inherited subTabPosition, shows that child fragment, records a tracking event and refreshes.
 * setupTabs reads rootView, so onCreateView must run first.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.credit.CreditTradeEntrustFragment;
import com.elveza.android.util.StringResUtil;

public class CreditTradeEntrustFragmentV2 extends CreditTradeEntrustFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is stored in the inherited rootView field, where setupTabs looks up
        // the tab switcher.
        rootView = inflater.inflate(R.layout.fragment_buysell_tag, null);
        return rootView;
    }

    @Override
    protected void setupTabs() {
        TabLayoutView lv_tablayout = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);

        String[] mSubTitleArray = {
                StringResUtil.getString3(R.string.daily_entrust_title),
                StringResUtil.getString3(R.string.daily_deal_title),
                StringResUtil.getString3(R.string.history_entrust_title),
                StringResUtil.getString3(R.string.history_deal_title)
        };
        // Rounded left, flat middles, rounded right, so the four tabs draw as one segmented strip;
        // entries line up with the titles by index.
        int[] leftBackgroundRes = {
                R.drawable.shape_rectangle_left_round_3dip_orange,
                R.drawable.shape_rectangle_middle_orange,
                R.drawable.shape_rectangle_middle_orange,
                R.drawable.shape_rectangle_right_round_3dip_orange
        };
        int[] rightBackgroundRes = {
                R.drawable.shape_rectangle_left_round_3dip_gray,
                R.drawable.shape_rectangle_middle_gray,
                R.drawable.shape_rectangle_middle_gray,
                R.drawable.shape_rectangle_right_round_3dip_gray
        };
        // The loop is bounded by the title array alone, so both background arrays need at least as
        // many entries as there are titles.
        for (int i = 0; i < mSubTitleArray.length; i++) {
            lv_tablayout.addTab(TabLayoutView.TabFactory.create(R.layout.view_tab_switch,
                    mSubTitleArray[i],R.color.em_skin_color_21_3,
                    R.color.em_skin_color_15_1,leftBackgroundRes[i], rightBackgroundRes[i]));
        }
        lv_tablayout.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                // The index is stored before showTabFragment, trackTab and refresh run, since all
                // three are given this position.
                subTabPosition = tab.position;
                showTabFragment(subTabPosition);
                trackTab(subTabPosition);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab) {

            }
        });
        // Opens the switcher on the saved subTabPosition rather than always on the first tab.
        lv_tablayout.setCurrentIndex(subTabPosition);
    }
}
