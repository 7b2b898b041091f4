package com.elveza.android.common.presenter;

import com.elveza.service.trade.bean.User;

public interface TradeAccountPresenter {
	/**
	 * 显示登录页面
	 */
	void showLoginPage();

	/**
	 * 登录
	 * @param accountId 账户ID
	 * @param password 密码
	 * @param interval 自动登录超时退出间隔
	 */
	void login(String accountId, String password, int interval);

	/**
	 * 切换到用户
	 * @param user 用户
	 */
	void switchToAccount(User user);

	/**
	 * 删除账户
	 * @param user 用户
	 */
	void removeAccount(User user);

	void unregister();

	/**
	 * 取消该账户的登录状态
	 * @param user 用户
	 */
	void cancelLogin(User user);

	/**
	 * 退出所有账号
	 */
	void logoutAll();

	/**
	 * 切换到下一个Fund
	 */
    void switchAccount();
}
