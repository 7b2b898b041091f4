/*
 * Switches the options entrust query screen among four child list pages in R.id.content: daily
 * entrusts, daily deals, history entrusts and history deals. showTabFragment records the index in
 * subTabPosition, shows or creates the page for it, and stores that page in the inherited
 * fragments array. It then hands the stored page the inherited pull-to-refresh layout.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeEntrustBaseFragment;
import com.elveza.android.util.FragmentUtils;

/**
 * 期权交易-交易委托查询页面
 */

public class OptionsEntrustFragment extends TradeEntrustBaseFragment {
	@Override
	protected void showTabFragment(int index) {
		subTabPosition = index;

		FragmentManager fragmentManager = getChildFragmentManager();
		// Only the two daily pages get this empty bundle. The history pages go through
		// FragmentUtils.showFragment, which is passed no bundle.
		Bundle bundle = new Bundle();
		switch (index) {
		case 0:
			fragments[0] = (TradeListBaseFragment) showOrCreateFragment(fragmentManager,R.id.content,
					OptionsTabDailyEntrustFragment.class, "TradeTabDailyEntrustFragment",
					-1, -1, true, bundle);
			
			break;
		case 1:
			fragments[1] = (TradeListBaseFragment) showOrCreateFragment(fragmentManager,R.id.content,
					OptionsTabDailyDealFragment.class, "TradeTabDailyDealFragment",
					-1, -1, true, bundle);
			break;
		case 2:
			fragments[2] = (TradeListBaseFragment) FragmentUtils.showFragment(fragmentManager,
					R.id.content, OptionsTabHistoryEntrustFragment.class,
					"TradeTabHistoryEntrustFragment");
			break;
		case 3:
			fragments[3] = (TradeListBaseFragment) FragmentUtils.showFragment(fragmentManager,
					R.id.content, OptionsTabHistoryDealFragment.class,
					"TradeTabHistoryDealFragment");
			// Only the history deal page receives the inherited time value, set each time the tab
			// is shown.
			fragments[3].setParameter("time", time);
			break;
		default:
			break;
		}
		
		// Any index inside the array gets the shared pull-to-refresh layout after the switch has
		// stored its page.
		if (index >= 0 && index < fragments.length) {
			fragments[index].setmPtrLayout(mPtrLayout);
		}
	}

	@Override
	protected void trackTab(int position) {

	}
}
