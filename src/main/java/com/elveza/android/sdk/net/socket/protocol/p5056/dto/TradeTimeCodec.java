/*
 * Decodes a TradeTime from a stream as two fields, start then end, each read with ExtraDataCodec
 * through a FieldSchema. The shared INSTANCE is the only object, since the constructor is private;
 * readValue hands the stream to parseTradeTime. writeValue reaches an empty writeTradeTime, so
 * encoding a TradeTime writes no bytes.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.sdk.net.socket.codec.ExtraDataCodec;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 5056 交易时间编解码器
 */
public class TradeTimeCodec extends ObjectParser {
	public static final TradeTimeCodec INSTANCE = new TradeTimeCodec();
	@Override
	protected void writeValue(Object obj, OutputStream out) throws Exception {
		writeTradeTime((TradeTime) obj,out);
	}

	@Override
	protected Object readValue(InputStream in) throws Exception {
		return parseTradeTime(in);
	}

	private TradeTimeCodec(){
	}

	private static final SocketField<Long, ExtraDataCodec> startKey = SocketField.of("$start", ExtraDataCodec.INSTANCE);
	private static final SocketField<Long, ExtraDataCodec> endKey = SocketField.of("$end", ExtraDataCodec.INSTANCE);



	protected TradeTime parseTradeTime(InputStream in) throws Exception {
		 // The order of keys in the schema is the order on the wire, so start has to be listed
		 // before end.
		 TypedDataMap map = FieldSchema.of(startKey,endKey).read(in);
		return new TradeTime(map.get(startKey),map.get(endKey));
	}

	protected void writeTradeTime(TradeTime tradeTime, OutputStream out) throws Exception {
		// 仅用于解码
	}
}
