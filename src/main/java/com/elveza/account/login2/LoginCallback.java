package com.elveza.account.login2;

import com.elveza.account.AccountManager;

/**
 * 登录结果回调。
 */
public class LoginCallback {
	
	/** 请求的请求id。 */
	public int requestId;
	
	/** 收到成功的回调后，是否将登录状态设为true。 */
	public boolean setStateOnSuccess;
	
	/** 成功 */
	public void success() {
		// Only this base success() touches the login state, and only when the flag is set. The
		// base fail and network-error handlers do nothing.
		if (setStateOnSuccess) {
			AccountManager.setLoginState(true);
		}
	}

	/**
	 * 失败
	 * @param returnMessage 服务器返回的消息。
	 * @param returnCode 服务器返回的错误码。
	 * @param returnUrlParams 返回了{@code ApiContext}时，为{@code ApiContext}与{@code UMobPhone}的值，其他为null。
	 */
	public void fail(String returnMessage, String returnCode, String[] returnUrlParams) { }
	
	/** 网络错误 */
	public void dealNetworkError() { }
}
