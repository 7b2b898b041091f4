/*
 * Encodes requests for, and decodes replies to, protocol 5513, which @Nature marks as a
 * Windows-server protocol. A request writes the headers, a contract code, the requested field-id
 * list and a start time. The reply echoes the code and field ids, then a clear flag and a total
 * count, followed by an int-counted list of rows whose layout is built from those echoed ids. Ids
 * resolve to row fields through the static shortIdFactory registry, which the field constants
 * below fill at class initialisation. Codes are rewritten to realtime form on send when permitted
 * and to delayed form on receive.
 */
package com.elveza.android.sdk.net.socket.protocol.p5513;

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
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.dto.ClearLocal;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * [5513]期货通用报价数据
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5513)
public class FuturesQuoteCodec extends PacketCodec implements NatureProtocol {

    /**
     * Entry point for the codec framework; the payload must be a TypedDataMap or the cast throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket socketPacket, Object o) {
        return encodeData(socketPacket, (TypedDataMap) o);
    }

    /**
     * Expects the raw reply bytes; any other payload type fails the cast.
     */
    @Override
    public Object decode(SocketPacket socketPacket, Object o) {
        return decodeData(socketPacket, (byte[]) o);
    }

    /**
     * Works on a clone so that the code rewrite below lands in a copy and not in the caller's map.
     */
    public byte[] encodeData(SocketPacket socketPacket, TypedDataMap data) {
        data = (TypedDataMap) data.clone();
        if (UsRealtimeQuoteUtils.isUsRealtimePermitted()) {
            String code = data.get(codeField);
            // With no code in the map the rewrite is skipped and the field is written as it
            // stands.
            if (code != null) {
                data.put2(codeField, UsRealtimeQuoteUtils.toRealtimeExchange(code));
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The order here is the byte layout of the request; reordering or dropping a field changes
        // what the server reads.
        FieldSchema.of(FuturesQuoteCodec.headerField, requestHeaderField, codeField, fieldIdList, startTimeField)
                .write(data, baos);
        return baos.toByteArray();
    }

    /**
     * Reads the fixed reply head first, since the row layout is only known once fieldIdList has
     * been decoded.
     */
    public TypedDataMap decodeData(SocketPacket socketPacket, byte[] bytes) {
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        TypedDataMap data = FieldSchema.of(
                FuturesQuoteCodec.headerField, codeField,
                fieldIdList, clearFlagField, totalCountField
        )
                .read(input);

        // Each row's schema is the decoded id array, so with ids 1 and 5 every row reads timeField
        // and then closePriceField, in that order; the row count comes from an int prefix.
        List fields = (List) ParserFactory.listOf(FieldSchema.of(data.get(fieldIdList)))
                .countedBy(IntCodec.INSTANCE)
                .read(input);
        data.put2(tableData, fields);
        // Converts back to delayed form on every reply, whether or not realtime was permitted when
        // sending.
        data.put2(codeField, UsRealtimeQuoteUtils.toDelayedExchange(data.get(codeField)));
        return data;
    }

    /**
     * Maps short field ids to row fields; the register calls below fill it, and fieldIdList
     * resolves ids through it when reading or writing.
     */
    public static final FieldIdParser.Registry<Short> shortIdFactory = new FieldIdParser.Registry<>();

    /**
     * Not registered with an id: it travels in the request and reply heads, not in rows.
     */
    public static final SocketField<String, FieldType> codeField = SocketField.of("$code", FieldType.INSTANCE);

    /**
     * Id 1; unlike the Long price fields its value is an Integer, read through
     * LongParser.INSTANCE4.
     */
    public static final SocketField<Integer, LongParser> timeField = shortIdFactory.register((short) 1,
            SocketField.of("$iTime", LongParser.INSTANCE4));

    public static final SocketField<Long, LongCodec> openPriceField = shortIdFactory.register((short) 2,
            SocketField.of("$iOpenPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> highPriceField = shortIdFactory.register((short) 3,
            SocketField.of("$iHighPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> lowPriceField = shortIdFactory.register((short) 4,
            SocketField.of("$iLowPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> closePriceField = shortIdFactory.register((short) 5,
            SocketField.of("$iClosePrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> avgPriceField = shortIdFactory.register((short) 6,
            SocketField.of("$iAvgPrice", LongCodec.INSTANCE));

    /**
     * Volume and the other $li counts use ShareCountType rather than LongCodec, so their wire form
     * differs from the price fields.
     */
    public static final SocketField<Long, ShareCountType> volumeField = shortIdFactory.register((short) 7,
            SocketField.of("$liVolume", ShareCountType.INSTANCE));

    public static final SocketField<Long, ShareCountType> amountField = shortIdFactory.register((short) 8,
            SocketField.of("$liAmount", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> tradeNumField = shortIdFactory.register((short) 9,
            SocketField.of("$iTradeNum", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> waiPanField = shortIdFactory.register((short) 10,
            SocketField.of("$liWaiPan", ShareCountType.INSTANCE));

    public static final SocketField<Long, ShareCountType> openInterestField = shortIdFactory.register((short) 11,
            SocketField.of("$liOpenInterest", ShareCountType.INSTANCE));

    public static final SocketField<Long, ShareCountType> curOpenInterestField = shortIdFactory.register((short) 12,
            SocketField.of("$liCurOpenInterest", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> settlementPriceField = shortIdFactory.register((short) 13,
            SocketField.of("$iSettlementPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> neiPanField = shortIdFactory.register((short) 14,
            SocketField.of("$liNeiPan", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> turnOverField = shortIdFactory.register((short) 15,
            SocketField.of("$iTurnOver", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> volRatioField = shortIdFactory.register((short) 16,
            SocketField.of("$volRatio", LongCodec.INSTANCE));

    // requested field ids, resolved to fields through shortIdFactory
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>>
            fieldIdList = SocketField.of("$fieldIdList",
            ArrayParser.of(FieldIdParser.of(shortIdFactory, ShortCodec.INSTANCE))
                    .countedBy(ShortCodec.INSTANCE)
    );

    /**
     * Written in requests only; decodeData never reads it.
     */
    public static final SocketField<Long, LongCodec> startTimeField = SocketField.of("$startTime", LongCodec.INSTANCE);

    /**
     * Read as a short and mapped to ClearLocal by its toValue codes.
     */
    public static final SocketField<ClearLocal, EnumParser<ClearLocal, Short>> clearFlagField =
            SocketField.of("$clearFlag", EnumParser.of(ClearLocal.class, ShortCodec.INSTANCE));

    /**
     * Read in the reply head before the int-counted row list.
     */
    public static final SocketField<Integer, IntCodec> totalCountField = SocketField.of("$totalCount", IntCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> returnCountField = SocketField.of("$returnCount", IntCodec.INSTANCE);

    /**
     * Holds the decoded rows, one TypedDataMap per row, keyed by the fields named in fieldIdList.
     */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");
}
