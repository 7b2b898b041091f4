/*
 * Hosts the three US sub-tabs (holdings, daily deals and daily orders) inside
 * TradeTabBaseFragment. Titles and fragment classes are matched by index. selectTab creates or
 * finds the fragment for one index and hands it the shared scrollView. Only the holdings tab
 * receives the caller's source_to_position argument.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeListBaseFragment;
import com.elveza.android.common.fragment.TradeTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 美股的持仓查询、成交查询、委托查询的子TAB页面
 */
public class UsaTradeTabBottomFragment extends TradeTabBaseFragment {

    @Override
    protected String[] getTabTitles() {
        // The title order must match getTabFragmentClasses, because selectTab uses one index for
        // both arrays.
        return new String[]{StringResUtil.getString(R.string.my_holdings_title), StringResUtil.getString(R.string.daily_deal_title), StringResUtil.getString(R.string.daily_entrust_title)};
    }

    @Override
    protected void readNavigatorId() {
        // Makes one slot per tab. selectTab stores into fragments, so this must run before any tab
        // is chosen.
        fragments = new HkTradeListBaseFragment[3];
    }

    @Override
    public void selectTab(int position) {
        FragmentManager fm = getChildFragmentManager();
        Bundle bundle = new Bundle();
        // 持仓页沿用传入的来源参数
        if (position == 0 && getArguments() != null) {
            // If the arguments have no such key, null is stored. Tabs 1 and 2 get an empty bundle.
            bundle.putSerializable("source_to_position",
                    getArguments().getSerializable("source_to_position"));
        }

        // An index out of range does nothing; for example, position 3 with three classes is
        // ignored.
        if (position >= 0 && position < fragmentClasses.size()) {
            // The tab title is the fragment tag, so choosing the same tab again finds the fragment
            // under that tag.
            fragments[position] = (HkTradeListBaseFragment) switchFragment(fm, R.id.content, fragmentClasses.get(position),
                    tabTitles[position], -1, -1, false, bundle);
            ((HkTradeListBaseFragment) fragments[position]).setScrollView(scrollView);
        }
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getTabFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> classes = new ArrayList<>();

        classes.add(UsaTradePositionFragment.class);
        classes.add(UsaTradeDailyDealFragment.class);
        classes.add(UsaTradeDailyEntrustFragment.class);

        return classes;
    }

    @Override
    protected String getTradeAccount() {
        // Same US market code as UsaTradePositionSwitchFragment.
        return HkTradeDict.scdm_usa.getValue();
    }
}
