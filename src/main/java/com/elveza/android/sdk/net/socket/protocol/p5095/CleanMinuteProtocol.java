package com.elveza.android.sdk.net.socket.protocol.p5095;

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
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5095: the minute chart of one code, continued from a request time (the cursor), with a
 * clean flag that tells the client to start over.
 * <p>
 * The server's own numbering of the column ids is not known here (no such server exists in this
 * build): they are numbered in order.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5095)
public class CleanMinuteProtocol extends PacketCodec implements NatureProtocol {
    /** 字段ID到表格字段的映射,须先于下面注册的字段初始化 */
    public static final FieldIdParser.Registry<Short> shortKeyBuilder = new FieldIdParser.Registry<>();

    public static final SocketField<String, FieldType> codeField =
            SocketField.of("$code", FieldType.INSTANCE);
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdListField =
            SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(shortKeyBuilder, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));
    /** 请求时间: the time of the last row the client holds, 0 for all */
    public static final SocketField<Long, LongCodec> requestTimeField =
            SocketField.of("$reqsTime", LongCodec.INSTANCE);
    public static final SocketField<CleanStatus, EnumValueParser<CleanStatus, Short>> cleanStatusField =
            SocketField.of("$cleanStatus", EnumValueParser.of(CleanStatus.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> startIndexField =
            SocketField.of("$startIndex", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> lastIndexField =
            SocketField.of("$lastIndex", IntCodec.INSTANCE);
    /** Not on the wire: the client sets it where the chart starts further in. */
    public static final SocketField<Integer, IntCodec> indexOffsetField =
            SocketField.of("$indexOffset", IntCodec.INSTANCE);

    public static final SocketField<Integer, IntParser> timeField =
            shortKeyBuilder.register((short) 1, SocketField.of("$iTime", IntParser.INSTANCE));
    public static final SocketField<Long, LongCodec> priceField =
            shortKeyBuilder.register((short) 2, SocketField.of("$iPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> avgPriceField =
            shortKeyBuilder.register((short) 3, SocketField.of("$iAvgPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> volumeField =
            shortKeyBuilder.register((short) 4, SocketField.of("$iVolume", ShareCountType.INSTANCE));
    public static final SocketField<Long, LongCodec> amountField =
            shortKeyBuilder.register((short) 5, SocketField.of("$iAmount", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> highPriceField =
            shortKeyBuilder.register((short) 6, SocketField.of("$iHighPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> lowPriceField =
            shortKeyBuilder.register((short) 7, SocketField.of("$iLowPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> netInflowField =
            shortKeyBuilder.register((short) 8, SocketField.of("$iNetInflow", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> fundNavField =
            shortKeyBuilder.register((short) 9, SocketField.of("$iFundNav", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> cyclicAField =
            shortKeyBuilder.register((short) 10, SocketField.of("$iCyclicA", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> cyclicBField =
            shortKeyBuilder.register((short) 11, SocketField.of("$iCyclicB", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> bidVolumeField =
            shortKeyBuilder.register((short) 12, SocketField.of("$iBidVolume", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> askVolumeField =
            shortKeyBuilder.register((short) 13, SocketField.of("$iAskVolume", ShareCountType.INSTANCE));

    public static final DataKey<List<TypedDataMap>> todayRowsField = DataKey.of("$todayRows");

    // the names the cover chart of OneDayChartFragment uses for the same fields
    public static final SocketField<String, FieldType> codeKey = codeField;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldList = fieldIdListField;
    public static final SocketField<Long, LongCodec> cursorKey = requestTimeField;
    public static final SocketField<CleanStatus, EnumValueParser<CleanStatus, Short>> cleanStatusKey = cleanStatusField;
    public static final SocketField<Integer, IntCodec> lastIndexKey = lastIndexField;
    public static final SocketField<Integer, IntCodec> limitKey = indexOffsetField;
    public static final SocketField<Long, LongCodec> avgField = avgPriceField;
    public static final SocketField<Long, LongCodec> jijinField = fundNavField;
    public static final SocketField<Long, LongCodec> netValueField = netInflowField;
    public static final SocketField<Long, LongCodec> openField = highPriceField;
    public static final SocketField<Long, LongCodec> closeField = lowPriceField;
    public static final SocketField<Long, LongCodec> extraField1 = cyclicAField;
    public static final SocketField<Long, LongCodec> extraField2 = cyclicBField;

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
        // Wire order: header, request header, code, field id list, request time.
        FieldSchema.of(headerField, requestHeaderField, codeField, fieldIdListField, requestTimeField).write(data, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        // The field id list read here sets the columns of every row after it.
        TypedDataMap resp = FieldSchema.of(headerField, codeField, fieldIdListField,
                cleanStatusField, startIndexField, lastIndexField).decode(in);
        // Rows follow an int row count, each with the listed fields in list order.
        List<TypedDataMap> rows = ListParser.of(FieldSchema.of(resp.get(fieldIdListField)))
                .withCount(IntCodec.INSTANCE).decode(in);
        resp.put2(todayRowsField, rows);
        return resp;
    }
}
