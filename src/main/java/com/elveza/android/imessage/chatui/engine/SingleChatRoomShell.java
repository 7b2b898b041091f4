package com.elveza.android.imessage.chatui.engine;

/**
 * 会话的外壳: 记住chatId与对方用户, 会话本身在第一次使用时创建
 */
public class SingleChatRoomShell {

	private final String chatId;
	private final String userId;
	private SingleChatRoom target;

	public SingleChatRoomShell(String chatId, String userId) {
		this.chatId = chatId;
		this.userId = userId;
	}

	public String getChatId() {
		return chatId;
	}

	public String getUserId() {
		return userId;
	}

	public synchronized SingleChatRoom getTarget() {
		if (target == null) {
			target = new SingleChatRoom(chatId, userId);
		}
		return target;
	}
}
