package com.elveza.android.imessage.chatui.engine;

/**
 * 系统助手会话, 接收服务器的系统服务消息
 */
public class SystemChatRoomShell extends SingleChatRoomShell {

	public SystemChatRoomShell(String chatId, String userId) {
		super(chatId, userId);
	}
}
