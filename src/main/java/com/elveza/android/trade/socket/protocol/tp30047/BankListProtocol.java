/*
 * Encodes and decodes the bank list query, which the annotation binds to the option server on port
 * 30047 for logged-in tokens. A request writes the jybkKey and hybmKey values from a TypedDataMap
 * into a byte array. For a response, the record count is read from the packet header and the body
 * is parsed into Bank entries with BankParser. The entries are returned in a map under bankList.
 */
package com.elveza.android.trade.socket.protocol.tp30047;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.tp30047.dto.Bank;
import com.elveza.android.trade.socket.protocol.tp30047.parser.BankParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 银行列表查询
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30047, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class BankListProtocol extends PacketCodec {

	/**
	 * Each key pairs a name with a FieldDefs definition that fixes how its value is written to and
	 * read from the stream.
	 */
	public static final SocketField<String, FieldType> jybkKey = SocketField.of("", FieldDefs.gbkField10);
	public static final SocketField<String, FieldType> hybmKey = SocketField.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> ccfxKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> bdbzKey = SocketField.of("", FieldDefs.gbkField32);

	/**
	 * A request body holds these two fields in this order, jybkKey first, so swapping them changes
	 * the bytes sent.
	 */
	public static final FieldSchema dwcFields = FieldSchema.of(jybkKey, hybmKey);
	public static final FieldSchema ccfxBdbzFields = FieldSchema.of(hybmKey, ccfxKey, bdbzKey);

	public static final DataKey<List<Bank>> bankList = DataKey.of("");

	// request
	@Override
	public Object encodeRequest(SocketPacket request, Object data) {
		// Anything other than a TypedDataMap fails here with a ClassCastException.
		return encode(request, (TypedDataMap) data);
	}

	// response
	@Override
	public Object decodeObject(SocketPacket response, Object resp) {
		// The response payload must be a byte array; any other type fails with a
		// ClassCastException.
		return decode(response, (byte[]) resp);
	}

	public byte[] encode(SocketPacket packet, TypedDataMap data) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		dwcFields.write(data, bout);
		return bout.toByteArray();
	}

	public TypedDataMap decode(SocketPacket packet, byte[] packetData) {
		TypedDataMap resp = new TypedDataMap();

		// Calling intValue throws a NullPointerException if the packet carries no COUNT value and
		// get returns null.
		Integer count = packet.get(TradePackCodec.COUNT);
		ParserFactory parserFactory = ParserFactory.of(count.intValue(), new BankParser());

		// The cast is unchecked and relies on the factory returning a list built by BankParser.
		List<Bank> list = (List<Bank>) parserFactory.parse(new ByteArrayInputStream(packetData));
		resp.put2(bankList, list);

		return resp;
	}
}
