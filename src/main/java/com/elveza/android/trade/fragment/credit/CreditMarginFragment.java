/*
 * Content for the margin sub-frame. It hides its own title bar, has the parent CreditFrameFragment
 * set up the pager, and supplies the buy and sell pages with their titles in matching order.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.fragment.TradeBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资融券－－融资子功能对应的frame里的fragment。
 */
public class CreditMarginFragment extends CreditAbstractFrameFragment {

	public CreditMarginFragment() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void initSubViews() {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		// The parent must be a CreditFrameFragment: any other parent fails the cast, and with no
		// parent the call is made on null.
		CreditFrameFragment parentFrameFragment = (CreditFrameFragment) getParentFragment();
		parentFrameFragment.initViewPager();
	}

	@Override
	protected List<TradeBaseFragment> createFragments() {
		List<TradeBaseFragment> fragments = new ArrayList<TradeBaseFragment>();

		fragments.add(createTabFragment(0));
		fragments.add(createTabFragment(1));

		return fragments;
	}

	@Override
	protected List<String> createTabTitles() {
		List<String> titles = new ArrayList<String>();
		titles.add("融资买入");
		titles.add("融券卖出");
		return titles;
	}

	private TradeBaseFragment createTabFragment(int pos) {
		TradeBaseFragment fragment;
		// Both pages get the same show-subject flag set to true, and any pos other than 0 gives
		// the sell page.
		if (pos == 0) {
			fragment = new CreditMarginBuyFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BUNDLE_KEY_IS_SHOW_SUBJECT", true);
			fragment.setArguments(bundle);
		} else {
			fragment = new CreditMarginSellFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BUNDLE_KEY_IS_SHOW_SUBJECT", true);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

}
