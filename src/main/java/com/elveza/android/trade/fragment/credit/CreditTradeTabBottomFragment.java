/*
 * Hosts a bottom tab strip whose tabs each show a list fragment as a child fragment. Titles and
 * fragment classes come from the arguments, or from three default tabs, and the two lists must be
 * the same length. initViewLastChance builds the tabs, sizes the fragment array and shows tab 0.
 * Selecting a tab shows its fragment, refreshes, re-applies the scroll position and sends a
 * tracking event whose prefix depends on the source type. refreshBlocked refreshes the visible
 * children, and queryHoldInfo asks the holdings child for a cost price.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter.SourceType;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.StringResUtil;

import java.util.ArrayList;
import java.util.List;

public class CreditTradeTabBottomFragment extends TradeBaseFragment {

    private TabLayoutView tabLayout;
    private List<String> tabTitles;
    private List<Class<? extends TradeListBaseFragment>> tabClasses;
    private TradeListBaseFragment[] fragments;
    private SourceType sourceType;
    private Bundle arguments;

    private int selectedIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the same arguments bundle is handed to every child fragment in showTab.
        arguments = getArguments();
        if (arguments != null) {
            tabTitles = (List<String>) arguments.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
            tabClasses = (List<Class<? extends TradeListBaseFragment>>) arguments.getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");
            sourceType = (SourceType)arguments.getSerializable("source_to_position");
            // When no class list is supplied, the defaults replace both lists, so any supplied
            // titles are discarded.
            if (tabClasses == null) {
                initDefaultTabs();
            }
        } else {
            initDefaultTabs();
        }
        int titleLen = tabTitles != null ? tabTitles.size() : 0;
        int classLen = tabClasses != null ? tabClasses.size() : 0;
        // For example, 2 titles with 3 classes throws; titles missing while classes are given
        // compares 0 with the class count and also throws.
        if (titleLen != classLen) {
            throw new RuntimeException("error:list data is inconsistent");
        }
    }

    private void initDefaultTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(StringResUtil.getString(R.string.my_holdings_title));
        tabTitles.add(StringResUtil.getString(R.string.daily_deal_title));
        tabTitles.add(StringResUtil.getString(R.string.daily_entrust_title));
        tabClasses = new ArrayList<>();
        tabClasses.add(CreditTabHoldFragment.class);
        tabClasses.add(CreditTabDailyDealFragment.class);
        tabClasses.add(CreditDayEntrustFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_bottom, null);
        tabLayout = (TabLayoutView) view.findViewById(R.id.tab_switcher);
        return view;
    }

    @Override
    protected void refreshBlocked() {
        // Slots stay null until showTab fills them, and hidden children are skipped, so only the
        // shown tab refreshes.
        for (TradeListBaseFragment fragment : fragments) {
            if (fragment != null && !fragment.isHidden()) {
                fragment.refresh();
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        setupTabs();
        // One slot per class; slots are filled lazily as tabs are shown.
        fragments = new TradeListBaseFragment[tabClasses.size()];
        showTab(0);
    }

    private void setupTabs() {
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayoutView.Tab tab = TabLayoutView.TabFactory.create(R.layout.view_tab_bottom_line, tabTitles.get(i),
                    R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg, (int) mActivity.getResources().getDimension(R.dimen.font_size_normalest));
            tabLayout.addTab(tab);
        }
        tabLayout.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                // The selected tab's position indexes both lists and the fragment array.
                selectedIndex = tab.position;
                showTab(selectedIndex);
                refresh();
                // The current scroll offsets are read and re-applied after the tab switch and
                // refresh.
                int scrollY = mScrollView.getScrollY();
                int scrollX = mScrollView.getScrollX();
                mScrollView.scrollTo(scrollX, scrollY);
                trackTabClick(selectedIndex);
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab) {

            }
        });
        tabLayout.setCurrentIndex(selectedIndex);
    }

    private void trackTabClick(int index) {
        // Tab 0 uses a different event suffix when the source is the repay-buy screen.
        if (index == 0) {
            if (sourceType == SourceType.repaybuyFragment) {
                Tracking.newEvent(getTrackPrefix().concat(".tab.whhy"), (View) null).send();
            } else {
                Tracking.newEvent(getTrackPrefix().concat(".tab.wdcc"), (View) null).send();
            }
        } else if (index == 1) {
            Tracking.newEvent(getTrackPrefix().concat(".tab.drcj"), (View) null).send();
        } else if (index == 2) {
            Tracking.newEvent(getTrackPrefix().concat(".tab.drwt"), (View) null).send();
        }
    }

    protected String getTrackPrefix() {
        String prefix = "";
        // Source types outside these six, or a null source type, give an empty prefix, so event
        // names then begin with ".tab".
        if (sourceType == SourceType.buyFragment) {
            prefix = "ptmr";
        } else if (sourceType == SourceType.rzbuyFragment) {
            prefix = "rzmr";
        } else if (sourceType == SourceType.repaybuyFragment) {
            prefix = "mqhq";
        } else if (sourceType == SourceType.sellFragment) {
            prefix = "ptmc";
        } else if (sourceType == SourceType.rqsellFragment) {
            prefix = "rqmc";
        } else if (sourceType == SourceType.repaysellFragment) {
            prefix = "mqhk";
        }
        return prefix;
    }

    private void showTab(int index) {
        FragmentManager fm = getChildFragmentManager();
        // Out-of-range indexes are ignored and leave the array unchanged.
        if (index < 0 || index >= tabClasses.size()) {
            return;
        }
        fragments[index] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, tabClasses.get(index), tabTitles.get(index), -1, -1, true, arguments);
        // Each shown child gets the shared scroll view.
        fragments[index].setScrollView(mScrollView);
    }

    public String queryHoldInfo(String stockCode) {
        if (fragments != null) {
            for (TradeListBaseFragment fragment : fragments) {
                // Returns the cost price from the first holdings child found; the result is ""
                // when fragments is null or no holdings tab has been shown yet.
                if (fragment instanceof CreditTabHoldFragment) {
                    CreditTabHoldFragment holdFragment = (CreditTabHoldFragment) fragment;
                    return holdFragment.getCostPrice(stockCode);
                }
            }
        }
        return "";
    }
}
