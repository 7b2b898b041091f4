/*
 * Holds one received pack, with the id, type and extra body read from its decoded packet through
 * codec keys. FinanceSocketToken.attachPack matches packId against session tags.
 */
package com.elveza.android.trade.finance.tcp.server;

import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.finance.tcp.protocol.FinanceProtocolUtils;
import com.elveza.android.trade.finance.tcp.protocol.codec.FinancePackCodec;

public class PendingPack {
	public final byte[] header;
	public final byte[] packet;
	public final String packType;
	public final String packId;
	public final byte[] packExtra;
	public final SocketPacket connection;
	private final String description;

	public PendingPack(SocketPacket connection, byte[] header, byte[] packet) {
		this.connection = connection;
		this.header = header;
		this.packet = packet;
		this.packId = connection.get(FinancePackCodec.packageId);
		this.packType = connection.get(FinancePackCodec.sessionId);
		this.packExtra = connection.get(FinancePackCodec.bodyRaw);
		// Built once here, including a hex dump of the header, so toString does no encoding. A
		// null packet throws at this point.
		description = "FinancePendingPack-" + packId + "@" + hashCode() + " (pack-len:" + packet.length + ")" + FinanceProtocolUtils.HexEncoder.toHex(header, 64);
	}

	@Override
	public String toString() {
		return description;
	}
}
