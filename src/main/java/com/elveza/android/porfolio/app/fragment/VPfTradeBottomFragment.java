/*
 * Puts three trade-list fragments (holdings, today's deals, today's orders) under a corner tab bar
 * and swaps them inside one child container. initTabs builds the tabs and picks the start tab from
 * the arguments. onTabSelected sends a tracking event and calls showFragment, which hides the
 * visible child and then shows or adds the chosen one. getFragment creates each child on first use
 * from a copy of these arguments, and refresh passes on to whichever child is visible.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.corner.CornerTabLayout;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;

public class VPfTradeBottomFragment extends PfBaseFragment implements CornerTabLayout.OnTabSelectedListener {
    private VPfTradeHoldFragment holdFragment;
    private VPfTodayEntrustFragment entrustFragment;
    private VPfTodayDealFragment dealFragment;
    protected View rootView;
    /**
     * Index of the visible child, or -1 before any tab has been shown; refresh and showFragment
     * both check it.
     */
    private int currentIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and its tabs built only once. Later calls detach the cached view
        // from any old parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vpf_fragment_trade_bottom, container, false);
            initTabs(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Nothing is refreshed until a tab has been shown.
        if (currentIndex < 0) {
            return;
        }
        VPfTradeListBaseFragment fragment = getFragment(currentIndex);
        fragment.refresh();
    }

    /**
     * 初始化标签栏
     */
    private void initTabs(View rootView) {
        CornerTabLayout tabs = rootView.findViewById(R.id.v_tab);
        String[] titles = new String[]{"我的持仓", "当日成交", "当日委托"};
        tabs.createTabs(titles);
        tabs.setOnTabSelectedListener(this);
        Bundle arguments = getArguments();
        // Bundle.getByte gives 0 for missing keys. The sub-index is used only when the operate
        // index is 0 or 1 and the sub-index is at most 2. For example, 1 and 2 open the orders
        // tab, while operate index 2 opens tab 0.
        byte operateIndex = arguments.getByte("trade_operate_index");
        byte operateSubIndex = 0;
        if (operateIndex == 0 || operateIndex == 1) {
            byte subIndex = arguments.getByte("trade_operate_sub_index");
            if (subIndex <= 2) {
                operateSubIndex = subIndex;
            }
        }
        tabs.setTabSelected(operateSubIndex);
    }

    @Override
    public void onTabSelected(View view, int position) {
        if (position == 0) {
            Tracking.newEvent("mnjy.tab.wdcc", view).send();
            showFragment(0);
        } else if (position == 1) {
            Tracking.newEvent("mnjy.tab.drcj", view).send();
            showFragment(1);
        } else if (position == 2) {
            Tracking.newEvent("mnjy.tab.drwt", view).send();
            showFragment(2);
        }
    }

    private void showFragment(int index) {
        // Choosing the tab that is already visible does nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            VPfTradeListBaseFragment old = getFragment(currentIndex);
            ft.hide(old);
        }
        VPfTradeListBaseFragment fragment = getFragment(index);
        // A child is added to fl_container the first time and only shown afterwards, so it keeps
        // its state across tab switches.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_container, fragment);
        }
        // The commit runs at once, so isAdded is current by the next switch. Allowing state loss
        // means it does not throw after the state has been saved.
        ft.commitNowAllowingStateLoss();
        currentIndex = index;
    }

    private VPfTradeListBaseFragment getFragment(int index) {
        //复制一份Bundle
        Bundle bundle = (Bundle) getArguments().clone();
        bundle.putBoolean("from_buy_or_sell", true);
        switch (index) {
            case 0:
                if (holdFragment == null) {
                    holdFragment = new VPfTradeHoldFragment();
                    holdFragment.setArguments(bundle);
                }
                return holdFragment;
            case 1:
                if (dealFragment == null) {
                    dealFragment = new VPfTodayDealFragment();
                    dealFragment.setArguments(bundle);
                }
                return dealFragment;
            case 2:
                if (entrustFragment == null) {
                    entrustFragment = new VPfTodayEntrustFragment();
                    entrustFragment.setArguments(bundle);
                }
                return entrustFragment;
            // Any index outside 0 to 2 falls back to the holdings fragment.
            default:
                if (holdFragment == null) {
                    holdFragment = new VPfTradeHoldFragment();
                    holdFragment.setArguments(bundle);
                }
                return holdFragment;
        }
    }

}
