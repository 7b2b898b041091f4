/*
 * Shows three credit-buy child pages under a tab strip, one at a time, in R.id.content through the
 * child fragment manager. initViewLastChance reads the launch parameters, builds the tabs and
 * shows the starting tab. Tab taps and queued tab switches both go through showTabFragment, which
 * caches the child, forwards the stored stock fields and hands over the pull-to-refresh layout. A
 * Handler runs refresh, visibility and delayed tab-switch messages. subTabPosition is the shared
 * current-tab index, read by that Handler, getCode and setmPtrLayout.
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

public class CreditBuyTagFragment extends TradeBaseFragment implements CodeProvider {

    private View rootView;

    private TabLayoutView tabLayout;

    /**
     * Slots are indexed by tab position 0 to 2 and filled lazily in showTabFragment, so a slot
     * stays null until its tab has been shown once.
     */
    private CreditBuyBaseFragment[] fragments = new CreditBuyBaseFragment[3];

    private int subTabPosition;

    private String entrustTime;

    /**
     * Set by loadParameters or switchToStock, and passed to a child only when it is the current
     * tab.
     */
    private String stockMarket;
    private String stockCode;
    private String stockName;
    private boolean stockModify;
    private CommonEntrust stockEntrustData;

    protected LinearLayout contentLayout;

    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void initViewLastChance() {
        loadParameters();
        initTabs();
        showTabFragment(subTabPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entrust, null);
        return rootView;
    }

    private void loadParameters() {
        // The tab index defaults to 0 and the time to an empty string, while the stock fields can
        // come back null, which is why showTabFragment tests them with TextUtils.isEmpty.
        subTabPosition = getParameter("sub_tab_position", 0);
        entrustTime = getParameter("time", "");
        stockMarket = (String) getParameter("stock_market");
        stockCode = (String) getParameter("stock_code");
        stockName = (String) getParameter("stock_name");
    }

    private void initTabs() {
        TabLayoutView tabLayout = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        String[] titles = new String[3];
        titles[0] = StringResUtil.getString3(R.string.trade_credit_buy);
        titles[1] = StringResUtil.getString3(R.string.trade_credit_margin_buy);
        titles[2] = StringResUtil.getString3(R.string.trade_credit_buy_repay);
        for (int i = 0; i < titles.length; i++) {
            // Title order fixes the tab index that showTabFragment maps to children: 0 normal buy,
            // 1 margin buy, 2 buy-to-repay.
            tabLayout.addTab(TabLayoutView.TabFactory.createTab(R.layout.view_tab_bottom_line, titles[i], R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg, (int) getResources().getDimension(R.dimen.font_size_normalest)));
        }
        tabLayout.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab from) {
                showTabFragment(from.position);
                trackTabClick(from.position);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab from) {
            }
        });
        // Selects the starting tab from the sub_tab_position parameter; the field is kept only
        // after the listener and tabs are in place.
        tabLayout.setCurrentIndex(subTabPosition);
        this.tabLayout = tabLayout;
    }

    private void trackTabClick(int index) {
        String[] trackKeys = new String[]{
            "rzrq.mmcwc.ptmr",
            "rzrq.mmcwc.rzmr",
            "rzrq.mmcwc.mqhq"
        };
        // Positions outside 0 to 2 send no tracking event.
        if (index >= 0 && index < trackKeys.length) {
            Tracking.newEvent(trackKeys[index], (View) null).send();
        }
    }

    /**
     * Looks up or creates the child for the position by its class and tag, stores it in its slot,
     * and returns the cached instance after wiring it up.
     */
    private CreditBuyBaseFragment showTabFragment(int position) {
        FragmentManager fm = getChildFragmentManager();
        CreditBuyBaseFragment fragment;
        Bundle bundle = new Bundle();

        switch (position) {
            case 0:
                fragment = (CreditBuyBaseFragment) showOrCreateFragment(fm, R.id.content, CreditBuyNormalFragment.class, "CreditBuyNormalFragment", -1, -1, true, bundle);
                fragments[0] = fragment;
                break;
            case 1:
                fragment = (CreditBuyBaseFragment) showOrCreateFragment(fm, R.id.content, CreditBuyRzFragment.class, "CreditBuyRzFragment", -1, -1, true, bundle);
                fragments[1] = fragment;
                break;
            case 2:
                fragment = (CreditBuyBaseFragment) showOrCreateFragment(fm, R.id.content, CreditBuyRepayStockFragment.class, "CreditBuyRepayStockFragment", -1, -1, true, bundle);
                fragments[2] = fragment;
                break;
            default:
                fragment = null;
                break;
        }

        // 仍是当前页签时把股票信息传给子界面
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
            if (subTabPosition == position) {
                fragments[position].setParameter("stock_market", stockMarket);
                fragments[position].setParameter("stock_code", stockCode);
                fragments[position].setParameter("stock_name", stockName);
            }
        }

        // This must stay after the check above, or every shown tab would receive the stock
        // parameters.
        subTabPosition = position;
        // Every time a child is shown, it gets the parent's current pull-to-refresh layout.
        fragments[position].setmPtrLayout(mPtrLayout);
        return fragments[position];
    }

    @Override
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        super.setmPtrLayout(mPtrLayout);
        // The guards allow this call to arrive before any child exists; in that case only the
        // parent keeps the layout.
        if (fragments != null && subTabPosition >= 0 && fragments.length > subTabPosition && fragments[subTabPosition] != null) {
            fragments[subTabPosition].setmPtrLayout(this.mPtrLayout);
        }
    }

    public CreditBuyBaseFragment getFragment(int position) {
        // Returns null for a tab that has never been shown, which sends switchToStock down its
        // delayed-switch branch.
        if (fragments != null && position < fragments.length) {
            return fragments[position];
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //1 刷新当前子界面，2 通知子界面可见，3 切换页签后刷新
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each branch acts on the child at subTabPosition as it stands when the message is
            // handled, not when it was posted.
            if (msg.what == 1) {
                if (fragments[subTabPosition] != null) {
                    fragments[subTabPosition].refresh();
                }
            } else if (msg.what == 2) {
                if (fragments[subTabPosition] != null) {
                    fragments[subTabPosition].onVisibilityChanged(true);
                }
            } else if (msg.what == 3) {
                // Moves the indicator to the tab chosen in switchToStock and shows it, which also
                // hands over the stored stock info and modify-entrust data. It then drops anything
                // still queued and refreshes at once.
                subTabPosition = msg.arg1;
                tabLayout.setCurrentIndex(subTabPosition);
                CreditBuyBaseFragment fragment = showTabFragment(subTabPosition);
                fragment.setParameter("style_modify_entrust_data", stockEntrustData);
                fragment.setParameter("style_modify_entrust", stockModify);
                fragment.scrollToTop();
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    protected void refreshBlocked() {
        // Debounces refresh: each call cancels everything queued, including a pending tab switch,
        // and starts a new 450 ms wait. Three calls 200 ms apart therefore give one refresh 450 ms
        // after the last call.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 450);
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        // Clears pending messages so that no refresh or switch fires after hiding, then tells
        // every child created so far.
        handler.removeCallbacksAndMessages(null);
        if (fragments != null) {
            for (TradeBaseFragment f : fragments) {
                if (f != null) {
                    f.fragmentInvisible();
                }
            }
        }
    }

    /**
     * 切换到指定页签并传入股票信息
     *
     * @param refreshNow 为true时延时刷新，否则通知子界面可见
     */
    public void switchToStock(int subPos, String market, String code, String name,
            boolean isModify, CommonEntrust entrustData, String time, String entrust_style, boolean refreshNow) {
        // Cancelling first means the latest call wins over an earlier queued switch or refresh.
        handler.removeCallbacksAndMessages(null);
        stockMarket = market;
        stockCode = code;
        stockName = name;
        stockModify = isModify;
        stockEntrustData = entrustData;

        CreditBuyBaseFragment frag = getFragment(subPos);

        // The tab is current and already created, so parameters go straight to the child.
        if (subPos == subTabPosition && frag != null) {
            frag.setParameter("stock_market", market);
            frag.setParameter("stock_code", code);
            frag.setParameter("stock_name", name);
            frag.setParameter("style_modify_entrust_data", entrustData);
            frag.setParameter("style_modify_entrust", isModify);

            frag.scrollToTop();
            frag.setAutoRefresh(true);
            frag.refreshIfVisible();

            if (refreshNow) {
                handler.sendEmptyMessageDelayed(1, 450);
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {
            //要跳转的tab未被选中，延时切换tab后刷新
            handler.sendMessageDelayed(handler.obtainMessage(3, subPos, 0), 450);
        }
    }

    @Override
    public int getCode() {
        // A negative index is reported as tab 0.
        return subTabPosition < 0 ? 0 : subTabPosition;
    }
}
