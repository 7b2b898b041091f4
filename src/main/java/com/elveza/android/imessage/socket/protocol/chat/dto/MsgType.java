package com.elveza.android.imessage.socket.protocol.chat.dto;

/**
 * 消息类型, 协议中以short传输
 */
public enum MsgType {
	TEXT(1),
	ASK(2),
	ANSWER(3),
	SYSTEM(4);

	private final int value;

	MsgType(int value) {
		this.value = value;
	}

	public Integer toValue() {
		return value;
	}

	public static MsgType fromValue(int value) {
		for (MsgType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return TEXT;
	}
}
