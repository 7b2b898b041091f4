/*
 * Hosts a row of tabs, each showing a TradeListBaseFragment child in R.id.content. Titles and
 * fragment classes arrive as parallel lists in the arguments, or default to holdings, daily deals
 * and daily entrusts; onCreate rejects lists of unequal length. initViewLastChance builds the
 * tabs, allocates one slot per class and shows tab 0. Selecting a tab shows or creates its child,
 * refreshes, keeps the scroll position and may report a tracking event. refreshBlocked refreshes
 * the visible children, and queryHoldingText reads cost prices from the holdings tab.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;

import java.util.ArrayList;
import java.util.List;

public class TradeTabBottomFragment extends TradeBaseFragment {

    private TabLayoutView tabLayout;
    private List<String> tabTitles;
    private List<Class<? extends TradeListBaseFragment>> tabClasses;
    private int currentIndex = 0;
    /**
     * Filled by showTab: a slot stays null until its tab is first shown, and the array itself is
     * null until initViewLastChance runs.
     */
    private TradeListBaseFragment[] tabFragments;
    private Bundle fragmentArgs;
    private String[] trackingNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            tabTitles = (List<String>) fragmentArgs.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
            tabClasses = (List<Class<? extends TradeListBaseFragment>>) fragmentArgs
                    .getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");
            // When the class list is missing, the defaults replace both lists, even if titles were
            // given. If titles are missing but classes are present, size stays 0 and the check
            // below throws.
            if (tabClasses == null) {
                initDefaultTabs();
            }
        } else {
            initDefaultTabs();
        }
        int size = 0;
        if (tabTitles != null) {
            size = tabTitles.size();
        }
        int classSize = 0;
        if (tabClasses != null) {
            classSize = tabClasses.size();
        }
        // Checked once for every path; for example, two titles with three classes throws here.
        if (size != classSize) {
            throw new RuntimeException("error:list data is inconsistent");
        }
    }

    private void initDefaultTabs() {
        tabTitles = new ArrayList<String>();
        tabTitles.add(mActivity.getString(R.string.my_holdings_title));
        tabTitles.add(mActivity.getString(R.string.daily_deal_title));
        tabTitles.add(mActivity.getString(R.string.daily_entrust_title));
        tabClasses = new ArrayList<Class<? extends TradeListBaseFragment>>();
        tabClasses.add(TradeTabMyHoldingFragment.class);
        tabClasses.add(TradeTabDailyDealFragment.class);
        tabClasses.add(TradeTabDailyEntrustFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_bottom, null);
        tabLayout = (TabLayoutView) v.findViewById(R.id.tab_switcher);
        return v;
    }

    @Override
    protected void refreshBlocked() {
        // 执行刷新.
        for (TradeListBaseFragment fragment : tabFragments) {
            // Refreshes only children that exist and are not hidden, so tabs never shown or
            // currently hidden keep their data until they are selected.
            if (fragment != null && !fragment.isHidden()) {
                fragment.refresh();
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        setupTabs();
        // Allocated after setupTabs and before showTab(0), which stores the first child in slot 0.
        tabFragments = new TradeListBaseFragment[tabClasses.size()];
        showTab(0);
    }

    private void setupTabs() {
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayoutView.Tab tabItem = TabLayoutView.TabFactory.createTab(R.layout.view_tab_bottom_line, tabTitles.get(i), R.drawable.trade_tab_selected_indicator_bg,R.drawable.trade_tab_unselected_indicator_bg,(int)mActivity.getResources().getDimension(R.dimen.font_size_normalest) );
            tabLayout.addTab(tabItem);
        }
        tabLayout.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                currentIndex = tab.index;
                showTab(currentIndex);
                refresh();
                // The scroll offsets are read after the new tab has been shown and refreshed, then
                // applied again, which keeps the shared scroll view at its current position.
                int scrollY = mScrollView.getScrollY();
                int scrollX = mScrollView.getScrollX();
                // 保持当前滚动位置
                mScrollView.scrollTo(scrollX, scrollY);
                // Tracking names line up with the tabs by index; a tab with no matching entry, or
                // a null array, reports nothing.
                if (trackingNames != null && trackingNames.length > 0
                        && currentIndex >= 0 && currentIndex < trackingNames.length){
                    Tracking.newEvent(trackingNames[currentIndex], (View) null).report();
                }
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab) {

            }
        });
        tabLayout.setCurrentIndex(currentIndex);
    }

    private void showTab(int index) {
        FragmentManager fm = getChildFragmentManager();
        // Out-of-range indexes are ignored. Each child receives the same arguments bundle this
        // fragment received, plus the shared scroll view.
        if (index >= 0 && index < tabClasses.size()) {
            tabFragments[index] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, tabClasses.get(index),
                    tabTitles.get(index), -1, -1, true, fragmentArgs);
            tabFragments[index].setScrollView(mScrollView);
        }
    }

    /**
     * Returns the cost price from the first holdings child in the array. It returns an empty
     * string when the array is null or no holdings child has been shown yet, because null slots
     * fail the instanceof test.
     */
    public String queryHoldingText(String s) {
        if (null != tabFragments){
            for (TradeListBaseFragment fragment : tabFragments){
                if (fragment instanceof TradeTabMyHoldingFragment){
                    TradeTabMyHoldingFragment f =  ((TradeTabMyHoldingFragment)fragment);
                    return f.getCostPrice(s);
                }
            }
        }
        return "";
    }

    /**
     * 设置各标签切换时上报的埋点事件名
     *
     * @param trackingNames
     */
    public void setTrackingNames(String[] trackingNames) {
        this.trackingNames = trackingNames;
    }
}
