/*
 * Holds one received socket packet, with its command, protocol header, raw payload and body, until
 * SocketToken.dispatch queues it on a session; the hex body preview and the log text are both
 * built once in the constructor.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.ByteCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.sdk.net.socket.protocol.options.model.ProtocolOptions;

/**
 * 可挂起数据包，代表一个未分派的socket响应包
 */
public class PendingPack {
	
	public final SocketPacket connection;
	public final short command;
	public final byte[] payload;
	public final byte[] body;
	public final ProtocolOptions header;
	public final String bodyText;
	
	private final String description;
	
	
	public PendingPack(final SocketPacket connection
			, final short command, final ProtocolOptions header, final byte[] payload, final byte[] body) {
		
		this.connection = connection;
		this.command = command;
		this.header = header;
		this.payload = payload;
		this.body = body;
		bodyText = null == body ? null : ByteCodec.toHexLimited(body, 128);
		// Reads payload.length, so payload must not be null, while a null body just leaves
		// bodyText null.
		this.description = "PendingPack-" + command + "("
				+ "len:" + payload.length + ")" + header + ", body:" + bodyText;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	
}
