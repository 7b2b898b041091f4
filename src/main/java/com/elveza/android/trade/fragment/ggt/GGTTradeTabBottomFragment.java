/*
 * Hosts a bottom tab strip in which each tab shows a TradeListBaseFragment child inside
 * R.id.content. Titles and child classes come as two parallel serializable lists in the arguments;
 * when those are absent, three default tabs are built from string resources and three fragment
 * classes. The two lists must have the same length. initViewLastChance adds the tabs, sizes a slot
 * array from the class list and shows the current tab. Selecting a tab shows its child and
 * refreshes, while refreshBlocked refreshes only visible children.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GGTTradeTabBottomFragment extends TradeBaseFragment {
    private List<String> titles;
    private List<Class<? extends TradeListBaseFragment>> fragmentClasses;
    /**
     * Index of the selected tab; it survives tab changes and is shown again whenever
     * initViewLastChance runs.
     */
    private int currentTab = 0;
    private Bundle arguments;

    private TradeListBaseFragment[] fragments;

    /**
     * Null arguments and a missing class list both fall back to the defaults, which also replace
     * the title list. A missing title list counts as zero titles, so a non-empty class list then
     * throws; likewise 3 titles with 2 classes throws at creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if(null == arguments) {
            initDefaultTabs();
        }else {
            titles = (List<String>) arguments.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
            fragmentClasses = (List<Class<? extends TradeListBaseFragment>>) arguments.getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");
            if(null==fragmentClasses){
                initDefaultTabs();
            }
        }
        int count = titles==null?0:titles.size();
        int count2 = fragmentClasses==null?0:fragmentClasses.size();
        if(count!=count2){
            throw new RuntimeException("error:list data is inconsistent");
        }
    }

    private void initDefaultTabs() {
        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.my_holdings_title));
        titles.add(mActivity.getString(R.string.daily_deal_title));
        titles.add(mActivity.getString(R.string.daily_entrust_title));

        fragmentClasses = new ArrayList<>();
        fragmentClasses.add(GGTTradeTabMyHoldingFragment.class);
        fragmentClasses.add(GGTDailyDealFragment.class);
        fragmentClasses.add(GGTDailyEntrustFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied from a
        // parent here.
        View rootView = inflater.inflate(R.layout.fragment_tab_bottom, null);
        initTabIndicator(rootView);
        return rootView;
    }

    private TabLayoutView tabLayout;

    private void initTabIndicator(View rootView) {
        tabLayout = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
    }

    @Override
    protected void refreshBlocked() {
        // Refreshes only children that exist and are not hidden; null slots belong to tabs never
        // shown.
        for (TradeListBaseFragment fragment : fragments) {
            if (fragment != null && !fragment.isHidden()) {
                fragment.refresh();
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        setupTabs();
        // The array is sized from the class list. showTab fills the selected tab's slot.
        fragments = new TradeListBaseFragment[fragmentClasses.size()];
        showTab(currentTab);
    }

    /**
     * Adds one tab per title with the same tab layout, indicator drawables and text size, then
     * installs the listener and marks currentTab as selected.
     */
    private void setupTabs() {
        TabLayoutView.Tab tabItem;
        for (int i = 0; i < titles.size(); i++) {
            tabItem = TabLayoutView.TabFactory.create(R.layout.view_tab_bottom_line,
                    titles.get(i), R.drawable.trade_tab_selected_indicator_bg,
                    R.drawable.trade_tab_unselected_indicator_bg, (int) mActivity.getResources().getDimension(R.dimen.font_size_normalest));
            tabLayout.addTab(tabItem);
        }
        tabLayout.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                currentTab = tab.position;
                showTab(currentTab);
                refresh();
                // Reads the current scroll offsets and applies them to mScrollView again right
                // after the child swap and refresh.
                int y = mScrollView.getScrollY();
                int x = mScrollView.getScrollX();
                mScrollView.scrollTo(x, y);
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab) {
            }
        });
        tabLayout.setCurrentIndex(currentTab);
    }

    /**
     * Out-of-range indexes are ignored. Otherwise the child for that index is shown or created,
     * using the tab title and this fragment's own arguments; it is stored in its slot and given
     * the shared scroll view.
     */
    private void showTab(int currentTab) {
        FragmentManager fm = getChildFragmentManager();
        if (currentTab >= 0 && currentTab < fragmentClasses.size()) {
            fragments[currentTab] = (TradeListBaseFragment) showOrCreateFragment(fm,
                    R.id.content, fragmentClasses.get(currentTab), titles.get(currentTab), -1, -1, true,arguments);
            fragments[currentTab].setScrollView(mScrollView);
        }
    }
}
