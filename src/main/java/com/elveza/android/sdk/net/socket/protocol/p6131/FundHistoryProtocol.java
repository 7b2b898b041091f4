/*
 * Encodes a fund history request (protocol 6131, history server) and decodes its reply into one
 * TypedDataMap. The static SocketField constants name each wire field and choose its codec. encode
 * stamps fixed header values into the caller's map and writes header and body through a single
 * FieldSchema. decode reads a response header whose returnCount sizes the per-date row table that
 * follows, then stores those rows under tableData in the header map.
 */
package com.elveza.android.sdk.net.socket.protocol.p6131;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6131.dto.FundCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6131)
public class FundHistoryProtocol extends PacketCodec {

    /**
     * requestVersion through magicId form the request header; encode overwrites the first four on
     * every call, so values a caller puts in them are never sent.
     */
    public static final SocketField<Integer, IntCodec> requestVersion = SocketField.of("$requestVersion", IntCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> clientCode = SocketField.of("$clientCode", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> clientVersion = SocketField.of("$clientVesion", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> fee = SocketField.of("$fee", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    /**
     * Goes over the wire as the Short from FundCycleType.toValue, through EnumCodec wrapped around
     * ShortCodec2.
     */
    public static final SocketField<FundCycleType, EnumCodec<FundCycleType, Short>> cycle = SocketField.of("$cycle", EnumCodec.of(FundCycleType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Integer, IntCodec> maxCount = SocketField.of("$maxCount", IntCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> marketId = SocketField.of("$marketId", LongCodec.INSTANCE);
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<Long, LongCodec> trackMarketId = SocketField.of("$trackMarketId", LongCodec.INSTANCE);
    public static final SocketField<String, FieldType> trackIndexCode = SocketField.of("$trackIndexCode", FieldType.STRING);

    /**
     * Appears only in the response header; decode bounds it with checkedCount and uses it as the
     * table's row count.
     */
    public static final SocketField<Integer, IntCodec> returnCount = SocketField.of("$returnCount", IntCodec.INSTANCE);

    public static final SocketField<Long, LongCodec> date = SocketField.of("$date", LongCodec.INSTANCE);
    public static final SocketField<Integer, LongParser> fundValue = SocketField.of("$fundValue", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> similarAvgAccEarning = SocketField.of("$similarAvgAccEarning", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> trackIndexAccEarning = SocketField.of("$trackIndexAccEarning", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> accEarningBaseOnPerformance = SocketField.of("$accEarningBaseOnPerformance", LongParser.INSTANCE4);

    public static final DataKey<TypedDataMap[]> tableData = DataKey.of("$tableData");

    /**
     * Both untyped overrides only cast and delegate, so an argument of the wrong type fails with
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket request, Object requestData) {
        return encode(request, (TypedDataMap) requestData);
    }

    @Override
    public Object decode(SocketPacket response, Object res) {
        return decode(response, (byte[]) res);
    }

    /**
     * Writes into the caller's map before serializing, so the map passed in still holds the
     * stamped header values after the call.
     */
    public byte[] encode(SocketPacket request, final TypedDataMap requestData) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        requestData.put(requestVersion, 2);
        requestData.put(clientCode, (short)3);
        requestData.put(clientVersion, 1111L);
        requestData.put(fee, (short)0);
        // magicId defaults to 1111 only when the caller left it unset, so a caller-chosen id
        // survives while the other header fields are forced.
        if (requestData.get(magicId) == null) requestData.put(magicId, 1111L);

        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, // 头部信息
                cycle, maxCount, marketId, code, trackMarketId, trackIndexCode) // 体部
                .write(requestData, bout);
        return bout.toByteArray();
    }

    /**
     * Both reads consume one stream in sequence: the header schema takes its bytes first and the
     * row table starts at the next byte, so the two reads must stay in this order.
     */
    public TypedDataMap decode(SocketPacket response, byte[] res) {
        ByteArrayInputStream bin = new ByteArrayInputStream(res);
        // 头部信息
        TypedDataMap rspHead = FieldSchema.of(magicId, cycle, maxCount, returnCount, marketId, code).read(bin);

        // 表格部分
        TypedDataMap[] tableArr = ArrayCodec.of(checkedCount(rspHead.get(returnCount).intValue(), bin),
                FieldSchema.of(date, fundValue, similarAvgAccEarning, trackIndexAccEarning, accEarningBaseOnPerformance)
                ).read(bin);
        rspHead.put(tableData, tableArr);

        return rspHead;
    }

    /**
     * Throws IllegalStateException for a negative count or one above the unread byte count, before
     * the count sizes the table; for example, 5 with 40 bytes left passes and 50 with 40 bytes
     * left throws.
     */
    private static int checkedCount(int count, ByteArrayInputStream bin) {
        if (count < 0 || count > bin.available()) {
            throw new IllegalStateException("invalid returnCount: " + count);
        }
        return count;
    }
}
