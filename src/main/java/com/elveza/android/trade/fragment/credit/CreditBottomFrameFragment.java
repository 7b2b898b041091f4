/*
 * Bottom tab frame of the credit account. It builds the holdings, daily-deal and daily-entrust
 * pages, plus a subject-securities page when the BUNDLE_KEY_IS_SHOW_SUBJECT argument is true, with
 * matching tab titles, and hides the frame's title bar.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资融券账户 底部frame
 */
public class CreditBottomFrameFragment extends CreditAbstractFrameFragment{

	/**
	 * Read in onCreate, so createFragments and createTabTitles must run after it for the fourth
	 * tab to appear.
	 */
	private boolean showSubject; //是否显示融资融券标的证券分页

	@Override
	protected void initContent() {}

	@Override
	protected void initSubViews() {
		if (titleBar != null){
            titleBar.setVisibility(View.GONE);
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			showSubject = arguments
					.getBoolean("BUNDLE_KEY_IS_SHOW_SUBJECT");
		}
	}
	
	@Override
	protected List<TradeBaseFragment> createFragments() {
		List<TradeBaseFragment> fragList = new ArrayList<TradeBaseFragment>();

		// The order must match createTabTitles: indexes 0 to 3 give holdings, deals, entrusts and
		// subject, and the titles are added in the same order under the same flag.
		fragList.add(createFragment(0));
		fragList.add(createFragment(1));
		fragList.add(createFragment(2));
		if(showSubject){
			fragList.add(createFragment(3));
		}

		return fragList;
	}
	
	private TradeBaseFragment createFragment(int index) {
		TradeBaseFragment fragment = null;
		switch (index) {
		case 0:
			fragment = new CreditMyHoldFragment();
			// The holdings page gets an empty argument bundle; the other pages get none.
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			break;
		case 1:
			fragment = new CreditDayDealFragment();
			break;
		case 2:
			fragment = new CreditDayEntrustFragment();
			break;
		case 3:
			fragment = new CreditTwoFinancialSubjectFragment();
			break;
		// An unknown index returns null.
		default:
			break;
		}
		return fragment;
	}

	@Override
	protected List<String> createTabTitles() {
		List<String> tabTitleList = new ArrayList<String>();

		tabTitleList.add(getString(R.string.my_holdings_title));// 持仓
		tabTitleList.add(getString(R.string.daily_deal_title));// 当日成交
		tabTitleList.add(getString(R.string.daily_entrust_title));// 当日委托
		if(showSubject){
			tabTitleList.add(getString(R.string.trade_rzrq_subject_title)); // 标的证券
		}
		return tabTitleList;
	}
}
