package com.elveza.android.sdk.net.socket.protocol.p6130;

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
import com.elveza.android.sdk.net.socket.protocol.p6130.dto.EarnUnit;
import com.elveza.android.sdk.net.socket.protocol.p6130.dto.FundCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6130.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 6130: the earnings curve of an OTC fund (or money fund) over a cycle, with the peer
 * average and the tracked index, and the label of the chart. Laid out as 6131 (FundHistoryProtocol)
 * with the request type in front of the cycle; the server's own layout is not known here.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6130)
public class FundCycleProtocol extends PacketCodec {

    public static final SocketField<Integer, IntCodec> requestVersion = SocketField.of("$requestVersion", IntCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> clientCode = SocketField.of("$clientCode", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> clientVersion = SocketField.of("$clientVesion", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> fee = SocketField.of("$fee", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> requestType = SocketField.of("$requestType", EnumCodec.of(RequestType.class, ShortCodec2.INSTANCE));
    public static final SocketField<FundCycleType, EnumCodec<FundCycleType, Short>> cycle = SocketField.of("$cycle", EnumCodec.of(FundCycleType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Integer, IntCodec> maxCount = SocketField.of("$maxCount", IntCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> marketId = SocketField.of("$marketId", LongCodec.INSTANCE);
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);

    public static final SocketField<Integer, IntCodec> returnCount = SocketField.of("$returnCount", IntCodec.INSTANCE);
    /** Unit the earnings are sent in. */
    public static final SocketField<EarnUnit, EnumCodec<EarnUnit, Short>> earnUnit = SocketField.of("$earnUnit", EnumCodec.of(EarnUnit.class, ShortCodec2.INSTANCE));
    /** 图表标签 */
    public static final SocketField<String, FieldType> label = SocketField.of("$label", FieldType.STRING);

    public static final SocketField<Long, LongCodec> date = SocketField.of("$date", LongCodec.INSTANCE);
    public static final SocketField<Integer, LongParser> fundValue = SocketField.of("$fundValue", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> similarAvgAccEarning = SocketField.of("$similarAvgAccEarning", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> trackIndexAccEarning = SocketField.of("$trackIndexAccEarning", LongParser.INSTANCE4);

    public static final DataKey<TypedDataMap[]> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketPacket request, Object requestData) {
        return encode(request, (TypedDataMap) requestData);
    }

    @Override
    public Object decode(SocketPacket response, Object res) {
        return decode(response, (byte[]) res);
    }

    public byte[] encode(SocketPacket request, final TypedDataMap requestData) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        requestData.put(requestVersion, 1);
        requestData.put(clientCode, (short) 3);
        requestData.put(clientVersion, 1111L);
        requestData.put(fee, (short) 0);
        if (requestData.get(magicId) == null) requestData.put(magicId, 1111L);
        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, // 头部信息
                requestType, cycle, maxCount, marketId, code) // 体部
                .write(requestData, bout);
        return bout.toByteArray();
    }

    public TypedDataMap decode(SocketPacket response, byte[] res) {
        ByteArrayInputStream bin = new ByteArrayInputStream(res);
        TypedDataMap rspHead = FieldSchema.of(magicId, requestType, cycle, maxCount, returnCount,
                marketId, code, earnUnit, label).read(bin);
        int count = rspHead.get(returnCount).intValue();
        if (count < 0 || count > bin.available()) {
            throw new IllegalStateException("invalid returnCount: " + count);
        }
        TypedDataMap[] tableArr = ArrayCodec.of(count,
                FieldSchema.of(date, fundValue, similarAvgAccEarning, trackIndexAccEarning)).read(bin);
        rspHead.put(tableData, tableArr);
        return rspHead;
    }
}
