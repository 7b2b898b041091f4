package com.elveza.android.imessage.voicecall.impl;

/**
 * 通话页面接收通话状态的回调, 在主线程调用
 */
public interface VoiceCallCallBack {
	/**
	 * 通话中每秒一次, 参数为已通话秒数
	 */
	void callDuring(int during);

	/**
	 * 通话状态变化, 取值见VoiceCall.STATUS_*
	 */
	void callEvent(int status);

	void closeRoom();

	void refreshNickName(String nickName);
}
