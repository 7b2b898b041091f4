/*
 * Hosts four sub-tab list fragments: daily entrust, daily deal, history entrust and history deal.
 * Each child is kept in the fragments array at its tab's index. At view setup the requested tab
 * and a time value are read from parameters, the tab bar is built, and that tab's child is shown.
 * Refreshes and the pull-to-refresh layout are passed on to the child of the current tab.
 * Subclasses decide how a child is created and shown, and what is tracked when a tab is picked.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.StringResUtil;

public abstract class TradeEntrustBaseFragment extends TradeBaseFragment {
    protected String time;
    protected View rootView;
    /**
     * One slot per tab, in title order. A slot stays null until showTabFragment has shown that
     * tab.
     */
    protected TradeListBaseFragment[] fragments = new TradeListBaseFragment[4];
    /**
     * Index of the current tab. It starts from the "sub_tab_position" parameter and changes on
     * each tab selection.
     */
    protected int subTabPosition;

    @Override
    protected void refreshBlocked() {
        // Refreshes only the current child, and does nothing if that tab has not been shown yet.
        if (fragments[subTabPosition] != null) {
            fragments[subTabPosition].refresh();
        }
    }

    @Override
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        super.setmPtrLayout(mPtrLayout);
        // Checks the bounds because the index comes from a caller-supplied parameter and may be
        // outside 0 to 3.
        if (fragments != null && subTabPosition >= 0 && subTabPosition < fragments.length) {
            if (fragments[subTabPosition] != null) {
                fragments[subTabPosition].setmPtrLayout(this.mPtrLayout);
            }
        }
    }

    protected abstract void showTabFragment(int index);

    @Override
    protected void initViewLastChance() {
        // Parameters are read first, so setupTabs and showTabFragment both see the requested tab
        // index.
        getCode();
        setupTabs();
        showTabFragment(subTabPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params are not applied here.
        rootView = inflater.inflate(R.layout.fragment_entrust, null);
        return rootView;
    }

    protected abstract void trackTab(int selectedIndex);

    private void getCode() {
        // Falls back to tab 0 and an empty time string when the parameters are absent.
        subTabPosition = getParameter("sub_tab_position", 0);
        time = getParameter("time", "");
    }

    /**
     * 配置TAB
     */
    protected void setupTabs() {
        TabLayoutView mTabsView = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        // The title order defines the tab indices, which the fragments array and the subclasses'
        // switch and tracking arrays follow.
        final String[] tabTitles = new String[]{
                StringResUtil.getString(R.string.daily_entrust_title),
                StringResUtil.getString(R.string.daily_deal_title),
                StringResUtil.getString(R.string.history_entrust_title),
                StringResUtil.getString(R.string.history_deal_title)
        };

        for (int i = 0; i < tabTitles.length; i++) {
            mTabsView.addTab(TabLayoutView.TabFactory.create(R.layout.view_tab_bottom_line,
                    tabTitles[i],
                    R.drawable.trade_tab_selected_indicator_bg,
                    R.drawable.trade_tab_unselected_indicator_bg,
                    (int) getResources().getDimension(R.dimen.font_size_normalest)));
        }

        mTabsView.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tabEntity) {
                subTabPosition = tabEntity.position;
                // The new child is shown and stored before refresh(), so refreshBlocked finds it
                // in fragments[subTabPosition].
                showTabFragment(subTabPosition);
                trackTab(subTabPosition);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tabEntity) {

            }
        });

        // Highlights the tab taken from the parameters, so the bar matches the child shown in
        // initViewLastChance.
        mTabsView.setCurrentIndex(subTabPosition);
    }
}
