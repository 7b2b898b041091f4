/*
 * Switches the child list shown in R.id.content by sub-tab index: 0 day entrusts, 1 day deals, 2
 * history entrusts, 3 history deals. The index is stored in subTabPosition, and getCode reports
 * it. Each selected tab is tracked with a matching event id.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeEntrustBaseFragment;
import com.elveza.android.trade.util.CodeProvider;
import com.elveza.android.util.FragmentUtils;

public class CreditTradeEntrustFragment extends TradeEntrustBaseFragment implements CodeProvider {

    @Override
    protected void showTabFragment(int pos) {
        // Stored before the switch, so getCode reflects the requested index even when no case
        // matches.
        subTabPosition = pos;
        FragmentManager fm = getChildFragmentManager();
        Bundle bundle = new Bundle();
        switch (pos) {
            case 0:
                // Only the two day tabs get IS_SHOW_ASSETS; the history tabs are shown without a
                // bundle.
                bundle.putBoolean("IS_SHOW_ASSETS", true);
                fragments[0] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content,
                        CreditDayEntrustFragment.class, "CreditTabDailyEntrustFragment", -1,
                        -1, true, bundle);
                break;
            case 1:
                bundle.putBoolean("IS_SHOW_ASSETS", true);
                fragments[1] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content,
                        CreditTabDailyDealFragment.class, "CreditTabDailyDealFragment", -1, -1,
                        true, bundle);
                break;
            case 2:
                fragments[2] = (TradeListBaseFragment) FragmentUtils.showFragment(fm, R.id.content,
                        CreditTabHistoryEntrustFragment.class, "CreditTabHistoryEntrustFragment");
                break;
            case 3:
                fragments[3] = (TradeListBaseFragment) FragmentUtils.showFragment(fm, R.id.content,
                        CreditTabHistoryDealFragment.class, "CreditTabHistoryDealFragment");
                // The history deal list also receives the base class's time value as its "time"
                // parameter.
                fragments[3].setParameter("time", time);
                break;
            default:
                break;
        }
        // Gives the shown list the pull-to-refresh layout; an index outside the array is skipped.
        if (pos >= 0 && pos < fragments.length) {
            fragments[pos].setmPtrLayout(mPtrLayout);
        }
    }

    @Override
    protected void trackTab(int position) {
        // The event ids follow the same tab order as showTabFragment: day entrust, day deal,
        // history entrust, history deal.
        String[] sTabId = {"rzrqwtcj.tab.drwt", "rzrqwtcj.tab.drcj", "rzrqwtcj.tab.lswt", "rzrqwtcj.tab.lscj"};

        if (position >= 0 && position < sTabId.length) {
            Tracking.newEvent(sTabId[position], (View) null).send();
        }
    }

    @Override
    public int getCode() {
        // Negative positions are reported as 0; for example, -1 gives 0.
        return subTabPosition >= 0 ? subTabPosition : 0;
    }
}
