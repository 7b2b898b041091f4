/*
 * Fills the four tab slots with concrete list fragments in a child fragment manager. The daily
 * tabs are shown or created with an empty argument bundle. The history tabs are switched in by
 * tag, and the history deal tab also gets the time parameter. After each switch, the current
 * pull-to-refresh layout is attached to the shown child. Each tab selection sends a tracking event
 * keyed by tab position.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

public class TradeEntrustFragment extends TradeEntrustBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entrust_hs, null);
        return rootView;
    }

    @Override
    protected void showTabFragment(int tabIndex) {
        // Stored here as well, so direct calls keep the index that refreshBlocked and
        // setmPtrLayout use.
        this.subTabPosition = tabIndex;
        FragmentManager fm = getChildFragmentManager();
        Bundle argsBundle = new Bundle();
        switch (tabIndex) {
            case 0:
                // The -1, -1 and true arguments are passed to showOrCreateFragment unchanged,
                // along with an empty bundle.
                fragments[0] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, TradeTabDailyEntrustFragment.class,
                        "TradeTabDailyEntrustFragment", -1, -1, true, argsBundle);
                break;
            case 1:
                fragments[1] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, TradeTabDailyDealFragment.class,
                        "TradeTabDailyDealFragment", -1, -1, true, argsBundle);
                break;
            case 2:
                fragments[2] = (TradeListBaseFragment) FragmentUtils.switchFragment(fm, R.id.content, TradeTabHistoryEntrustFragment.class,
                        "TradeTabHistoryEntrustFragment");
                break;
            case 3:
                fragments[3] = (TradeListBaseFragment) FragmentUtils.switchFragment(fm, R.id.content, TradeTabHistoryDealFragment.class,
                        "TradeTabHistoryDealFragment");
                // Only the history deal tab receives the time value, and it is set again each time
                // the tab is shown.
                fragments[3].setParameter("time", time);
                break;
        }
        // Indices outside 0 to 3 match no case and also skip this step.
        if (tabIndex >= 0 && tabIndex < fragments.length) {
            fragments[tabIndex].setmPtrLayout(mPtrLayout);
        }
    }

    @Override
    protected void trackTab(int selectedIndex) {
        // Event names are indexed by tab position, in the same order as the tab titles.
        String strTrack[] = {"wtcj.tab.drwt", "wtcj.tab.drcj", "wtcj.tab.lswt", "wtcj.tab.lscj"};
        if (selectedIndex >= 0 && selectedIndex < strTrack.length) {
            // Sent without a view; an index outside the array sends nothing.
            Tracking.newEvent(strTrack[selectedIndex], (View) null).send();
        }
    }
}
