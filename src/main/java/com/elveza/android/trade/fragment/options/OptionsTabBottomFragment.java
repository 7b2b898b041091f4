/*
 * Hosts a row of bottom tabs for options trading. Each tab is backed by a TradeListBaseFragment
 * subclass whose title and class come from two parallel lists in the arguments, or else from a
 * built-in set of holdings, daily deals and daily entrusts. onCreate fills and checks the lists,
 * onCreateView finds the tab bar, and initViewLastChance sizes the fragments array, builds the
 * tabs and shows the first one. Selecting a tab records currentIndex, shows or creates that tab's
 * fragment through showTab, refreshes, and may send a tracking event. The fragments array is
 * shared by showTab, refreshBlocked and getHoldItems, and each slot stays null until its tab has
 * been shown.
 */
package com.elveza.android.trade.fragment.options;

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
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.ag.model.OptionHoldItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权的交易tab界面
 */
public class OptionsTabBottomFragment extends TradeBaseFragment {
    private TabLayoutView tabLayout;
    private List<String> titles;
    private List<Class<? extends TradeListBaseFragment>> fragmentClasses;
    // 保存已创建的fragment对象
    private TradeListBaseFragment[] fragments;
    /**
     * Kept from onCreate and passed to showOrCreateFragment for each child; it may be null.
     */
    private Bundle arguments;
    private int currentIndex = 0; // 保存当前选中的tab索引
    /**
     * Tracking event codes indexed by tab position; a tab sends an event only if this array has an
     * entry at its index.
     */
    private String[] trackCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            // The caller's titles are replaced along with the classes whenever the class list is
            // absent, so the class list alone decides whether these titles are kept.
            titles = (List<String>) arguments.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
            fragmentClasses = (List<Class<? extends TradeListBaseFragment>>) arguments
                    .getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");
            if (fragmentClasses == null) {
                initDefaultData();
            }
        } else {
            initDefaultData();
        }

        // A missing list counts as size zero. Titles without classes cannot reach here because the
        // defaults were loaded, but classes without titles fail: for example, 2 classes against 0
        // titles throws.
        int titleCount = titles != null ? titles.size() : 0;
        int fragmentCount = fragmentClasses != null ? fragmentClasses.size() : 0;
        if (titleCount != fragmentCount) {
            throw new RuntimeException("error:list data is inconsistent");
        }
    }

    /**
     * Builds the default tabs in matching order: index 0 holdings, 1 daily deals, 2 daily
     * entrusts. Both lists must keep the same length and order because showTab pairs them by
     * index.
     */
    private void initDefaultData() {
        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.my_holdings_title));
        titles.add(mActivity.getString(R.string.daily_deal_title));
        titles.add(mActivity.getString(R.string.daily_entrust_title));
        fragmentClasses = new ArrayList<>();
        fragmentClasses.add(OptionsTabHoldFragment.class);
        fragmentClasses.add(OptionsTabDailyDealFragment.class);
        fragmentClasses.add(OptionsTabDailyEntrustFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_tab_bottom, null);
        tabLayout = (TabLayoutView) view.findViewById(R.id.tab_switcher);
        return view;
    }

    @Override
    protected void refreshBlocked() {
        // Only fragments that have been created and are not hidden are refreshed; unshown or
        // hidden tabs are skipped.
        for (TradeListBaseFragment fragment : fragments) {
            if (fragment != null && !fragment.isHidden()) {
                fragment.refresh();
            }
        }
    }

    /**
     * 最后加载界面
     */
    @Override
    protected void initViewLastChance() {
        // The array is sized from the class list, which onCreate has already checked against the
        // titles (before setupTabs, whose selection tells the tab listener).
        fragments = new TradeListBaseFragment[fragmentClasses.size()];
        setupTabs();
        // Always shows index 0 first, which fills fragments[0], so with the default tabs
        // getHoldItems can find the holdings fragment.
        showTab(0);
    }

    private void setupTabs() {
        for (int i = 0; i < titles.size(); i++) {
            TabLayoutView.Tab tabItem = TabLayoutView.TabFactory.create(R.layout.view_tab_bottom_line, titles.get(i),
                    R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg,
                    (int) mActivity.getResources().getDimension(R.dimen.font_size_normalest));
            tabLayout.addTab(tabItem);
        }

        tabLayout.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                currentIndex = tab.index;
                showTab(currentIndex);
                refresh();
                // 切换tab后滚动回之前的位置
                int ArgumentHeight = mScrollView.getScrollY();
                int ArgumentWidth = mScrollView.getScrollX();
                mScrollView.scrollTo(ArgumentWidth, ArgumentHeight);

                // The bounds checks stop an index with no code, such as index 2 when there are
                // only two codes, from sending an event.
                if (trackCodes != null && trackCodes.length > 0 && currentIndex >= 0
                        && currentIndex < trackCodes.length) {
                    Tracking.newEvent(trackCodes[currentIndex], (View) null).send();
                }
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab) {
            }
        });

        // 设置默认选中
        tabLayout.setCurrentIndex(currentIndex);
    }

    private void showTab(int position) {
        FragmentManager fm = getChildFragmentManager();
        // An out-of-range position does nothing, so with an empty class list the initial
        // showTab(0) leaves every slot null.
        if (position >= 0 && position < fragmentClasses.size()) {
            // The returned fragment overwrites that position's slot and is handed the host's
            // mScrollView each time it is shown.
            fragments[position] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content,
                    fragmentClasses.get(position), titles.get(position), -1, -1, true, arguments);
            fragments[position].setScrollView(mScrollView);
        }
    }

    /**
     * 获取持股list
     */
    public List<OptionHoldItem> getHoldItems() {
        // Returns null before initViewLastChance has created the array, or when no created slot
        // holds an OptionsTabHoldFragment; otherwise it returns from the first such slot.
        if (fragments != null) {
            for (TradeListBaseFragment tradelistBaseFragment : fragments) {
                if (tradelistBaseFragment instanceof OptionsTabHoldFragment)
                    return ((OptionsTabHoldFragment) tradelistBaseFragment).getHoldings();
            }
        }
        return null;
    }
}
