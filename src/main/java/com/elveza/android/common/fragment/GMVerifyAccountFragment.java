/*
 * Account verification screen for the Hong Kong market that opens a quick login through
 * QuickLoginOpenPresenter. loadAccountData creates the presenter and binds this view to it, so
 * onDestroy depends on it having run before presenter.unregister. verifyAccount goes ahead only
 * after all notices for code 103 can be closed; otherwise it shows them again and stops. The
 * online-time choice is stored per account through HkTradeLocalManager.
 */
package com.elveza.android.common.fragment;

import android.view.View;

import com.elveza.android.common.presenter.QuickLoginOpenPresenter;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

public class GMVerifyAccountFragment extends VerifyAccountBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        NoticeUtils.getInstance().startWithContext(mActivity, 103, true, NoticeUtils.MarketType.HK);
    }

    @Override
    protected void loadAccountData() {
        presenter = new QuickLoginOpenPresenter();
        presenter.setView(this);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showMessage(String msg) {
        // The progress dialog shown by verifyAccount is closed before the message is shown, so a
        // reply from the presenter ends the loading state.
        hideProgressDialog();
        showConfirmDialog(msg, (View.OnClickListener) null);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Cancelling still ends in the quick-login flow rather than only closing this screen.
        finishWithQuickLogin();
    }

    @Override
    public void verifyAccount(String url, String account) {
        // Verification is blocked while any notice for this code cannot be closed; the notices are
        // shown again and no request is sent.
        if (!NoticeUtils.getInstance().isAllClosable(103)) {
            NoticeUtils.getInstance().startWithContext(mActivity, 103, true, NoticeUtils.MarketType.HK);
            return;
        }

        showProgressDialog(R.string.dlg_progress_loading);
        presenter.openQuickLogin(url, account, getOnlineTimeValue());
    }

    @Override
    protected String getAccountTitle() {
        return mActivity.getResources().getString(R.string.verify_account_title_hk_usa);
    }

    @Override
    protected int getOnlineTimePosition(String account) {
        return HkTradeLocalManager.getTradeOnlineTimePosition(mActivity, account);
    }

    @Override
    protected void saveOnlineTimePosition(String account, int selectTradeOnlineTimePositionMock) {
        HkTradeLocalManager.saveTradeOnlineTimePosition(mActivity, account, selectTradeOnlineTimePositionMock);
    }

    @Override
    protected int getDefaultOnlineTime() {
        // Position used when the account has no stored online-time choice.
        return 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void networkException() {
    }
}
