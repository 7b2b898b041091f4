package com.elveza.android.common.view;

/**
 * 信用交易入口的回调
 */
public interface CreditEntryView {
    /**
     * 信用信息查询完成
     */
    void onCreditInfoQueried();

    /**
     * 取消信用登录
     */
    void onCreditLoginCancel();

    /**
     * 信用交易已准备好
     */
    void onTradePrepared();

    /**
     * 未开通信用交易
     */
    void onCreditUnauthorized();

    /**
     * 账户信息变化
     */
    void updateAccount(String message);

    /**
     * 会话错误
     */
    void onSessionError(String message);

    /**
     * 密码已修改
     */
    void onPasswordChanged(String message);

    /**
     * 会话过期
     */
    void onSessionExpired(String message);
}
