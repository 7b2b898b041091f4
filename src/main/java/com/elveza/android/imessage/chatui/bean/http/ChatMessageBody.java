package com.elveza.android.imessage.chatui.bean.http;

import java.util.UUID;

/**
 * 一条聊天消息的内容: 消息id, 时间, 类型, 文本, 所回答的问题id
 */
public class ChatMessageBody {

	private String msgId;
	private long timestamp;
	private short msgType = 1;
	private String content;
	private String askId;

	/**
	 * 本地新建的消息: 生成消息id, 时间为当前时间
	 */
	public ChatMessageBody() {
		this(UUID.randomUUID().toString(), System.currentTimeMillis());
	}

	public ChatMessageBody(String msgId, long timestamp) {
		this.msgId = msgId;
		this.timestamp = timestamp;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public short getMsgType() {
		return msgType;
	}

	public void setMsgType(short msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAskId() {
		return askId;
	}

	public void setAskId(String askId) {
		this.askId = askId;
	}
}
