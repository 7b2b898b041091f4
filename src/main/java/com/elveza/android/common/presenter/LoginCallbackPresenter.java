package com.elveza.android.common.presenter;

import com.elveza.android.common.view.LoginView;
import com.elveza.android.common.view.TradeEntryView;
import com.elveza.service.trade.bean.User;

/**
 * 交易入口选中账户后的登录: 用保存的账户登录(UserLoginPresenter), 登录完成交给 TradeEntryView,
 * 失败的提示交给 onLoginMessage.
 */
public abstract class LoginCallbackPresenter implements LoginPresenter, LoginView {
    private TradeEntryView view;
    private UserLoginPresenter loginPresenter;
    /** 正在登录的账户 */
    private String funcId;

    /**
     * 登录失败或网络异常的提示
     */
    public abstract void onLoginMessage(String funcId, String message);

    @Override
    public void attach(TradeEntryView view) {
        this.view = view;
        this.loginPresenter = new UserLoginPresenter(this);
    }

    @Override
    public void detach() {
        // unregister drops this view from the login presenter, so no callback follows.
        loginPresenter.unregister();
        view = null;
    }

    @Override
    public void selectUser(User user) {
        funcId = user.getKey();
        loginPresenter.switchToAccount(user);
    }

    @Override
    public void notifyAccountStateChanged() {
    }

    /**
     * A stored account logs in without a verification code.
     */
    @Override
    public String getVerCodeText() {
        return "";
    }

    @Override
    public void showVerCode() {
    }

    @Override
    public void loginStart() {
    }

    @Override
    public void loginFail(String message) {
        onLoginMessage(funcId, message);
    }

    @Override
    public void loginSuccess() {
        view.onLoginFinished();
    }

    /**
     * The account needs a password login: the entry screen offers it.
     */
    @Override
    public void jumpToLoginPage(boolean jump) {
        view.onTradeLoginCallback(funcId, null);
    }

    @Override
    public void jumpToLoginStreamlinePage(String account) {
        view.onTradeLoginCallback(account, null);
    }

    @Override
    public void networkException() {
        onLoginMessage(funcId, "网络异常");
    }
}
