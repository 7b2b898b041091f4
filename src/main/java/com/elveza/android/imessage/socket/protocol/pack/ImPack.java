package com.elveza.android.imessage.socket.protocol.pack;

import com.elveza.android.imessage.lib.data.Key;
import com.elveza.android.imessage.lib.net.socket.Protocol;
import com.elveza.android.imessage.lib.net.socket.ProtocolContext;
import com.elveza.android.imessage.lib.net.socket.parser.ParseException;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;
import com.elveza.android.imessage.socket.util.ImZipUtils;

import java.nio.ByteBuffer;

/**
 * IM包头: [int 其后长度][short cmd][short version][long uuid][byte flag][body].
 * flag的FLAG_ZIP位表示body经过zlib压缩
 */
public class ImPack extends Protocol<byte[], byte[]> {

	public final static Key<Cmd> $cmd = Key.define("$cmd");
	public final static Key<Short> $version = Key.define("$version");
	public final static Key<Long> $uuid = Key.define("$uuid");
	public final static Key<Byte> $flag = Key.define("$flag");

	public static final byte FLAG_ZIP = 0x01;
	/**
	 * 长度字段之后的包头长度
	 */
	public static final int HEADER_SIZE = 2 + 2 + 8 + 1;
	private static final int ZIP_THRESHOLD = 1024;

	@Override
	public byte[] handleRequest(ProtocolContext context, byte[] body) throws ParseException {
		Cmd cmd = context.get($cmd);
		if (cmd == null) {
			throw new ParseException("no cmd in context");
		}
		Short version = context.get($version);
		Long uuid = context.get($uuid);
		byte flag = 0;
		if (body == null) {
			body = new byte[0];
		}
		if (body.length > ZIP_THRESHOLD) {
			body = ImZipUtils.compress(body);
			flag |= FLAG_ZIP;
		}
		context.set($flag, flag);
		return pack(cmd, version == null ? 1 : version, uuid == null ? 0L : uuid, flag, body);
	}

	@Override
	public byte[] handleResponse(ProtocolContext context, byte[] frame) throws ParseException {
		if (frame == null || frame.length < 4 + HEADER_SIZE) {
			throw new ParseException("pack too short: " + (frame == null ? 0 : frame.length));
		}
		ByteBuffer buffer = ByteBuffer.wrap(frame);
		int length = buffer.getInt();
		if (length != frame.length - 4) {
			throw new ParseException("pack length " + length + " != " + (frame.length - 4));
		}
		short cmdValue = buffer.getShort();
		Cmd cmd = Cmd.fromValue(cmdValue);
		if (cmd == null) {
			throw new ParseException("unknown cmd " + cmdValue);
		}
		context.set($cmd, cmd);
		context.set($version, buffer.getShort());
		context.set($uuid, buffer.getLong());
		byte flag = buffer.get();
		context.set($flag, flag);
		byte[] body = new byte[buffer.remaining()];
		buffer.get(body);
		if ((flag & FLAG_ZIP) != 0) {
			body = ImZipUtils.decompress(body);
		}
		return body;
	}

	public static byte[] pack(Cmd cmd, short version, long uuid, byte flag, byte[] body) {
		ByteBuffer buffer = ByteBuffer.allocate(4 + HEADER_SIZE + body.length);
		buffer.putInt(HEADER_SIZE + body.length);
		buffer.putShort(cmd.toValue());
		buffer.putShort(version);
		buffer.putLong(uuid);
		buffer.put(flag);
		buffer.put(body);
		return buffer.array();
	}
}
