/*
 * Logs a user in, choosing quick login when it is open for that user and a gesture pattern or
 * fingerprint is set on the device, and the parent's normal login otherwise. The presenter also
 * serves as the result view of its quick-login helper: loading maps to login start and success,
 * cancel maps to a network exception. Unregistering releases both.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.LoginView;
import com.elveza.android.common.view.TradeResultView;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * 用户登录
 */
public class UserLoginPresenter extends TradeLoginPresenter implements TradeResultView {
    /**
     * Created in the constructor with keepLogin and given this as its view, so its results arrive
     * in the methods below.
     */
    private OptionsQueryPresenter quickLoginHelper;

    public UserLoginPresenter(LoginView view) {
        this(view, false);
    }

    public UserLoginPresenter(LoginView view, boolean keepLogin) {
        super(view, keepLogin);
        quickLoginHelper = new QuickLoginPresenter(this.keepLogin);
        quickLoginHelper.setView(this);
    }

    @Override
    protected void loginWithUser(User user) {
        // With quick login turned off in the global config, it is first closed for all users in
        // both account stores, so the check below then fails and the normal login runs.
        if (!TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
        // A null user, or an id null or shorter than four characters, ends the call with no login
        // and no view callback.
        if (user == null || user.getUserId() == null || user.getUserId().length() < 4) return;
        if (UserInfo.getInstance().isQuickLoginOpen(user.getUserId())
                && (FingerprintGestureHelper.hasGesturePattern(AppContextHolder.getContext())
                || FingerprintGestureHelper.isFingerprintEnabled(AppContextHolder.getContext()))) {

            quickLoginHelper.quickLogin(user.getUserId());
        } else {
            super.loginWithUser(user);
        }
    }

    @Override
    public void showLoading() {
        view.loginStart();
    }

    @Override
    public void hideLoading() {
        // Finished loading is reported as a successful login, followed by an account-state change.
        view.loginSuccess();
        view.notifyAccountStateChanged();
    }

    @Override
    public void showResult(String title, String message) {
    }

    @Override
    public void onCancel() {
        view.networkException();
    }

    @Override
    public void unregister() {
        super.unregister();
        quickLoginHelper.unregister();
    }
}
