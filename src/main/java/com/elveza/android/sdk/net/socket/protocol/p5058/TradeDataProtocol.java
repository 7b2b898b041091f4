/*
 * Encodes requests and decodes responses for protocol 5058. A request sends a code, the field ids
 * wanted, a request type and two extra parameters. The response echoes the code and field ids,
 * then a clear status, a total count and a table whose rows hold exactly the echoed fields in that
 * order. fieldRegistry links each short id to its column and is filled by the static column
 * declarations below. After decoding, responses to auto requests may lead to a speed report.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058;

import android.os.SystemClock;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.BigFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.SBTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 逐笔
 */
@Nature(protocolId = 5058, serverType = Nature.ServerType.LINUX)
public class TradeDataProtocol extends PacketCodec<TypedDataMap, byte[]> implements NatureProtocol {
	/**
	 * Lookup from id to column that fieldIdList uses both when writing requests and when reading
	 * responses; only the ids registered below, 1 to 7, have columns.
	 */
	public static final FieldIdParser.Registry<Short> fieldRegistry = new FieldIdParser.Registry<Short>();
	public static final SocketField<String, FieldType> code = SocketField.of("code", FieldType.INSTANCE);
	/**
	 * On the wire this is a short count followed by one short id per field; for example, asking
	 * for iTime and liPrice writes 2, then 1 and 2.
	 */
	public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayParser
			.of(FieldIdParser.of(fieldRegistry, ShortCodec.INSTANCE))
			.withLength(ShortCodec.INSTANCE));
	public static final SocketField<RequestType, EnumParser<RequestType, Short>> flag = SocketField.of("$flag", EnumParser.of(RequestType.class, ShortCodec.INSTANCE));
	public static final SocketField<Integer, LongParser> extPara1 = SocketField.of("$extpara1", LongParser.INSTANCE4);
	public static final SocketField<Integer, LongParser> extPara2 = SocketField.of("$extpara2", LongParser.INSTANCE4);

	public static final SocketField<ClearStatus, EnumParser<ClearStatus, Short>> clearStatus = SocketField.of("$clearstatus", EnumParser.of(ClearStatus.class, ShortCodec.INSTANCE));
	public static final SocketField<Integer, IntCodec> totalCount = SocketField.of("$totalCount", IntCodec.INSTANCE);
	/**
	 * This value is not read from the wire under this key: decode stores the parsed rows here
	 * after it reads the fixed part.
	 */
	public static final DataKey<TypedDataMap[]> tableData = DataKey.of("$tableData");

	/**
	 * Each register call both defines a column and binds its id, so a new column needs an unused
	 * id; static initialization runs these calls before any instance can encode or decode.
	 */
	public static final SocketField<Integer, LongParser> iTime = fieldRegistry.register(Short.valueOf((short) 1), SocketField.of("$iTime", LongParser.INSTANCE4));
	public static final SocketField<Long, LongCodec> liPrice = fieldRegistry.register(Short.valueOf((short) 2), SocketField.of("$liPrice", LongCodec.INSTANCE));
	public static final SocketField<Long, LongCodec> liVolume = fieldRegistry.register(Short.valueOf((short) 3), SocketField.of("$liVolume", LongCodec.INSTANCE));
	public static final SocketField<Long, LongCodec> liTradeNum = fieldRegistry.register(Short.valueOf((short) 4), SocketField.of("$liTradeNum", LongCodec.INSTANCE));
	public static final SocketField<TradeFlagType, EnumParser<TradeFlagType, Short>> cTradeFlag = fieldRegistry.register(Short.valueOf((short) 5), SocketField.of("$cTradeFlag", EnumParser.of(TradeFlagType.class, ShortCodec.INSTANCE)));
	public static final SocketField<BigFlagType, EnumParser<BigFlagType, Short>> cBigFlag = fieldRegistry.register(Short.valueOf((short) 6), SocketField.of("$cBigFlag", EnumParser.of(BigFlagType.class, ShortCodec.INSTANCE)));
	public static final SocketField<SBTradeType, EnumParser<SBTradeType, Short>> cSBTradeType = fieldRegistry.register(Short.valueOf((short) 7), SocketField.of("$cSBTradeType", EnumParser.of(SBTradeType.class, ShortCodec.INSTANCE)));

	@Override
	public byte[] encode(SocketPacket packet, TypedDataMap body) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// A COUNT request always sends extPara2 as 0, and this overwrites the caller's value in
		// the body map itself.
		if (body.get(flag) == RequestType.COUNT) {
			body.put2(extPara2, 0);
		}
		// The schema order is the byte order on the wire: the two headers, then code, field ids,
		// flag, extPara1 and extPara2.
		FieldSchema.of(HEADER, TradeDataProtocol.REQUEST_HEADER, code, fieldIdList, flag, extPara1, extPara2).write(body, bs);
		return bs.toByteArray();
	}

	@Override
	public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		// The fixed part of the response is not the same as the request: it has no flag or extra
		// parameters, but clearStatus and totalCount follow the field id list.
		TypedDataMap body = FieldSchema.of(HEADER, code, fieldIdList, clearStatus, totalCount).read(is);
		// The row layout is known only at runtime, so each row's schema is built from the echoed
		// field id list, with an int row count in front; for example, ids 1 and 3 make every row
		// an iTime followed by a liVolume.
		TypedDataMap[] tData = ArrayParser.of(FieldSchema.of(body.get(fieldIdList)))
				.withLength(IntCodec.INSTANCE)
				.read(is);
		body.put2(tableData, tData);
		// This has to run after tableData is stored, because the report reads the last row.
		reportSpeed(packet, body);
		return body;
	}

	/**
	 * Reports only for auto requests that carry a code and at least one row, and only when the
	 * last row has an iTime. Any exception is caught here, so decode still returns the body.
	 */
	private void reportSpeed(SocketPacket packet, TypedDataMap body) {
		try {
			Boolean isAutoRequest = packet.get(PackageCodec.attr).isAutoRequest();
			if (!isAutoRequest) {
				return;
			}
			String code = body.get(TradeDataProtocol.code);
			if (code == null) {
				return;
			}
			TypedDataMap[] data = body.get(tableData);
			if (data == null || data.length <= 0) {
				return;
			}
			Integer iTime = data[data.length - 1].get(TradeDataProtocol.iTime);
			if (iTime == null) {
				return;
			}
			long tickDelay = com.elveza.android.simplifiedspeedmeasure.SpeedMeasureManager.getInstance().getTickDelay();
			long receiptTime = SystemClock.elapsedRealtime();
			long speed = com.elveza.android.simplifiedspeedmeasure.SpeedMeasureReporter.calculateSpeed(iTime, tickDelay);
			String ip = EmSocketManager.getServerIp();
			// When calculateSpeed gives zero or a negative value, the sample is dropped and no
			// report is sent.
			if (speed > 0) {
				com.elveza.android.simplifiedspeedmeasure.SpeedMeasureReporter.report(new TypedDataMap()
						.put2(com.elveza.android.simplifiedspeedmeasure.SpeedMeasureReporter.KEY_CODE, code)
						.put2(com.elveza.android.simplifiedspeedmeasure.SpeedMeasureReporter.KEY_RECEIPT_TIME, receiptTime)
						.put2(com.elveza.android.simplifiedspeedmeasure.SpeedMeasureReporter.KEY_SPEED, speed)
						.put2(com.elveza.android.simplifiedspeedmeasure.SpeedMeasureReporter.KEY_SERVER_IP, ip));
			}
		} catch (Exception e) {
		}
	}
}
