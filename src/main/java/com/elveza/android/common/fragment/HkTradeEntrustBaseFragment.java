/*
 * Tab host for the entrust and deal queries, with four tabs titled by getTabTitles. selectTab
 * swaps the matching child list fragment into R.id.content, keyed by tab title, and passes it the
 * shared scrollView and ptrLayout. The divider view is hidden on the first two tabs and shown on
 * the last two. The starting tab comes from the sub_tab_position parameter, defaulting to 0.
 */
package com.elveza.android.common.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.StringResUtil;

public abstract class HkTradeEntrustBaseFragment extends TradeTabBaseFragment {
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_hk_entrust;
	}

	@Override
	protected void initView() {
		// contentView and tabIndex are assigned before super.initView, so both are already set
		// when the parent's setup runs.
		contentView = rootView.findViewById(R.id.divider_view);
		initTabSwitcher();
		super.initView();
	}

	private void initTabSwitcher() {
		tabIndex = getParameter("sub_tab_position", Integer
				.valueOf(0));
	}

	// Called by subclasses from readNavigatorId, before the first selectTab.
	protected void initFragments() {
		// Four slots, one per tab title; fragmentClasses must not list more classes than this, or
		// selectTab would index past the array.
		fragments = new HkTradeListBaseFragment<?>[4];
	}

	@Override
	protected String[] getTabTitles() {
		return new String[]{
				StringResUtil.getString3(R.string.daily_entrust_title),
				StringResUtil.getString3(R.string.daily_deal_title),
				StringResUtil.getString3(R.string.history_entrust_title),
				StringResUtil.getString3(R.string.history_deal_title)
		};
	}

	@Override
	public void selectTab(int index) {
		tabIndex = index;
		// Tabs 0 and 1 hide the divider view; tabs 2 and 3 show it.
		if (index == 0 || index == 1) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}

		FragmentManager childFragmentManager = getChildFragmentManager();

		// An out-of-range index, such as 5 with four classes, only updates tabIndex and the
		// divider view, with no fragment switch.
		if (index >= 0 && index < fragmentClasses.size()) {

			// The tab title is used as the fragment tag, so the titles must be distinct for
			// switching to find the right fragment.
			fragments[index] = (HkTradeListBaseFragment<?>) FragmentUtils.switchFragment(
					childFragmentManager,
					R.id.content,
					fragmentClasses.get(index),
					tabTitles[index]
			);

			((HkTradeListBaseFragment<?>)fragments[index]).setScrollView(scrollView);
			// The scroll view and pull-to-refresh layout are handed over again on every switch,
			// including to a fragment that was only shown again.
			fragments[index].setPtrLayout(ptrLayout);
		}
	}
}
