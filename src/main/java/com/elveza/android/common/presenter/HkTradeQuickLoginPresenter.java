package com.elveza.android.common.presenter;

/**
 * Quick login of an HK or US account from the trade entry screen.
 */
public class HkTradeQuickLoginPresenter extends TradeQuickLoginPresenter {
    @Override
    protected OptionsQueryPresenter createQuickLoginHelper() {
        return new QuickLoginUnlockPresenter();
    }
}
