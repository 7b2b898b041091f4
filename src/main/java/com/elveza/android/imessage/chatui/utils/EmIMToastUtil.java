package com.elveza.android.imessage.chatui.utils;

import com.elveza.android.imessage.chatui.bean.http.ChatMessageBody;
import com.elveza.android.imessage.chatui.engine.ChatMessage;

/**
 * 提示与日志文本
 */
public class EmIMToastUtil {

	/**
	 * 一条消息的日志文本, 如 "[chat:c1][ims:i1][user:u1][send:false][msg:m1,type:3,ts:100,ask:a1] content"
	 */
	public static String chatMessageLog(ChatMessage message) {
		if (message == null) {
			return "[chat message:null]";
		}
		ChatMessageBody body = message.getBody();
		StringBuilder sb = new StringBuilder();
		sb.append("[chat:").append(message.getChatId()).append("]");
		sb.append("[ims:").append(message.getImsId()).append("]");
		sb.append("[user:").append(message.getUserId()).append("]");
		sb.append("[send:").append(message.isSend()).append("]");
		if (body != null) {
			sb.append("[msg:").append(body.getMsgId())
					.append(",type:").append(body.getMsgType())
					.append(",ts:").append(body.getTimestamp())
					.append(",ask:").append(body.getAskId()).append("] ")
					.append(body.getContent());
		}
		return sb.toString();
	}
}
