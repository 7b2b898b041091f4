package com.elveza.android.imessage.chatui.bean.dto;

/**
 * 一条消息的发送结果
 */
public enum ResultStatus {
	SENDING,
	SUCCESS,
	FAIL
}
