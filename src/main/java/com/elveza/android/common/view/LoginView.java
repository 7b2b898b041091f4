/*
 * Login page callbacks: progress, success and failure, a verification-code field whose text
 * getVerCodeText returns, navigation to the login or streamlined login page, and network failure.
 */
package com.elveza.android.common.view;

public interface LoginView {
    /**
     * 清空输入框, 并且显示密码错误或者锁定状态
     */
    void notifyAccountStateChanged();

    /**
     * 获取验证码输入框文字
     */
    String getVerCodeText();

    /**
     * 显示验证码布局
     */
    void showVerCode();

    /**
     * 显示登录中
     */
    void loginStart();

    /**
     * 显示登录失败
     */
    void loginFail(String message);

    /**
     * 显示登录成功
     */
    void loginSuccess();

    /**
     * 跳转到登录界面
     */
    void jumpToLoginPage(boolean jump);

    /**
     * 跳转一体化登录页面
     */
    void jumpToLoginStreamlinePage(String account);

    /**
     * 网络接口失败
     */
    void networkException();
}
