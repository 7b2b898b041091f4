package com.elveza.android.sdk.net.socket.protocol.p6126;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.ValueCodec;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6126.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 港股沽空历史 (6126, history server): one row per cycle up to the due date (0 = the latest),
 * for one Hong Kong stock. The request is laid out as 6124's (KlineSummaryProtocol); each row
 * holds the date, the short volume (沽空量), its ratio to the turnover (沽空比例) and the short amount (沽空金额). The server's layout is not known here beyond that.
 */
@Nature(protocolId = 6126, serverType = Nature.ServerType.HISTORY)
public class HkShortProtocol extends PacketCodec<TypedDataMap, byte[]> {
    /** 请求版本 */
    public static final SocketField<Short, StringParser> requestVersion = SocketField.of("$requestVersion", StringParser.INSTANCE5);
    /** 客户端代码 android = 3 */
    public static final SocketField<Byte, EnumParser> clientCode = SocketField.of("$clientCode", EnumParser.INSTANCE);
    /** 客户端版本号 */
    public static final SocketField<Integer, LongParser> clientVersion = SocketField.of("$clientVesion", LongParser.INSTANCE4);
    /** 费率,0或1 */
    public static final SocketField<Byte, EnumParser> fee = SocketField.of("$fee", EnumParser.INSTANCE);
    /** 流水号 */
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    /** K线压缩段类型 */
    public static final SocketField<KlineCycleType, ValueCodec<KlineCycleType, Short>> cycle = SocketField.of("$cycle", ValueCodec.of(KlineCycleType.class, ShortCodec.INSTANCE));
    /** 截止日期 */
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    /** 申请的数量 */
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    /** 股票市场 */
    public static final SocketField<Long, LongCodec> market = SocketField.of("$market", LongCodec.INSTANCE);
    /** 资产代码 */
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);

    /** 实际返回的数量 */
    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE5);
    /** 日期 */
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    /** 沽空量 */
    public static final SocketField<Integer, LongParser> volume = SocketField.of("$volume", LongParser.INSTANCE4);
    /** 沽空比例 */
    public static final SocketField<Integer, LongParser> percent = SocketField.of("$percent", LongParser.INSTANCE4);
    /** 沽空金额 */
    public static final SocketField<Long, LongCodec> amount = SocketField.of("$amount", LongCodec.INSTANCE);

    /** 返回的数据行 */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (request.get(requestVersion) == null) {
            request.put(requestVersion, (short) 2);
        }
        request.put(clientCode, (byte) 3);
        request.put(clientVersion, 1111);
        request.put(fee, (byte) 1);
        if (request.get(magicId) == null) {
            request.put(magicId, 1111L);
        }
        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, cycle, dueDate, requestCount, market, code).write(request, output);
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        ByteArrayInputStream input = new ByteArrayInputStream(response);
        TypedDataMap result = FieldSchema.of(returnCount, magicId, market, code).read(input);
        List<TypedDataMap> rows = ParserFactory.create(result.get(returnCount),
                FieldSchema.of(date, volume, percent, amount)).read(input);
        result.put(tableData, rows);
        return result;
    }
}
