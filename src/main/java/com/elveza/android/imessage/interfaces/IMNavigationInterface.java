package com.elveza.android.imessage.interfaces;

import android.content.Context;

/**
 * 私信模块跳转到宿主页面的回调
 */
public interface IMNavigationInterface {
	/**
	 * 跳转到用户个人主页
	 */
	void jumpToPersonalHomePage(Context context, String userId);

	/**
	 * 跳转到登录页
	 */
	void jumpToLoginPage(Context context);
}
