/*
 * Base for options order screens that adds to the order-quote fragment the hooks a subclass must
 * supply. They cover reacting to a code change, loading parameters, recomputing what can be
 * ordered, and sending buy and sell orders with price, amount, direction flag and codes.
 */
package com.elveza.android.trade.fragment.options;

import com.elveza.android.common.view.OptionsView;

public abstract class OptionsOrderQuoteBaseFragment extends AbsTradeOrderQuoteFragment implements OptionsView {

    protected abstract void onStockCodeChanged(String code);

    protected abstract void loadParameters();

    protected abstract void updateOrderable();

    protected abstract void submitBuyOrder(
            final String priceStr, final String amountStr, String bsFlag, String stockCode, String bondFlag, String bankCode, String customCode);

    protected abstract void submitSellOrder(
            final String priceStr, final String amountStr, String bsFlag, String stockCode, String bondFlag, String bankCode, String customCode);
}
