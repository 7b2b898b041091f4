package com.elveza.android.sdk.net.socket.protocol.p5081;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumValueParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5081.dto.RequestInterval;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5081: 区间数据: minute rows of peak and trough net inflow and the standard lines, continued from a request time.
 * <p>
 * The server's own numbering of the column ids is not known here (no such server exists in this
 * build): they are numbered in order.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5081)
public class IntervalDataProtocol extends PacketCodec implements NatureProtocol {
    /** 字段ID到表格字段的映射,须先于下面注册的字段初始化 */
    public static final FieldIdParser.Registry<Short> shortKeyBuilder = new FieldIdParser.Registry<>();

    public static final SocketField<String, FieldType> codeField =
            SocketField.of("$code", FieldType.INSTANCE);
    public static final SocketField<RequestInterval, EnumValueParser<RequestInterval, Short>> intervalType =
            SocketField.of("$intervalType", EnumValueParser.of(RequestInterval.class, ShortCodec.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdListField =
            SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(shortKeyBuilder, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));
    /** 请求时间: the time of the last row the client holds, 0 for all */
    public static final SocketField<Long, LongCodec> requestTimeField =
            SocketField.of("$reqsTime", LongCodec.INSTANCE);

    public static final SocketField<Integer, IntParser> timeField =
            shortKeyBuilder.register((short) 1, SocketField.of("$iTime", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> cumulativePeakNetInflow =
            shortKeyBuilder.register((short) 2, SocketField.of("$iCumPeakNetInflow", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> currentPeakNetInflow =
            shortKeyBuilder.register((short) 3, SocketField.of("$iCurPeakNetInflow", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> cumulativeTroughNetInflow =
            shortKeyBuilder.register((short) 4, SocketField.of("$iCumTroughNetInflow", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> currentTroughNetInflow =
            shortKeyBuilder.register((short) 5, SocketField.of("$iCurTroughNetInflow", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> dynamicInflowBig =
            shortKeyBuilder.register((short) 6, SocketField.of("$iDynamicInflowBig", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> forStandardField1 =
            shortKeyBuilder.register((short) 7, SocketField.of("$iStandard1", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> forStandardField2 =
            shortKeyBuilder.register((short) 8, SocketField.of("$iStandard2", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> forStandardField4 =
            shortKeyBuilder.register((short) 9, SocketField.of("$iStandard4", IntParser.INSTANCE));

    public static final DataKey<List<TypedDataMap>> rows = DataKey.of("$rows");

    @Override
    public Object serializeObject(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserializeObject(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Wire order: header, request header, code, interval type, field id list, request time.
        FieldSchema.of(headerField, requestHeaderField, codeField, intervalType, fieldIdListField, requestTimeField).write(data, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        // The field id list read here sets the columns of every row after it.
        TypedDataMap resp = FieldSchema.of(headerField, codeField, fieldIdListField).decode(in);
        // Rows follow an int row count, each with the listed fields in list order.
        List<TypedDataMap> table = ListParser.of(FieldSchema.of(resp.get(fieldIdListField)))
                .withCount(IntCodec.INSTANCE).decode(in);
        resp.put2(rows, table);
        return resp;
    }
}
