package com.elveza.android.imessage.socket.server;

import com.elveza.android.imessage.lib.net.socket.ProtocolContext;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

/**
 * 已收到, 等待响应任务处理的一个回包: 包头字段在context中, 包体未解析
 */
public class ImPendingPack {

	public final Cmd cmd;
	public final byte[] bodyBytes;
	public final ProtocolContext context;

	public ImPendingPack(Cmd cmd, byte[] bodyBytes, ProtocolContext context) {
		this.cmd = cmd;
		this.bodyBytes = bodyBytes;
		this.context = context;
	}

	@Override
	public String toString() {
		return "{ImPendingPack[" + cmd + "|" + (bodyBytes == null ? 0 : bodyBytes.length) + "]" + context + "}";
	}
}
