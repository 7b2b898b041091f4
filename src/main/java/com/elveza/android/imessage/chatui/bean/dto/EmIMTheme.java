package com.elveza.android.imessage.chatui.bean.dto;

/**
 * 私信界面的皮肤: 白色, 黑色, 经典
 */
public enum EmIMTheme {
	WHITE,
	BLACK,
	CLASSIC
}
