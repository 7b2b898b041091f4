package com.elveza.android.sdk.net.socket.protocol.p6128;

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
import com.elveza.android.sdk.net.socket.protocol.p6128.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 6128 (history server): the daily net values of an OTC fund, or the daily returns of a
 * money fund, from a date backwards (startDate 0 = from the latest), count rows at a time. Each
 * row holds its date and three values: for an OTC fund 单位净值, 累计净值 and 日增长率; for a money
 * fund netValue holds 七日年化 and growthRate 每万份收益. The header is the one of 6130
 * (FundCycleProtocol); the server's own layout is not known here.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6128)
public class HistoryNetValueProtocol extends PacketCodec {

    public static final SocketField<Integer, IntCodec> requestVersion = SocketField.of("$requestVersion", IntCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> clientCode = SocketField.of("$clientCode", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> clientVersion = SocketField.of("$clientVesion", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> fee = SocketField.of("$fee", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> requestType = SocketField.of("$requestType", EnumCodec.of(RequestType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Long, LongCodec> market = SocketField.of("$marketId", LongCodec.INSTANCE);
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    /** 起始日期 yyyyMMdd, 0 = from the latest */
    public static final SocketField<Long, LongCodec> startDate = SocketField.of("$startDate", LongCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> count = SocketField.of("$count", IntCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> returnCount = SocketField.of("$returnCount", IntCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> date = SocketField.of("$date", LongCodec.INSTANCE);
    public static final SocketField<Integer, LongParser> netValue = SocketField.of("$netValue", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> totalNetValue = SocketField.of("$totalNetValue", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> growthRate = SocketField.of("$growthRate", LongParser.INSTANCE4);

    public static final DataKey<TypedDataMap[]> dataList = DataKey.of("$dataList");

    // The names MoneyFundHistoryNetValueFragment uses for the same fields.
    public static final SocketField<Long, LongCodec> MARKET_VALUE = market;
    public static final SocketField<String, FieldType> STOCK_CODE = code;
    public static final SocketField<Long, LongCodec> START_INDEX = startDate;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> REQUEST_TYPE = requestType;
    public static final SocketField<Integer, IntCodec> PAGE_SIZE = count;
    public static final DataKey<TypedDataMap[]> RESULT_LIST = dataList;
    public static final SocketField<Long, LongCodec> DATE = date;
    public static final SocketField<Integer, LongParser> NET_VALUE = netValue;
    public static final SocketField<Integer, LongParser> DAILY_RATE = growthRate;

    @Override
    public Object encode(SocketPacket request, Object requestData) {
        return encode(request, (TypedDataMap) requestData);
    }

    @Override
    public Object decode(SocketPacket response, Object res) {
        return decode(response, (byte[]) res);
    }

    public byte[] encode(SocketPacket request, TypedDataMap requestData) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        requestData.put(requestVersion, 1);
        requestData.put(clientCode, (short) 3);
        requestData.put(clientVersion, 1111L);
        requestData.put(fee, (short) 0);
        if (requestData.get(magicId) == null) requestData.put(magicId, 1111L);
        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId,
                requestType, market, code, startDate, count)
                .write(requestData, bout);
        return bout.toByteArray();
    }

    public TypedDataMap decode(SocketPacket response, byte[] res) {
        ByteArrayInputStream bin = new ByteArrayInputStream(res);
        TypedDataMap rspHead = FieldSchema.of(magicId, requestType, returnCount, market, code).read(bin);
        TypedDataMap[] rows = ArrayCodec.of(rspHead.get(returnCount).intValue(),
                FieldSchema.of(date, netValue, totalNetValue, growthRate)).read(bin);
        rspHead.put(dataList, rows);
        return rspHead;
    }
}
