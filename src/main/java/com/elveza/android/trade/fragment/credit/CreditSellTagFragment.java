/*
 * Hosts CreditSellNormalFragment, CreditSellRqFragment and CreditSellRepayMoneyFragment as tabs in
 * one content area, with currentTabIndex recording which tab is shown. On first layout it reads
 * launch arguments, builds the tab bar and shows the starting tab, passing any launch stock to
 * that tab only. Refreshes and external stock updates go through messageHandler, where each new
 * request first clears all pending messages, so rapid calls collapse into the latest one.
 * updateStockAndSwitch either applies a stock to the current tab at once, or stores it and
 * switches tabs 450 ms later.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.CodeProvider;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.CommonEntrust;

/**
 * 融资融券卖出
 */
public class CreditSellTagFragment extends TradeBaseFragment implements CodeProvider {

    protected LinearLayout container;

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public LinearLayout getContainer() {
        return container;
    }

    /**
     * Slots follow tab positions 0, 1 and 2; a slot stays null until showFragment2 first shows
     * that tab.
     */
    private CreditSellBaseFragment[] fragments = new CreditSellBaseFragment[3];

    /**
     * Index of the shown tab. showFragment2 compares against it before overwriting it, and getCode
     * reports it.
     */
    private int currentTabIndex;

    private View rootView;

    private TabLayoutView tabLayout;

    private String time;

    /**
     * Stock values kept for a delayed tab switch. readArguments fills market, code and name, while
     * price, quantity and the modify-entrust pair are set only by updateStockAndSwitch.
     */
    private String stockMarket;

    private String stockCode;

    private String stockName;

    private String stockPrice;

    private String stockQuantity;

    private boolean stockModifyEntrust;

    private CommonEntrust stockEntrustData;

    /**
     * Message codes: 1 refreshes the current tab, 2 refreshes its content, and 3 switches to
     * the tab in arg1. Code 3 then loads the stored stock and queues a single refresh.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                if (fragments[currentTabIndex] != null) {
                    fragments[currentTabIndex].refresh();
                }

            } else if (msg.what == 2) {
                if (fragments[currentTabIndex] != null) {
                    fragments[currentTabIndex].onVisibilityChanged(true);
                }

            } else if (msg.what == 3) {
                currentTabIndex = msg.arg1;
                tabLayout.setCurrentIndex(currentTabIndex);
                // currentTabIndex already equals the target here, so showFragment2 also passes the
                // stored market, code and name to the shown tab.
                CreditSellBaseFragment fragment = showFragment2(currentTabIndex);
                fragment.setParameter("style_modify_entrust_data", stockEntrustData);
                fragment.setParameter("style_modify_entrust", stockModifyEntrust);
                fragment.scrollToTop();
                fragment.selectStockIfValid(stockCode, stockPrice, stockQuantity);
                // Clearing the queue before posting message 1 leaves exactly one refresh pending
                // after the switch.
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler.sendEmptyMessage(1);
            }
        }
    };


    @Override
    protected void initViewLastChance() {
        // Order matters: readArguments sets currentTabIndex and the stock, setupTabs selects that
        // index, and showFragment2 then shows that tab with the launch stock.
        readArguments();
        setupTabs();
        showFragment2(currentTabIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept so that setupTabs can find the tab switcher later.
        rootView = inflater.inflate(R.layout.fragment_entrust, null);
        return rootView;
    }

    private void readArguments() {
        // Missing arguments give tab 0 and an empty time; market, code and name have no default.
        currentTabIndex = getParameter("sub_tab_position", 0);
        time = getParameter("time", "");
        stockMarket = getParameter("stock_market");
        stockCode = getParameter("stock_code");
        stockName = getParameter("stock_name");

    }

    private void setupTabs() {
        TabLayoutView tabSwitcher = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        String titles[] = new String[]{
                StringResUtil.getString3(R.string.trade_credit_sell),
                StringResUtil.getString3(R.string.trade_credit_margin_sell),
                StringResUtil.getString3(R.string.trade_credit_sell_repay)
        };
        for (int i = 0; i < titles.length; i++) {
            tabSwitcher.addTab(TabLayoutView.TabFactory.createTab(R.layout.view_tab_bottom_line,
                    titles[i],
                    R.drawable.trade_tab_selected_indicator_bg,
                    R.drawable.trade_tab_unselected_indicator_bg, (int) getResources().getDimension(R.dimen.font_size_normalest)));
        }
        tabSwitcher.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tabInfo) {
                // When the user picks a tab, currentTabIndex still holds the previous tab unless
                // the same tab is picked again, so no stored stock is passed to the new one.
                showFragment2(tabInfo.position);
                trackTabClick(tabInfo.position);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tabInfo) {

            }

        });
        // Stored in tabLayout only after setup, so that message 3 can move the selection later.
        tabSwitcher.setCurrentIndex(currentTabIndex);
        tabLayout = tabSwitcher;
    }

    private void trackTabClick(int index) {

        String trackKeyArr[] = new String[]{
                "rzrq.mmcwc.ptmc",
                "rzrq.mmcwc.rqmc",
                "rzrq.mmcwc.mqhk"
        };
        // Positions outside the three keys send no event.
        if (index >= 0 && index < trackKeyArr.length) {
            Tracking.newEvent(trackKeyArr[index], (View) null)
                    .send();
        }
    }

    private CreditSellBaseFragment showFragment2(int index) {
        FragmentManager fm = getChildFragmentManager();

        // Each call passes a new, empty bundle to showOrCreateFragment.
        Bundle bundle = new Bundle();

        switch (index) {
            case 0:
                fragments[0] = (CreditSellBaseFragment) showOrCreateFragment(fm, R.id.content, CreditSellNormalFragment.class, "CreditSellNormalFragment", -1, -1, true, bundle);
                break;
            case 1:
                fragments[1] = (CreditSellBaseFragment) showOrCreateFragment(fm, R.id.content, CreditSellRqFragment.class, "CreditSellRqFragment", -1, -1, true, bundle);
                break;
            case 2:
                fragments[2] = (CreditSellBaseFragment) showOrCreateFragment(fm, R.id.content, CreditSellRepayMoneyFragment.class, "CreditSellRepayMoneyFragment", -1, -1, true, bundle);
                break;
        }
        //外部传递数据,切换股票
        if (!TextUtils.isEmpty(stockMarket)
                && !TextUtils.isEmpty(stockCode)
                && !TextUtils.isEmpty(stockName)) {
            if (currentTabIndex == index) {
                fragments[index].setParameter("stock_market", stockMarket);
                fragments[index].setParameter("stock_code", stockCode);
                fragments[index].setParameter("stock_name", stockName);
            }
        }
        // Updated only after the comparison above, so that check sees the previous tab.
        currentTabIndex = index;

        // Each shown tab receives the current mPtrLayout, which covers tabs created after
        // setmPtrLayout ran.
        fragments[index].setmPtrLayout(mPtrLayout);

        return fragments[index];
    }

    @Override
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        super.setmPtrLayout(mPtrLayout);
        // Passes the new layout to the current tab if that tab exists; tabs shown later receive it
        // through showFragment2.
        if (fragments != null && currentTabIndex >= 0 && fragments.length > currentTabIndex)
            if (fragments[currentTabIndex] != null) {
                fragments[currentTabIndex].setmPtrLayout(this.mPtrLayout);
            }
    }

    public void refreshAllFragments() {
        int len = fragments.length;
        // Calls resumePresenter on each created tab and skips slots that were never shown.
        for (int i = 0; i < len; i++) {
            CreditSellBaseFragment fragment = fragments[i];
            if (fragment != null) {
                fragment.resumePresenter();
            }
        }
    }

    public CreditSellBaseFragment getFragment(int index) {
        // Returns null for a tab not yet created or for an index not below the array length.
        return fragments != null && index < fragments.length ? fragments[index] : null;
    }

    /**
     * 刷新
     */
    @Override
    protected void refreshBlocked() {

        // Cancels anything pending and posts a refresh 450 ms later. Repeated calls within that
        // window therefore produce one refresh of whichever tab is current when it fires.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.sendEmptyMessageDelayed(1, 450);

    }

    /**
     * 不可见
     */
    @Override
    protected void fragmentInvisibleBlocked() {

        // Pending refreshes and switches are dropped before each created tab is told it is
        // invisible.
        messageHandler.removeCallbacksAndMessages(null);
        int len;
        if (fragments != null) {
            len = fragments.length;
            for (int i = 0; i < len; i++) {
                TradeBaseFragment fragment = fragments[i];
                if (fragment != null) {
                    fragment.fragmentInvisible();
                }
            }
        }
    }

    public void updateStockAndSwitch(int tab, String market, String stockCode, String stockName, boolean modifyEntrust, CommonEntrust commonEntrust, String buyPrice, String buyQuantity, boolean frenshNow) {

        // Pending work is cleared first. The fields are set before branching so that a delayed
        // message 3 reads these values.
        messageHandler.removeCallbacksAndMessages(null);
        this.stockMarket = market;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.stockPrice = buyPrice;
        this.stockQuantity = buyQuantity;
        this.stockModifyEntrust = modifyEntrust;
        this.stockEntrustData = commonEntrust;
        CreditSellBaseFragment fragment = getFragment(tab);
        // The direct path needs the tab to be current and its fragment to exist; otherwise the
        // stored values are applied later.
        if (tab == currentTabIndex && fragment != null) {

            fragment.setParameter("stock_market", market);
            fragment.setParameter("stock_code", stockCode);
            fragment.setParameter("stock_name", stockName);
            fragment.setParameter("style_modify_entrust_data", commonEntrust);
            fragment.setParameter("style_modify_entrust", modifyEntrust);

            fragment.scrollToTop();

            fragment.setAutoRefresh(true);
            fragment.refreshIfVisible();
            fragment.selectStockIfValid(stockCode, buyPrice, buyQuantity);
            // With frenshNow set, a refresh follows after 450 ms; otherwise message 2 runs
            // onVisibilityChanged(true) on the tab at the handler's next turn.
            if (frenshNow) {
                messageHandler.sendEmptyMessageDelayed(1, 450);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } else {
            // Otherwise the switch to the target tab happens 450 ms later through message 3
            // with the stored values.
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(3, tab, 0), 450);
        }

    }

    @Override
    public int getCode() {
        // A negative index is reported as 0.
        return this.currentTabIndex < 0 ? 0 : this.currentTabIndex;
    }
}
