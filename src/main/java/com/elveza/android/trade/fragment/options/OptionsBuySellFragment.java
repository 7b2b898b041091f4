/*
 * Concrete limit-order screen for options, built on OptionsBuySellBaseFragment. It sets keyboard
 * types and the stock search list's custom header, footer and empty text, and creates an
 * OptionsBuyPresenter. When input is ready it resets the order type and fills the price. It also
 * attaches a TradeTabBottomFragment showing three tabs below the form.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;

import com.elveza.android.common.presenter.OptionsBuyPresenter;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.service.trade.common.TradeRule;

import skin.lib.SkinManager;

/**
 * 合约买卖界面（限价委托页面）
 */

public class OptionsBuySellFragment extends OptionsBuySellBaseFragment {

    @Override
    protected void bindSubclassViews() {
        super.bindSubclassViews();

        amountEdit.setmKeyboardType(20);
        priceEdit.setmKeyboardType(40);

        stockQueryEdit.setmListFootCustom(true);
        stockQueryEdit.setmListHeadCustom(true);
        // The search list shows the buy-history empty text from resources when it has no entries.
        stockQueryEdit.setmListEmptyCustom(true, mActivity.getResources().getString(R.string.trade_stock_buy_history_list_empty));
    }

    @Override
    protected void onInputReady(String code, String name) {
        // needQuery is cleared first, so later calls do nothing until it is set again.
        if (needQuery) {
            needQuery = false;

            // Uses em_skin_color_16_1 for the label, where the base refreshState uses
            // em_skin_color_18_1.
            setEntrustType(EntrustTypeDialog.EntrustTypeDict.xjwt);
            orderAttrView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16_1));

            // When needResetPrice is set, the amount is cleared and MSG_RESET is posted through
            // the base handler.
            if (needResetPrice) {
                amountEdit.setText("");
                sendMessage(MSG_RESET, null);
            }
            // A code equal to EMPTY_TEXT means there is no price to take over, so the price falls
            // back to yesterday's close when TradeRule.isShowYesterdayPrice(currentPrice) holds
            // and to currentPrice otherwise; any other code is used as the price text itself.
            if (TimeFormatUtil.EMPTY_TEXT.equals(code)) {
                if (TradeRule.isShowYesterdayPrice(currentPrice)) {
                    setPriceText(priceInfo.getStrYesterdayClosePrice());
                } else {
                    setPriceText(currentPrice);
                }
            } else {
                setPriceText(code);
            }
        }
    }

    @Override
    protected void showMaxNumberHint(String maxNumberString) {
        String message = "";
        // Bonds use the bond format string and everything else the stock one, with maxNumberString
        // inserted into either.
        if (stockInfo != null && stockInfo.isZhaiQuan()) {
            message = String.format(getResources().getString(R.string.trade_bonds_buy_max_number), maxNumberString);
        } else {
            message = String.format(getResources().getString(R.string.trade_stock_buy_max_number), maxNumberString);
        }

    }

    @Override
    public void createPresenter() {
        // One instance fills both fields, so presenter2 is non-null for the base
        // setConfirmEnabled.
        presenter = presenter2 = new OptionsBuyPresenter(this);
    }

    @Override
    public void showBottomTabs() {
        // Scrolls to the top before attaching the list, which is then given the same scroll view.
        mScrollView.scrollTo(0, 0);
        Bundle params = new Bundle();
        params.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.buyFragment);
        tabBottomFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, params);
        tabBottomFragment.setScrollView(mScrollView);
        // The three tab keys are passed as they stand.
        tabBottomFragment.setTabs(new String[]{"mr.tab.wdcc", "mr.tab.drcj", "mr.tab.drwt"});
    }

}
