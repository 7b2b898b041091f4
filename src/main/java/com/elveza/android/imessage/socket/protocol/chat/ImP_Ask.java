package com.elveza.android.imessage.socket.protocol.chat;

import com.elveza.android.imessage.lib.data.Key;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

/**
 * 聊天消息协议: 发送一条消息(提问, 回答, 文本); 服务器推送的聊天消息与系统服务消息用同样的字段
 */
public class ImP_Ask extends ImProtocol {

	public static final ImP_Ask instance = new ImP_Ask();

	public final static Key<String> $chatId = Key.define("chatId");
	public final static Key<String> $from = Key.define("from");
	/**
	 * 接收方(ims id)
	 */
	public final static Key<String> $to = Key.define("to");
	public final static Key<Short> $msgType = Key.define("msgType");
	public final static Key<String> $msgId = Key.define("msgId");
	public final static Key<Long> $timestamp = Key.define("timestamp");
	public final static Key<String> $askId = Key.define("askId");
	public final static Key<String> $askAnswerContent = Key.define("askAnswerContent");
	/**
	 * 系统服务消息中的回答列表
	 */
	public final static Key<MapData[]> $responseMessageArray = Key.define("responseMessageArray");

	private ImP_Ask() {
		super(Cmd.ASK);
	}

	@Override
	public String getDescription(MapData param) {
		return super.getDescription(param) + "[chat:" + param.get($chatId) + ",msg:" + param.get($msgId) + "]";
	}
}
