/*
 * Codec for protocol 5072 on the Linux server type. serialize builds a request body holding only
 * the backUp field. deserialize reads the response as four consecutive groups, each holding an
 * available amount, an amount and an HSGTAmountFlag, in that fixed order. The fields are static
 * constants that both methods and any reader of the resulting TypedDataMap use. Every later group
 * reuses the name strings of the first group.
 */
package com.elveza.android.sdk.net.socket.protocol.p5072;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5072.dto.HSGTAmountFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5072)
public class HsgtAmountCodec extends PacketCodec<TypedDataMap, byte[]> {
	/**
	 * Typed as Integer and encoded through LongParser.INSTANCE4; it is the only field listed in
	 * the request schema.
	 */
	public static final SocketField<Integer, LongParser> backUp =
			SocketField.of("$backUp", LongParser.INSTANCE4);

	/**
	 * Starts the first of four three-field groups; each group is read as available amount, then
	 * amount, then flag.
	 */
	public static final SocketField<Long, AmountCodec> hgtTodayAvailable
			= SocketField.of("$hgtTodyAvailable", AmountCodec.INSTANCE);

	public static final SocketField<Long, AmountCodec> hgtTodayAmount
			= SocketField.of("$hgtTodyAmount", AmountCodec.INSTANCE);

	/**
	 * Decoded as a short by ShortCodec, then turned into an HSGTAmountFlag constant by EnumCodec.
	 */
	public static final SocketField<HSGTAmountFlag, EnumCodec<HSGTAmountFlag, Short>> hgtAmountFlag
			= SocketField.of("", EnumCodec.of(HSGTAmountFlag.class, ShortCodec.INSTANCE));

	public static final SocketField<Long, AmountCodec> hgtTodayAvailableSecond
			= SocketField.of("$hgtTodyAvailable", AmountCodec.INSTANCE);

	public static final SocketField<Long, AmountCodec> hgtTodayAmountSecond
			= SocketField.of("$hgtTodyAmount", AmountCodec.INSTANCE);

	public static final SocketField<HSGTAmountFlag, EnumCodec<HSGTAmountFlag, Short>> hgtAmountFlagSecond
			= SocketField.of("", EnumCodec.of(HSGTAmountFlag.class, ShortCodec.INSTANCE));

	public static final SocketField<Long, AmountCodec> hgtTodayAvailableThird
			= SocketField.of("$hgtTodyAvailable", AmountCodec.INSTANCE);

	public static final SocketField<Long, AmountCodec> hgtTodayAmountThird
			= SocketField.of("$hgtTodyAmount", AmountCodec.INSTANCE);

	public static final SocketField<HSGTAmountFlag, EnumCodec<HSGTAmountFlag, Short>> hgtAmountFlagThird
			= SocketField.of("", EnumCodec.of(HSGTAmountFlag.class, ShortCodec.INSTANCE));

	public static final SocketField<Long, AmountCodec> hgtTodayAvailableFourth
			= SocketField.of("$hgtTodyAvailable", AmountCodec.INSTANCE);

	public static final SocketField<Long, AmountCodec> hgtTodayAmountFourth
			= SocketField.of("$hgtTodyAmount", AmountCodec.INSTANCE);

	public static final SocketField<HSGTAmountFlag, EnumCodec<HSGTAmountFlag, Short>> hgtAmountFlagFourth
			= SocketField.of("", EnumCodec.of(HSGTAmountFlag.class, ShortCodec.INSTANCE));

	@Override
	public byte[] serialize(SocketPacket packet, TypedDataMap req) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Only backUp is listed, so this is the only value taken from req for the body.
		FieldSchema.of(backUp)
				.write(req, os);
		return os.toByteArray();
	}

	@Override
	public TypedDataMap deserialize(SocketPacket packet, byte[] data) {
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		// Fields are read from the stream in the order listed, so moving one entry shifts how
		// every later value is decoded.
		FieldSchema schema = FieldSchema.of(hgtTodayAvailable, hgtTodayAmount, hgtAmountFlag, hgtTodayAvailableSecond, hgtTodayAmountSecond,
				hgtAmountFlagSecond, hgtTodayAvailableThird, hgtTodayAmountThird, hgtAmountFlagThird, hgtTodayAvailableFourth, hgtTodayAmountFourth,
				hgtAmountFlagFourth);
		return schema.read(is);
	}

}
