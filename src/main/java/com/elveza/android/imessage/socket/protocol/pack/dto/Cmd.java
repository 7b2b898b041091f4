package com.elveza.android.imessage.socket.protocol.pack.dto;

/**
 * IM包头中的命令字
 */
public enum Cmd {
	HANDSHAKE(1),
	BIND_USER(2),
	HEARTBEAT(3),
	OK(4),
	ERROR(5),
	/**
	 * 问答消息(提问与回答)
	 */
	ASK(10),
	/**
	 * 服务器推送的聊天消息
	 */
	CHAT_PUSH(11),
	/**
	 * 服务器推送的系统服务消息
	 */
	SERVICE_PUSH(12),
	/**
	 * 当前连接被踢下线
	 */
	KICK(13);

	private final short value;

	Cmd(int value) {
		this.value = (short) value;
	}

	public short toValue() {
		return value;
	}

	public static Cmd fromValue(short value) {
		for (Cmd cmd : values()) {
			if (cmd.value == value) {
				return cmd;
			}
		}
		return null;
	}
}
