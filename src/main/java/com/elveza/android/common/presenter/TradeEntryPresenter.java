package com.elveza.android.common.presenter;

/**
 * Quick login of an A-share account from the trade entry screen.
 */
public class TradeEntryPresenter extends TradeQuickLoginPresenter {
    @Override
    protected OptionsQueryPresenter createQuickLoginHelper() {
        return new QuickLoginPresenter();
    }
}
