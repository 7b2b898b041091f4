package com.elveza.android.imessage.interfaces;

/**
 * 私信模块获取宿主账户信息的回调, 由宿主在初始化时通过{@link com.elveza.android.imessage.ImInitData.Builder}传入
 */
public interface IMAccountInterface {
	/**
	 * 用户uid
	 */
	String getUserId();

	/**
	 * 用户昵称
	 */
	String getNickName();

	/**
	 * 用户PI参数
	 */
	String getPI();

	String getCToken();

	String getUToken();

	/**
	 * 设备ID
	 */
	String getDeviceId();

	/**
	 * 开户页面的url参数, 宿主没有时返回null
	 */
	String getOpenAccountUrlParams();
}
