package com.elveza.android.hk.trade.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeFrameBaseFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class HkTradeFrameFragment extends HkTradeFrameBaseFragment {

    private HkBuyFragment buyFragment;
    private HkSellFragment sellFragment;
    private HkCancelOrderFragment cancelOrderFragment;
    private HkTradePositionFragment positionFragment;
    private HkTradeEntrustFragment entrustFragment;
    /** The host screen's area that holds the trade keyboard. */
    private LinearLayout keyboardContainer;

    /**
     * Buy (0) and sell (1) clear their inputs before refreshing; every other tab only reloads its
     * data. The casts rely on the position mapping in createTabFragment.
     */
    @Override
    protected void onRefreshRequested() {
        if (tabPosition == 0) {
            ((HkBuyFragment) fragments.get(tabPosition)).finishLoading();
            ((TradeBaseFragment) fragments.get(tabPosition)).refresh();
        } else if (tabPosition == 1) {
            ((HkSellFragment) fragments.get(tabPosition)).finishLoading();
            ((TradeBaseFragment) fragments.get(tabPosition)).refresh();
        } else {
        	((HkTradeBaseFragment)(fragments.get(tabPosition))).refreshData();
        }
    }

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    /**
     * The title shows the current account's name: refreshed on the frame's title-bar broadcast.
     */
    public void refreshTitleBar() {
        refreshAccount();
    }

    /**
     * Positions are 0 buy, 1 sell, 2 cancel, 3 entrust, and any other value opens the position list.
     */
    @Override
    protected Fragment createTabFragment(int position) {
        if (position == 0) {
            buyFragment = new HkBuyFragment();
            // A stock is preset only when market, code and name are all non-empty and this tab is
            // the selected one.
            if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && tabPosition == position){
                buyFragment.setParameter("stock_market", stockMarket);
                buyFragment.setParameter("stock_code", stockCode);
                buyFragment.setParameter("stock_name", stockName);
            }
            return buyFragment;
        } else if (position == 1) {
            sellFragment = new HkSellFragment();
            if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && tabPosition == position){
                sellFragment.setParameter("stock_market", stockMarket);
                sellFragment.setParameter("stock_code", stockCode);
                sellFragment.setParameter("stock_name", stockName);
            }
            return sellFragment;
        } else if (position == 2) {
            cancelOrderFragment = new HkCancelOrderFragment();
            return cancelOrderFragment;
        } else if (position == 3) {
            entrustFragment = new HkTradeEntrustFragment();
            // Forwards which entrust sub-tab to open.
            entrustFragment.setParameter("sub_tab_position", subTabPosition);
            return entrustFragment;
        } else {
            positionFragment = new HkTradePositionFragment();
            return positionFragment;
        }
    }

    /**
     * Acts only on buy or sell, and only once that tab's fragment has been created; any other call
     * does nothing.
     */
    public void selectStockTab(int position, String shsz, String stockcode,
                               String stockname) {
        TradeLog.logDebug(className2, position + "<>>>>>>>>>>>"
                + tabPosition);
        if (position == 0 && buyFragment != null) {
            buyFragment.setParameter("stock_market", shsz);
            buyFragment.setParameter("stock_code", stockcode);
            buyFragment.setParameter("stock_name", stockname);
            buyFragment.scrollToTop();
            // The current page gets no page-change event, so a visibility change is sent to make
            // it pick up the new stock.
            if (position == tabPosition) {
                buyFragment.onVisibilityChanged(true);
            } else {
                viewPager.setCurrentItem(position);
            }
        } else if (position == 1 && sellFragment != null) {
            sellFragment.setParameter("stock_market", shsz);
            sellFragment.setParameter("stock_code", stockcode);
            sellFragment.setParameter("stock_name", stockname);
            sellFragment.scrollToTop();
            if (position == tabPosition) {
                sellFragment.onVisibilityChanged(true);
            } else {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Reports an inner page while the keyboard is showing; closeInnerPage hides it.
     */
    @Override
    public boolean hasInnerPage() {
        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            return true;
        }
        return false;
    }

    public void setKeyboardContainer(LinearLayout container) {
        keyboardContainer = container;
    }

    @Override
    public void closeInnerPage() {
        KeyboardManager.getInstance().hideKeyboard();
    }

}
