package com.elveza.android.imessage.socket.protocol;

import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.net.socket.Protocol;
import com.elveza.android.imessage.lib.net.socket.ProtocolContext;
import com.elveza.android.imessage.lib.net.socket.parser.ParseException;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * IM业务协议: 一个命令字的包体, 在参数MapData与字节之间转换.
 * 包体编码: [int 字段数]{[UTF 键][byte 类型][值]}..., 类型保留, 解包后的值与组包前同类型
 */
public abstract class ImProtocol extends Protocol<MapData, byte[]> {

	private static final byte T_NULL = 0;
	private static final byte T_STRING = 1;
	private static final byte T_SHORT = 2;
	private static final byte T_INT = 3;
	private static final byte T_LONG = 4;
	private static final byte T_BOOLEAN = 5;
	private static final byte T_DOUBLE = 6;
	private static final byte T_BYTES = 7;
	private static final byte T_MAP = 8;
	private static final byte T_MAP_ARRAY = 9;
	private static final byte T_BYTE = 10;

	private final Cmd cmd;

	protected ImProtocol(Cmd cmd) {
		this.cmd = cmd;
	}

	public Cmd getCmd() {
		return cmd;
	}

	public short getVersion() {
		return 1;
	}

	/**
	 * 是否需要等待服务器的回包
	 */
	public boolean needACKResponse() {
		return true;
	}

	public String getDescription(MapData param) {
		return getClass().getSimpleName() + "(" + cmd + ")";
	}

	@Override
	public byte[] handleRequest(ProtocolContext context, MapData request) throws ParseException {
		context.set(ImPack.$cmd, cmd);
		context.set(ImPack.$version, getVersion());
		return encode(request);
	}

	@Override
	public MapData handleResponse(ProtocolContext context, byte[] response) throws ParseException {
		return decode(response);
	}

	public static byte[] encode(MapData data) throws ParseException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			writeMap(out, data == null ? new MapData() : data);
			out.flush();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new ParseException("encode error", e);
		}
	}

	public static MapData decode(byte[] bytes) throws ParseException {
		if (bytes == null || bytes.length == 0) {
			return new MapData();
		}
		try {
			return readMap(new DataInputStream(new ByteArrayInputStream(bytes)));
		} catch (IOException e) {
			throw new ParseException("decode error", e);
		}
	}

	private static void writeMap(DataOutputStream out, MapData data) throws IOException, ParseException {
		out.writeInt(data.size());
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			out.writeUTF(entry.getKey());
			writeValue(out, entry.getKey(), entry.getValue());
		}
	}

	private static void writeValue(DataOutputStream out, String key, Object v) throws IOException, ParseException {
		if (v == null) {
			out.writeByte(T_NULL);
		} else if (v instanceof String) {
			out.writeByte(T_STRING);
			out.writeUTF((String) v);
		} else if (v instanceof Short) {
			out.writeByte(T_SHORT);
			out.writeShort((Short) v);
		} else if (v instanceof Integer) {
			out.writeByte(T_INT);
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			out.writeByte(T_LONG);
			out.writeLong((Long) v);
		} else if (v instanceof Boolean) {
			out.writeByte(T_BOOLEAN);
			out.writeBoolean((Boolean) v);
		} else if (v instanceof Double) {
			out.writeByte(T_DOUBLE);
			out.writeDouble((Double) v);
		} else if (v instanceof Byte) {
			out.writeByte(T_BYTE);
			out.writeByte((Byte) v);
		} else if (v instanceof byte[]) {
			out.writeByte(T_BYTES);
			out.writeInt(((byte[]) v).length);
			out.write((byte[]) v);
		} else if (v instanceof MapData) {
			out.writeByte(T_MAP);
			writeMap(out, (MapData) v);
		} else if (v instanceof MapData[]) {
			MapData[] array = (MapData[]) v;
			out.writeByte(T_MAP_ARRAY);
			out.writeInt(array.length);
			for (MapData item : array) {
				writeMap(out, item == null ? new MapData() : item);
			}
		} else if (v instanceof Enum) {
			out.writeByte(T_STRING);
			out.writeUTF(((Enum<?>) v).name());
		} else {
			throw new ParseException("unsupported value of " + key + ": " + v.getClass().getName());
		}
	}

	private static MapData readMap(DataInputStream in) throws IOException, ParseException {
		MapData data = new MapData();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			data.put(key, readValue(in));
		}
		return data;
	}

	private static Object readValue(DataInputStream in) throws IOException, ParseException {
		byte type = in.readByte();
		switch (type) {
			case T_NULL:
				return null;
			case T_STRING:
				return in.readUTF();
			case T_SHORT:
				return in.readShort();
			case T_INT:
				return in.readInt();
			case T_LONG:
				return in.readLong();
			case T_BOOLEAN:
				return in.readBoolean();
			case T_DOUBLE:
				return in.readDouble();
			case T_BYTE:
				return in.readByte();
			case T_BYTES: {
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				return bytes;
			}
			case T_MAP:
				return readMap(in);
			case T_MAP_ARRAY: {
				MapData[] array = new MapData[in.readInt()];
				for (int i = 0; i < array.length; i++) {
					array[i] = readMap(in);
				}
				return array;
			}
			default:
				throw new ParseException("unknown value type " + type);
		}
	}
}
