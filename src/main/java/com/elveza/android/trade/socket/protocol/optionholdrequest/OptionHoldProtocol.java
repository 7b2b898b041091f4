/*
 * Builds the request for an option-hold query and decodes its reply on the trade socket. A request
 * is only the four headerFields values serialized from a TypedDataMap. A reply body is a run of
 * hold records whose number comes from the packet header's COUNT. Those records are parsed into a
 * List of OptionHold and returned under holdListKey. The untyped encode and decode overrides cast
 * their argument and pass it to the typed overloads, so callers must hand over a TypedDataMap or a
 * byte array respectively. The field constants are static and shared; jybkKey sits in both the
 * header schema and the hold schema.
 */
package com.elveza.android.trade.socket.protocol.optionholdrequest;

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
import com.elveza.android.trade.socket.protocol.optionhold3.OptionHoldParser;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Declares this codec for the OPTION server type on port 30088, with LOGGED_IN as its minimum
 * token state.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30088, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionHoldProtocol extends PacketCodec {
	/**
	 * Header and body fields are all GBK-based definitions from FieldDefs; their place on the wire
	 * is set by the FieldSchema lists below, not by the order they are declared in.
	 */
	public static final SocketField<String, FieldType> headerKeyOne = SocketField.of("", FieldDefs.gbkField10);
	/**
	 * Declared among the header keys but also listed third in holdFields, so one key object serves
	 * both the request header and each hold record.
	 */
	public static final SocketField<String, FieldType> jybkKey = SocketField.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> headerKeyTwo = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> headerKeyThree = SocketField.of("", FieldDefs.gbkField32);
	
	/**
	 * The keys from here down describe one hold record; their wire order is the one given in
	 * holdFields.
	 */
	public static final SocketField<String, FieldType> nbjgKey = SocketField.of("", FieldDefs.gbkField10);
	public static final SocketField<String, FieldType> jyscKey = SocketField.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> jydyKey = SocketField.of("", FieldDefs.gbkField16);
	public static final SocketField<String, FieldType> zqzhKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> zqzhzbmKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> qqhyzhKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hbdmKey = SocketField.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> hybmKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hydmKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyjcKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hylxKey = SocketField.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> ccfxKey = SocketField.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> bdbzKey = SocketField.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> hyzryeKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyyeKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hykyslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hydjslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyjdslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyjydjslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyjyjdslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyjyztslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyjyzcslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyqsdjslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyqsjdslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyqsztslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hymrcbKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hymrcbssKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyykjeKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyykjessKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hyszKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> qljKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> bzjKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> bdgfslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> drpcykKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> ljpcykKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> fdykKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> zykKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hysjccKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> hypcgdslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> drljkqslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> yzhhyslKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> khdmKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> zczhKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> xqjKey = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> qqxqrKey = SocketField.of("", FieldDefs.gbkField32);
	/**
	 * Unlike its neighbours this key uses the gbkField6 definition, so changing it alters the
	 * width of the record layout.
	 */
	public static final SocketField<String, FieldType> sytsKey = SocketField.of("", FieldDefs.gbkField6);
	public static final SocketField<String, FieldType> hydwKey = SocketField.of("", FieldDefs.gbkField32);

	/**
	 * encode serializes exactly these four keys in this order: headerKeyOne, jybkKey,
	 * headerKeyTwo, headerKeyThree.
	 */
	public static final FieldSchema headerFields = FieldSchema.of(
			headerKeyOne, jybkKey, headerKeyTwo, headerKeyThree
			);
	
	/**
	 * Lists all 48 hold fields in record order, the 47 keys declared above plus jybkKey in third
	 * place; reordering, adding or removing an entry changes the expected record layout.
	 */
	public static final FieldSchema holdFields = FieldSchema.of(
			nbjgKey, jyscKey, jybkKey, jydyKey, zqzhKey, zqzhzbmKey, qqhyzhKey, hbdmKey, hybmKey, hydmKey, hyjcKey, hylxKey, ccfxKey,
			bdbzKey, hyzryeKey, hyyeKey, hykyslKey, hydjslKey, hyjdslKey, hyjydjslKey, hyjyjdslKey, hyjyztslKey, hyjyzcslKey, hyqsdjslKey, 
			hyqsjdslKey, hyqsztslKey, hymrcbKey, hymrcbssKey, hyykjeKey, hyykjessKey, hyszKey, qljKey, bzjKey, bdgfslKey, drpcykKey, ljpcykKey,
			fdykKey, zykKey, hysjccKey, hypcgdslKey, drljkqslKey, yzhhyslKey, khdmKey, zczhKey, xqjKey, qqxqrKey, sytsKey, hydwKey
			);

	/**
	 * decode stores the parsed hold list under this key, so callers read the result from the
	 * returned map with it.
	 */
	public static final DataKey<List<OptionHold>> holdListKey = DataKey.of("");	

	@Override
	public Object encode(SocketPacket packet, Object o) {
		// Throws ClassCastException if anything other than a TypedDataMap is passed.
		return encode(packet, (TypedDataMap)o);
	}

	@Override
	public Object decode(SocketPacket packet, Object o) {
		// The raw reply body must arrive as a byte array; any other type fails at this cast.
		return decode(packet, (byte[])o);
	}

	/**
	 * Only the header keys are written from data, so the request bytes are the four header values
	 * in headerFields order; the output stream grows as needed and its full contents are returned.
	 */
	public byte[] encode(SocketPacket packet, TypedDataMap data) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		headerFields.serialize(data, output);
		return output.toByteArray();
	}
	
	public TypedDataMap decode(SocketPacket packet, byte[] data) {
		
		// A new result map is made on each call, so results from separate replies never share
		// state.
		final TypedDataMap data1 = new TypedDataMap();
		
		// The packet header carries the number of hold records in the body
		final int holdCount = packet.get(TradePackCodec.COUNT).intValue();
		// The list is built from the body bytes by a ParserFactory parser given holdCount and a
		// new OptionHoldParser; the unchecked cast assumes that parser yields OptionHold items.
		final List<OptionHold> list = (List<OptionHold>) ParserFactory.of(holdCount, new OptionHoldParser()).parse(new ByteArrayInputStream(data));
		// The returned map carries only this entry, the parsed list under holdListKey.
		data1.put(holdListKey, list);
		
		return data1;
	}


}
