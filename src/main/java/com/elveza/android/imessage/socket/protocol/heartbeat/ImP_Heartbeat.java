package com.elveza.android.imessage.socket.protocol.heartbeat;

import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.net.socket.ProtocolContext;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

/**
 * 心跳: 不经ImPack封装, 自身输出一个uuid为0, 没有包体的包; 不等待回包
 */
public class ImP_Heartbeat extends ImProtocol {

	public static final ImP_Heartbeat instance = new ImP_Heartbeat();

	private ImP_Heartbeat() {
		super(Cmd.HEARTBEAT);
	}

	@Override
	public boolean needACKResponse() {
		return false;
	}

	@Override
	public byte[] handleRequest(ProtocolContext context, MapData request) {
		context.set(ImPack.$cmd, Cmd.HEARTBEAT);
		context.set(ImPack.$version, getVersion());
		return ImPack.pack(Cmd.HEARTBEAT, getVersion(), 0L, (byte) 0, new byte[0]);
	}
}
