package com.elveza.android.imessage.chatui.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户的会话: 按加入顺序保存消息, 需要发送的消息交给{@link EmIMChatEngine}发送
 */
public class SingleChatRoom {

	private final String chatId;
	private final String userId;
	private final List<ChatMessage> messages = new ArrayList<>();

	public SingleChatRoom(String chatId, String userId) {
		this.chatId = chatId;
		this.userId = userId;
	}

	public String getChatId() {
		return chatId;
	}

	/**
	 * 会话对方的用户id
	 */
	public String getUserId() {
		return userId;
	}

	public void addChatMessage(ChatMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
		if (message.isNeedSend()) {
			EmIMChatEngine.INSTANCE.send(message);
		}
	}

	public List<ChatMessage> getChatMessages() {
		synchronized (messages) {
			return new ArrayList<>(messages);
		}
	}

	public ChatMessage getLastChatMessage() {
		synchronized (messages) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}
}
