/*
 * Hosts four child list fragments behind a corner tab bar: today's orders, today's deals, order
 * history and deal history. initTabs picks the starting tab from the "trade_operate_index" and
 * "trade_operate_sub_index" arguments. onTabSelected calls switchTab, which hides the current
 * child and shows or adds the chosen one. getFragment creates each child lazily with this
 * fragment's arguments, and currentTab decides which child refresh reloads.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.ui.tab.corner.CornerTabLayout;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;

/**
 * 委托查询父页面
 */
public class VPfTradeEntrustFragment extends PfBaseFragment implements CornerTabLayout.OnTabSelectedListener{

    protected View rootView;

    /**
     * -1 means no child has been shown yet. Until a tab is chosen, refresh does nothing and
     * switchTab has nothing to hide.
     */
    private int currentTab = -1;

    // 1st-tab
    private VPfTodayEntrustFragment todayEntrustFragment;
    // 2nd-tab
    private VPfTodayDealFragment todayDealFragment;
    // 3rd-tab
    private VPfHistoryEntrustFragment historyEntrustFragment;
    // 4-th-tab
    private VPfHistoryDealFragment historyDealFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once and reused across onCreateView calls. It is detached
        // from any earlier parent because an Android view can have only one parent, and adding it
        // again would throw.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.vpf_fragment_trade_entrust, container, false);
            this.initTabs(this.rootView);
        }

        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (null != parent){
            parent.removeView(this.rootView);
        }

        return this.rootView;
    }

    @Override
    public void refresh() {
        super.refresh();

        if (this.currentTab < 0) {
            return;
        }

        VPfTradeListBaseFragment fragment = this.getFragment(this.currentTab);
        fragment.refresh();
    }

    private void initTabs(View rootView) {
        CornerTabLayout tabs = (CornerTabLayout) rootView.findViewById(R.id.v_tab);
        tabs.createTabs(new String[]{"当日委托", "当日成交", "历史委托", "历史成交"});

        // Bundle.getByte returns 0 when the key is absent.
        byte operationType = this.getArguments().getByte("trade_operate_index");
        int selectedIndex = 0;
        // The listener is registered before setTabSelected so that the initial selection can reach
        // switchTab.
        tabs.setOnTabSelectedListener(this);
        if(operationType == VPfTradeActivity.OPERATE_ENTRUST_A
                || operationType == VPfTradeActivity.OPERATE_ENTRUST_B){
            // For the two entrust operation codes, the tab is the code modulo OPERATE_ENTRUST_A,
            // so OPERATE_ENTRUST_A itself gives tab 0.
            selectedIndex = operationType%VPfTradeActivity.OPERATE_ENTRUST_A;
        }else if(operationType == 3){
            // 按子下标选中对应列表，超出范围时选中第一个
            byte i = this.getArguments().getByte("trade_operate_sub_index");
            // For example, sub index 2 opens order history and sub index 7 falls back to tab 0.
            selectedIndex = i<=3?i:0;
        }
        tabs.setTabSelected(selectedIndex);
    }

    @Override
    public void onTabSelected(View v, int index) {
        this.switchTab(index);
    }

    /**
     * 切换委托查询列表
     *
     * @param index 页面下标
     */
    private void switchTab(int index) {
        // Reselecting the shown tab returns early, so its fragment is neither re-added nor
        // refreshed.
        if (index == this.currentTab) {
            return;
        }

        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 隐藏原Fragment
        if (this.currentTab >= 0) {
            ft.hide(this.getFragment(this.currentTab));
        }

        // 显示对应Fragment
        VPfTradeListBaseFragment fragment = this.getFragment(index);
        // Once created, a child stays added; later switches only hide and show it, so its loaded
        // list is kept.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_container, fragment);
        }
        // commitAllowingStateLoss lets the switch run even after the host has saved its state. The
        // change may then be lost if that state is restored.
        ft.commitAllowingStateLoss();

        this.currentTab = index;
    }

    private VPfTradeListBaseFragment getFragment(int index) {
        switch (index) {
            case 0:
                if (this.todayEntrustFragment == null) {
                    this.todayEntrustFragment = new VPfTodayEntrustFragment();
                    this.todayEntrustFragment.setArguments(this.getArguments());
                }
                return this.todayEntrustFragment;
            case 1:
                if (this.todayDealFragment == null) {
                    this.todayDealFragment = new VPfTodayDealFragment();
                    this.todayDealFragment.setArguments(this.getArguments());
                }
                return this.todayDealFragment;
            case 2:
                if (this.historyEntrustFragment == null) {
                    this.historyEntrustFragment = new VPfHistoryEntrustFragment();
                    this.historyEntrustFragment.setArguments(this.getArguments());
                }
                return this.historyEntrustFragment;
            case 3:
                if (this.historyDealFragment == null) {
                    this.historyDealFragment = new VPfHistoryDealFragment();
                    this.historyDealFragment.setArguments(this.getArguments());
                }
                return this.historyDealFragment;
            // An out-of-range index falls back to the today-orders child, which is the same
            // instance that index 0 returns.
            default:
                if (this.todayEntrustFragment == null) {
                    this.todayEntrustFragment = new VPfTodayEntrustFragment();
                    this.todayEntrustFragment.setArguments(this.getArguments());
                }
                return this.todayEntrustFragment;
        }
    }
}
