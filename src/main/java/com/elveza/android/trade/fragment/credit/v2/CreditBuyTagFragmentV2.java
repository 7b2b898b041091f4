/*
 * Hosts three credit-buy pages, each a CreditBuyBaseFragmentV2 subclass, under a tab bar and shows
 * one at a time in R.id.content through the child fragment manager. The starting tab and the stock
 * come from the arguments. A tab tap shows that page, sends a tracking event and refreshes. A
 * single Handler orders the later work, and each place that posts to it clears pending messages
 * first, so the newest request wins. updateStockAndEntrust either pushes a stock straight into the
 * shown page or posts a delayed switch that carries it over. The pull-to-refresh layout given to
 * this fragment is passed on to whichever page is current.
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

public class CreditBuyTagFragmentV2 extends TradeBaseFragment implements CodeProvider {
    /**
     * Indexed by tab position 0 to 2. A slot stays null until its tab is shown for the first time,
     * which is why the handler and getFragment check for null.
     */
    private CreditBuyBaseFragmentV2[] fragments = new CreditBuyBaseFragmentV2[3];

    private TabLayoutView tabSwitcher;

    private int currentTab;//当前显示哪个fragment

    // 行情市场
    private String stockMarket;

    // 股票代码
    private String stockCode;

    // 股票名
    private String stockName;

    /**
     * Stored by updateStockAndEntrust and applied to the page by message 3 as its modify-entrust
     * parameters.
     */
    private boolean stockModify;

    private CommonEntrust stockEntrust;

    private String time;

    private View rootView;

    protected LinearLayout bottomLayout;

    public void setBottomLayout(LinearLayout mBottomLayout) {
        this.bottomLayout = mBottomLayout;
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * Arguments are read first because initTabs selects currentTab on the tab bar and showFragment
     * reads the stock fields. The first page is shown only after the tabs exist.
     */
    @Override protected void initViewLastChance() {
        readArguments();
        initTabs();
        showFragment(currentTab);
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so LayoutInflater does not apply the root element's layout_
        // attributes.
        rootView = inflater.inflate(R.layout.fragment_buysell_tag, null);
        return rootView;
    }

    private void readArguments() {
        // Defaults to tab 0. The stock values may be null, which showFragment tolerates through
        // its TextUtils.isEmpty checks.
        currentTab = getParameter("sub_tab_position", 0);
        time = getParameter("time", "");
        stockMarket = (String) getParameter("stock_market");
        stockCode = (String) getParameter("stock_code");
        stockName = (String) getParameter("stock_name");
    }

    private void initTabs() {
        // This local shadows the field. The field is assigned only at the end, once the tabs,
        // listener and index are set.
        TabLayoutView tabSwitcher = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        String[] tabNames = {StringResUtil.getString(R.string.trade_credit_buy),
                StringResUtil.getString(R.string.trade_credit_margin_buy),
                StringResUtil.getString(R.string.trade_credit_buy_repay)};
        int[] bgs = {R.drawable.shape_rectangle_left_round_3dip_red,
                R.drawable.shape_rectangle_middle_red, R.drawable.shape_rectangle_right_round_3dip_red};

        int[] bgsGray = {R.drawable.shape_rectangle_left_round_3dip_gray,
                R.drawable.shape_rectangle_middle_gray,
                R.drawable.shape_rectangle_right_round_3dip_gray};

        // The three arrays are read at the same index, so tab i gets label i and its left, middle
        // or right rounded shapes in both colours.
        for (int i = 0; i < tabNames.length; i++) {
            tabSwitcher.addTab(
                    TabLayoutView.TabFactory.create(R.layout.view_tab_switch, tabNames[i], R.color.em_skin_color_19_4,
                            R.color.em_skin_color_15_1, bgs[i],
                            bgsGray[i]));
        }

        tabSwitcher.setTabListener(new TabLayoutView.TabListener() {

            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                // showFragment runs first, so currentTab already names the tapped page when
                // trackTab and refresh() run.
                showFragment(tab.position);
                trackTab(tab.position);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab) {

            }
        });
        tabSwitcher.setCurrentIndex(currentTab);
        this.tabSwitcher = tabSwitcher;
    }

    private void trackTab(int tabIndex) {
        String[] eventKeys = {"rzrq.mmcwc.ptmr", "rzrq.mmcwc.rzmr", "rzrq.mmcwc.mqhq"};
        // Positions outside the three keys send no event.
        if (tabIndex >= 0 && tabIndex < eventKeys.length) {
            Tracking.newEvent(eventKeys[tabIndex], (View) null).send();
        }
    }

    private CreditBuyBaseFragmentV2 showFragment(int selectedTab) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Pages get an empty Bundle. The stock reaches them afterwards through setParameter.
        Bundle bundle = new Bundle();
        switch (selectedTab) {
            case 0:
                fragments[0] = (CreditBuyBaseFragmentV2) showOrCreateFragment(fragmentManager, R.id.content,
                        CreditBuyNormalFragmentV2.class,
                        "CreditBuyNormalFragment", -1, -1, true, bundle);
                break;

            case 1:
                fragments[1] = (CreditBuyBaseFragmentV2) showOrCreateFragment(fragmentManager, R.id.content,
                        CreditBuyRzFragmentV2.class,
                        "CreditBuyRzFragment", -1, -1, true, bundle);
                break;

            case 2:
                fragments[2] = (CreditBuyBaseFragmentV2) showOrCreateFragment(fragmentManager, R.id.content,
                        CreditBuyRepayStockFragmentV2.class,
                        "CreditBuyRepayStockFragment", -1, -1, true, bundle);
                break;

            default:

                break;

        }

        // Stock arguments are handed over only when selectedTab already equals currentTab: the
        // first show, or message 3, which sets currentTab to its target first. A plain tab tap
        // leaves the new page's stock as it was.
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) &&
                !TextUtils.isEmpty(stockName) && currentTab == selectedTab) {
            fragments[selectedTab].setParameter("stock_market", stockMarket);
            fragments[selectedTab].setParameter("stock_code", stockCode);
            fragments[selectedTab].setParameter("stock_name", stockName);
        }

        // currentTab is updated only after the stock check above, because that check compares
        // against the previous value.
        currentTab = selectedTab;
        // Each page shown receives the current pull-to-refresh layout.
        fragments[currentTab].setmPtrLayout(mPtrLayout);
        return fragments[currentTab];

    }

    @Override public void setmPtrLayout(EMPtrLayout ptrLayout) {
        super.setmPtrLayout(ptrLayout);
        // super stores the layout even when the current page does not exist yet, and showFragment
        // hands it on when that page is shown.
        if (fragments != null && currentTab >= 0 && fragments.length > currentTab && fragments[currentTab] != null) {
            fragments[currentTab].setmPtrLayout(mPtrLayout);
        }
    }

    public CreditBuyBaseFragmentV2 getFragment(int position) {
        // Returns null for a position past the array or for a tab that has not been shown yet.
        if (fragments != null && position < fragments.length) {
            return fragments[position];
        }
        return null;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override public int getCode() {
        // A negative tab is reported as 0; for example, -1 gives 0.
        return currentTab < 0 ? 0 : currentTab;
    }

    @Override protected void refreshBlocked() {
        // This debounces refreshes. Every call cancels the pending message, so three calls within
        // 450 ms lead to a single message 1.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 450);
    }

    @Override protected void fragmentInvisibleBlocked() {
        // Pending refreshes and switches are dropped so none runs while hidden. Then every page
        // created so far is told it is invisible.
        handler.removeCallbacksAndMessages(null);
        if (fragments != null) {
            int len = fragments.length;
            for (int i = 0; i < len; i++) {
                TradeBaseFragment fragment = fragments[i];
                if (fragment != null) {
                    fragment.fragmentInvisible();
                }
            }
        }
    }

    /**
     * Message 1 refreshes the current page. Message 2 reloads its stock with refreshStock(true).
     * Message 3 moves the tab bar to the tab in arg1, shows that page and calls onTabSwitched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (fragments[currentTab] != null) {
                    fragments[currentTab].refresh();
                }
            } else if (msg.what == 2) {
                if (fragments[currentTab] != null) {
                    fragments[currentTab].onHqStateChanged(true);
                }
            } else if (msg.what == 3) {
                // currentTab is set before showFragment so its stock check passes and the stored
                // stock reaches the target page.
                currentTab = msg.arg1;
                tabSwitcher.setCurrentIndex(currentTab);
                CreditBuyBaseFragmentV2 fragment = showFragment(currentTab);
                // The modify parameters go in after the page is shown, because only then is the
                // fragments slot filled.
                fragment.setParameter("style_modify_entrust_data", stockEntrust);
                fragment.setParameter("style_modify_entrust", stockModify);
                fragment.resetTradeState();
                // The switch ends with an immediate refresh, and anything still queued is
                // cancelled so it cannot run after it.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(1);
            }

            return true;
        }
    });

    /**
     * If code is the tab already shown and created, the stock and entrust go into it at once.
     * Otherwise the stock and entrust are stored, and message 3 switches to code 450 ms later,
     * where showFragment passes the stored stock on. Pending messages are cancelled first
     * so an earlier queued switch or refresh cannot override this one.
     */
    public void updateStockAndEntrust(int code, String marketStr, String stockCode, String stockName,
            boolean isFromMoveStop, CommonEntrust entrust, String price, String num, boolean isAfterDeal) {
        handler.removeCallbacksAndMessages(null);
        this.stockMarket = marketStr;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.stockModify = isFromMoveStop;
        this.stockEntrust = entrust;
        CreditBuyBaseFragmentV2 mFragment = getFragment(code);
        // For example, with code 1 while tab 1 is shown and already created, this branch runs. Any
        // other case, including a page never created, takes the delayed switch.
        if (code == currentTab && mFragment != null) {
            mFragment.setParameter("stock_market", marketStr);
            mFragment.setParameter("stock_code", stockCode);
            mFragment.setParameter("stock_name", stockName);
            mFragment.setParameter("style_modify_entrust_data", entrust);
            mFragment.setParameter("style_modify_entrust", isFromMoveStop);
            mFragment.setPendingRefresh(true);
            mFragment.handleBackRefresh();

            // After a deal the refresh is delayed 450 ms. Otherwise message 2 reloads the stock at
            // once.
            if (isAfterDeal) {
                handler.sendEmptyMessageDelayed(1, 450);
            } else {
                handler.sendEmptyMessage(2);
            }

        } else {
            // The target tab travels in arg1; arg2 is unused.
            handler.sendMessageDelayed(handler.obtainMessage(3, code, 0), 450);
        }
    }
}
