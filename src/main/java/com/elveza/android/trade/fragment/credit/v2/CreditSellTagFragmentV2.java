/*
 * A container that hosts the three credit sell tabs in one child view, created on demand through
 * showOrCreateFragment and cached in fragments by tab index. Arguments are read once in
 * initViewLastChance, and the tab bar then drives showFragment. A single handler carries all
 * delayed work: message 1 refreshes the current tab, 2 signals a quote-state change, and 3
 * switches tab and pushes the cached quote and modify-entrust data. Most paths clear the handler
 * queue before posting, so only the latest scheduled action survives. updateStockOrder is the
 * entry point for an order from outside.
 */
package com.elveza.android.trade.fragment.credit.v2;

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
 * 信用交易普通委托及标签页相关设置
 */
public class CreditSellTagFragmentV2 extends TradeBaseFragment implements CodeProvider
{
    /**
     * Tab index, 0 to 2, shared by the handler, showFragment and getCode.
     */
    private int currentTab;

    private View rootView;

    private String stockMarket;

    private String stockCode;

    private String stockName;

    private String time;

    private TabLayoutView tabLayout;

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    protected LinearLayout container;

    public void setContainer(LinearLayout container)
    {
        this.container = container;
    }

    public LinearLayout getContainer()
    {
        return container;
    }

    //缓存传递过来的价格和数量
    private String price, quantity;

    //缓存传递过来的修改委托标志和委托信息
    private boolean pendingModifyEntrust;

    private CommonEntrust pendingEntrustInfo;

    /**
     * Slots follow the tab order: normal, margin sell, repay sell. A slot stays null until its tab
     * is first shown.
     */
    private CreditSellBaseFragmentV2[] fragments = new CreditSellBaseFragmentV2[3];

    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                if (fragments[currentTab] != null)
                {
                    fragments[currentTab].refresh();
                }
            }
            else if (msg.what == 2)
            {
                if (fragments[currentTab] != null)
                {
                    fragments[currentTab].onHqStateChanged(true);
                }
            }
            else if (msg.what == 3)
            {
                // arg1 holds the target tab from updateStockOrder. The field is set before
                // showFragment, so that method's equality check passes and the stock parameters
                // are forwarded.
                currentTab = msg.arg1;
                tabLayout.setCurrentIndex(currentTab);
                CreditSellBaseFragmentV2 fragment = showFragment(currentTab);
                // State is reset before the cached quote and modify data are applied, so the reset
                // cannot wipe them.
                fragment.resetTradeState();
                fragment.setPendingQuote(stockCode, price, quantity);
                fragment.setParameter("style_modify_entrust_data", pendingEntrustInfo);
                fragment.setParameter("style_modify_entrust", pendingModifyEntrust);

                // The queue is cleared, then an immediate refresh is sent for the newly shown tab.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(1);
            }
            return true;
        }
    });


    @Override
    protected void initViewLastChance()
    {
        // Arguments must be read first: initTabs selects currentTab, and showFragment forwards the
        // stock fields only because currentTab already equals the index it receives.
        readArguments();
        initTabs();
        showFragment(currentTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent; the framework attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_buysell_tag, null);
        return rootView;
    }

    /**
     * 获取Activity传过来的参数
     */
    private void readArguments()
    {
        // Defaults to tab 0 when no position is passed.
        currentTab = getParameter("sub_tab_position", 0);
        time = getParameter("time", "");
        stockMarket = (String) getParameter("stock_market");
        stockCode = (String) getParameter("stock_code");
        stockName = (String) getParameter("stock_name");
    }

    /**
     * 初始化三个tab（普通卖出、融券卖出和卖券还款）
     */
    private void initTabs()
    {
        // The local variable shadows the field until the last line assigns it.
        TabLayoutView tabLayout = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        // The text and background arrays share an index: position 0 gets the left-rounded shape, 1
        // the middle one and 2 the right-rounded one. The order matches the cases in showFragment.
        String[] tabTexts = new String[] {StringResUtil.getString3(R.string.trade_credit_sell), StringResUtil.getString3(R.string.trade_credit_margin_sell), StringResUtil.getString3(R.string.trade_credit_sell_repay)};
        int[] selectedBgs = new int[] {R.drawable.shape_rectangle_left_round_3dip_blue, R.drawable.shape_rectangle_middle_blue, R.drawable.shape_rectangle_right_round_3dip_blue};
        int[] normalBgs = new int[] {R.drawable.shape_rectangle_left_round_3dip_gray, R.drawable.shape_rectangle_middle_gray, R.drawable.shape_rectangle_right_round_3dip_gray};
        for (int i = 0; i < tabTexts.length; ++i)
        {
            tabLayout.addTab(TabLayoutView.TabFactory.create(R.layout.view_tab_switch, tabTexts[i], R.color.em_skin_color_23, R.color.em_skin_color_15_1, selectedBgs[i], normalBgs[i]));
        }
        tabLayout.setTabListener(new TabLayoutView.TabListener()
        {
            @Override
            public void onTabSelected(TabLayoutView.Tab tab)
            {
                // A tab click shows that tab without updating the stock fields, records the click,
                // then requests a refresh.
                showFragment(tab.index);
                trackTabClick(tab.index);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab)
            {

            }
        });

        tabLayout.setCurrentIndex(currentTab);

        this.tabLayout = tabLayout;
    }

    protected void trackTabClick(int tabIndex)
    {
        String[] eventIds = new String[]{"rzrq.mmcwc.ptmc", "rzrq.mmcwc.rqmc", "rzrq.mmcwc.mqhk"};
        // Any index outside the three event ids is ignored and nothing is sent.
        if (tabIndex < 0 || tabIndex >= eventIds.length)
        {
            return;
        }
        Tracking.newEvent(eventIds[tabIndex], null).send();
    }

    /**
     * 显示对应的fragment
     */
    private CreditSellBaseFragmentV2 showFragment(int currentTab)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        Bundle args = new Bundle();
        switch (currentTab)
        {
            case 0:
                // All three tabs share R.id.content and are told apart by their tag strings.
                fragments[0] = (CreditSellBaseFragmentV2) showOrCreateFragment(fragmentManager, R.id.content, CreditSellNormalFragmentV2.class, "CreditSellNormalFragment", -1, -1, true, args);
                break;
            case 1:
                fragments[1] = (CreditSellBaseFragmentV2) showOrCreateFragment(fragmentManager, R.id.content, CreditSellRqFragmentV2.class, "CreditSellRqFragment", -1, -1, true, args);
                break;
            case 2:
                fragments[2] = (CreditSellBaseFragmentV2) showOrCreateFragment(fragmentManager, R.id.content, CreditSellRepayMoneyFragmentV2.class, "CreditSellRepayMoneyFragment", -1, -1, true, args);
                break;
            default:
                break;
        }

        // Stock parameters are forwarded only when all three are non-empty and the index equals
        // the field before it is updated. That holds on first show and in the switch of message 3,
        // which sets the field first. A plain tab click to another tab does not
        // forward them.
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName))
        {
            if (this.currentTab == currentTab)
            {
                fragments[currentTab].setParameter("stock_market", stockMarket);
                fragments[currentTab].setParameter("stock_code", stockCode);
                fragments[currentTab].setParameter("stock_name", stockName);
            }
        }

        // Updated only after the forwarding check, which compares against the previous value.
        this.currentTab = currentTab;

        // Hands the container's pull-to-refresh layout to the tab now shown.
        fragments[currentTab].setmPtrLayout(mPtrLayout);
        return fragments[currentTab];
    }

    @Override
    public void setmPtrLayout(EMPtrLayout ptrLayout)
    {
        super.setmPtrLayout(ptrLayout);//需要调用到父类的方法进行设置。

        // Guards index and null because this can run before any tab has been created.
        if (fragments != null && currentTab >= 0 && fragments.length > currentTab && fragments[currentTab] != null)
        {
            fragments[currentTab].setmPtrLayout(mPtrLayout);
        }
    }

    /**
     * 通知所有已创建的fragment
     */
    public void notifyAllFragments()
    {
        for (int i = 0, length = fragments.length; i < length; i++)
        {
            CreditSellBaseFragmentV2 f = fragments[i];
            if (f != null)
            {
                // Tabs that were never shown are skipped; only created ones reload their pending
                // price.
                f.loadPendingPrice();
            }
        }
    }

    /**
     * @param entrustMode
     *            委托Tab的index
     * @return 获取对应的fragment
     */
    public CreditSellBaseFragmentV2 getFragment(int entrustMode)
    {
        // Returns null for an index of 3 or more and for a tab that has not been created yet.
        return (fragments != null && (entrustMode < fragments.length)) ? fragments[entrustMode] : null;
    }

    @Override
    protected void refreshBlocked()
    {
        // 刷新
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 450);
    }

    @Override
    protected void fragmentInvisibleBlocked()
    {
        // Pending refresh or tab-switch messages are cancelled before each created tab is told it
        // is hidden.
        handler.removeCallbacksAndMessages(null);
        if (fragments != null)
        {
            for (int i = 0, j = fragments.length; i < j; i++)
            {
                TradeBaseFragment f = fragments[i];
                if (f != null)
                {
                    f.fragmentInvisible();
                }
            }
        }
    }

    /**
     * 切换到对应的委托Tab，并设置股票信息
     * 
     * @param modeTag
     *            委托Tab的index
     * @param marketAreaID
     *            市场
     * @param code
     *            证券代码
     * @param name
     *            股票名称
     * @param isModifyEntrust
     *            修改委托标志
     * @param entrustInfo
     *            委托信息
     * @param price
     *            价格
     * @param quantity
     *            数量
     * @param needRefreshPrice
     *            是否延时刷新
     */
    public void updateStockOrder(int modeTag, String marketAreaID, String code, String name, boolean isModifyEntrust, CommonEntrust entrustInfo, String price, String quantity,
            boolean needRefreshPrice)
    {
        // A newer call replaces any refresh or tab switch still queued from an earlier call.
        handler.removeCallbacksAndMessages(null);
        stockMarket = marketAreaID;
        stockCode = code;
        stockName = name;
        // Kept for message 3, which reads them once the switch happens.
        this.price = price;
        this.quantity = quantity;
        final CreditSellBaseFragmentV2 fragment = getFragment(modeTag);
        // The fragment is updated directly only when the target is the current tab and has already
        // been created. With needRefreshPrice set, a refresh follows in 450 ms; otherwise message
        // 2 is sent at once.
        if (modeTag == currentTab && fragment != null)
        {
            fragment.setParameter("stock_market", marketAreaID);
            fragment.setParameter("stock_code", code);
            fragment.setParameter("stock_name", name);
            fragment.setParameter("style_modify_entrust_data", entrustInfo);
            fragment.setParameter("style_modify_entrust", isModifyEntrust);
            fragment.setPendingRefresh(true);
            fragment.handleBackRefresh();
            fragment.setPendingQuote(code, price, quantity);
            if (needRefreshPrice)
            {
                handler.sendEmptyMessageDelayed(1, 450);
            }
            else
            {
                handler.sendEmptyMessage(2);
            }
        }
        else
        {
            // 切换页面并下载数据
            pendingModifyEntrust = isModifyEntrust;
            pendingEntrustInfo = entrustInfo;
            handler.sendMessageDelayed(handler.obtainMessage(3, modeTag, 0), 450);
        }
    }

    @Override
    public int getCode()
    {
        // A negative index is reported as 0.
        return currentTab < 0 ? 0 : currentTab;
    }
}
