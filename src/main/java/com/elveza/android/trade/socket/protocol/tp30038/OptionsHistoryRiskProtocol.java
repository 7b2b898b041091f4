/*
 * Request/response codec for a logged-in option-server exchange on port 30038 that fetches past
 * risk notifications. encode takes a TypedDataMap and serialises it through requestFormat. decode
 * takes the raw body bytes, reads the record count from the packet header, and reads that many
 * records with OptionsHistoryRiskParser, which reads each record through responseFormat. The
 * static SocketField constants are shared state: the same instances act as keys in the request
 * map, as entries in both schemas, and as lookup keys when the parser copies values into
 * notification objects.
 */
package com.elveza.android.trade.socket.protocol.tp30038;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.tp30038.dto.OptionsHistoryRiskNotification;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 功能号30038：期权历史风险通知
 * 
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30038, minTokenState = TradeSocketToken.TokenState.LOGGED_IN )
public class OptionsHistoryRiskProtocol extends PacketCodec {

	/**
	 * Each field is a GBK string field whose layout is set by the FieldDefs constant it wraps.
	 * tzph, hbdm, jybk, jyzh and fkbz appear in both requestFormat and responseFormat, so changing
	 * one of them changes both layouts.
	 */
	static public final SocketField<String, FieldType> bdzqdm       = SocketField.of("", FieldDefs.gbkField10);
	static public final SocketField<String, FieldType> dzyx         = SocketField.of("", FieldDefs.gbkField512);
	static public final SocketField<String, FieldType> khxm         = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> lxdh         = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> tzph         = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> hbdm         = SocketField.of("", FieldDefs.gbkField4);
	static public final SocketField<String, FieldType> jybk         = SocketField.of("", FieldDefs.gbkField4);
	static public final SocketField<String, FieldType> jyzh         = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> yddh         = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> hybm         = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> fkbz         = SocketField.of("", FieldDefs.gbkField4);
	static public final SocketField<String, FieldType> tzlx         = SocketField.of("", FieldDefs.gbkField32);
	/**
	 * Unlike the string fields, this one holds an Integer and is handled by
	 * TradeFooterParser.INSTANCE9. It is the last entry of requestFormat, so it is written after
	 * every string field.
	 */
	static public final SocketField<Integer, TradeFooterParser> recordCount = SocketField.of("", TradeFooterParser.INSTANCE9);
	static public final SocketField<String, FieldType> jlxh = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> tzxh = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> fxbs = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> yabh = SocketField.of("", FieldDefs.gbkField8);
	static public final SocketField<String, FieldType> cjrq = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> cjsj = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> khdm = SocketField.of("", FieldDefs.gbkField32);
	static public final SocketField<String, FieldType> zczh = SocketField.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> jyzhzbm = SocketField.of("",FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> qqhyzh = SocketField.of("",FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> tznr = SocketField.of("",FieldDefs.gbkField2048);
	public static final SocketField<String, FieldType> tzqd = SocketField.of("",FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> fslx = SocketField.of("",FieldDefs.gbkField4);
	public static final SocketField<String, FieldType> fsrq = SocketField.of("",FieldDefs.gbkField32);
	public static final SocketField<String, FieldType> fssj = SocketField.of("",FieldDefs.gbkField32);


	/**
	 * Fields are written in exactly this order. Reordering or inserting an entry shifts every
	 * following field in the request bytes.
	 */
	public static final FieldSchema requestFormat = FieldSchema.of(
			bdzqdm,
			dzyx,
			khxm,
			lxdh,
			tzph,
			hbdm,
			jybk,
			jyzh,
			yddh,
			hybm,
			fkbz,
			tzlx,
			recordCount
	);

	/**
	 * Layout of one response record, read in this order by OptionsHistoryRiskParser. The body
	 * repeats a record of these twenty fields once per counted entry.
	 */
	public static final FieldSchema responseFormat = FieldSchema.of(
			jlxh,
			tzxh,
			tzph,
			fxbs,
			yabh,
			cjrq,
			cjsj,
			khdm,
			zczh,
			hbdm,
			jybk,
			jyzh,
			jyzhzbm,
			qqhyzh,
			tznr,
			tzqd,
			fslx,
			fsrq,
			fssj,
			fkbz
	);

	/**
	 * Key under which decodeResponse stores the parsed notification list in its result map.
	 */
	public static final DataKey<List<OptionsHistoryRiskNotification>> notifications = DataKey.of("");

	@Override
	public Object encode(SocketPacket packet, Object data) {
		// The cast throws ClassCastException if the caller passes anything other than a
		// TypedDataMap.
		return encodeRequest(packet, (TypedDataMap) data);
	}

	@Override
	public Object decode(SocketPacket packet, Object body) {
		// The body must be a byte array; any other type fails this cast.
		return decodeResponse(packet, (byte[]) body);
	}

	public byte[] encodeRequest(SocketPacket packet, TypedDataMap data) {
		// A fresh in-memory buffer is made per call, so encodeRequest keeps no state between
		// packets.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		
		// Values are looked up in data by the SocketField keys listed in requestFormat and written
		// in schema order.
		requestFormat.write(data, bo);
		
		return bo.toByteArray();
	}

	public TypedDataMap decodeResponse(SocketPacket packet, byte[] body) {
		// The map returned is new on every call and holds only the notifications entry.
		TypedDataMap result = new TypedDataMap();
		
		// the body holds as many records as the packet header's count says
		List<OptionsHistoryRiskNotification> stocks = (List<OptionsHistoryRiskNotification>) ParserFactory.create(packet.get(TradePackCodec.COUNT).intValue(),
					new com.elveza.android.trade.socket.protocol.tp30038.parser.OptionsHistoryRiskParser()).read(new ByteArrayInputStream(body));
		
		// For example, with a header COUNT of 3 the parser reads three back-to-back records from
		// body, and the list stored here holds three notifications in body order.
		result.put2(notifications, stocks);
		
		return result;
	}
}
