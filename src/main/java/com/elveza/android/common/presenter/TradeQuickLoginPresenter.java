package com.elveza.android.common.presenter;

import com.elveza.android.common.view.TradeQuickLoginView;
import com.elveza.android.common.view.TradeResultView;

/**
 * Runs a quick login through the market's quick login presenter and reports it to the entry
 * screen: loading start, the end of loading as success, a result as failure, a cancel as a
 * network error (as {@link UserLoginPresenter} reads the same callbacks).
 */
public abstract class TradeQuickLoginPresenter implements TradeResultView {
    private final OptionsQueryPresenter quickLoginHelper;
    private TradeQuickLoginView view;

    protected TradeQuickLoginPresenter() {
        quickLoginHelper = createQuickLoginHelper();
        quickLoginHelper.setView(this);
    }

    /**
     * The market's quick login: A-share or HK.
     */
    protected abstract OptionsQueryPresenter createQuickLoginHelper();

    public void attachView(TradeQuickLoginView view) {
        this.view = view;
    }

    public void quickLogin(String account) {
        quickLoginHelper.quickLogin(account);
    }

    public void destroy() {
        quickLoginHelper.unregister();
        view = null;
    }

    @Override
    public void showLoading() {
        if (view != null) {
            view.onQuickLoginStart();
        }
    }

    @Override
    public void hideLoading() {
        if (view != null) {
            view.onQuickLoginSuccess();
        }
    }

    @Override
    public void showResult(String account, String message) {
        if (view != null) {
            view.onQuickLoginFailed(account, message);
        }
    }

    @Override
    public void onCancel() {
        if (view != null) {
            view.onNetworkError();
        }
    }
}
