package com.elveza.android.common.presenter;

import com.elveza.android.common.view.CreditEntryView;
import com.elveza.android.common.view.StatusView;

/**
 * 信用交易入口的信用信息查询: the credit info query (1303, CreditInfoPresenter) for the credit
 * entry screen. A reply, whether the account has credit or not, is reported as
 * onCreditInfoQueried (the screen reads the result from UserInfo); a failed query shows its message
 * through onSessionError, a timeout through onSessionExpired.
 */
public class CreditEntryPresenter implements StatusView {
    private final CreditInfoPresenter infoPresenter = new CreditInfoPresenter();
    private CreditEntryView view;

    public void attach(CreditEntryView view) {
        this.view = view;
        infoPresenter.setView(this);
    }

    public void detach() {
        infoPresenter.setView((StatusView) null);
        infoPresenter.stop();
        view = null;
    }

    /**
     * 查询信用信息
     */
    public void queryCreditInfo() {
        infoPresenter.start();
    }

    @Override
    public void showHint(String text) {
        view.onSessionError(text);
    }

    @Override
    public void showWarning2(String message) {
        view.onSessionExpired(message);
    }

    @Override
    public void showReason(String content) {
        view.onSessionError(content);
    }

    /**
     * The account has no credit: the screen finds that in UserInfo.
     */
    @Override
    public void hideAll() {
        view.onCreditInfoQueried();
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
        view.onCreditInfoQueried();
    }
}
