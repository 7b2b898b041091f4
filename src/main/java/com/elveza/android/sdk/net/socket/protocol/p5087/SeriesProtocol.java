package com.elveza.android.sdk.net.socket.protocol.p5087;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5087: a market-wide minute series (time, value), continued from a request time. The
 * subclasses ask for the other series of the same protocol; which one is sent as the series type.
 * <p>
 * The server's own numbering of the series and column ids is not known here (no such server
 * exists in this build): they are numbered in order.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5087)
public class SeriesProtocol extends PacketCodec implements NatureProtocol {
    /** 字段ID到表格字段的映射,须先于下面注册的字段初始化 */
    public static final FieldIdParser.Registry<Short> shortKeyBuilder = new FieldIdParser.Registry<>();

    public static final SocketField<Short, ShortCodec> seriesTypeField =
            SocketField.of("$seriesType", ShortCodec.INSTANCE);
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdListField =
            SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(shortKeyBuilder, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));
    /** 请求时间: the time of the last row the client holds, 0 for all */
    public static final SocketField<Long, LongCodec> requestTimeField =
            SocketField.of("$reqsTime", LongCodec.INSTANCE);

    public static final SocketField<Integer, IntParser> timeField =
            shortKeyBuilder.register((short) 1, SocketField.of("$iTime", IntParser.INSTANCE));
    public static final SocketField<Long, LongCodec> valueField =
            shortKeyBuilder.register((short) 2, SocketField.of("$iValue", LongCodec.INSTANCE));

    public static final DataKey<List<TypedDataMap>> rows = DataKey.of("$rows");

    /** 序列类型 */
    protected short seriesType() {
        return 1;
    }

    @Override
    public Object serializeObject(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserializeObject(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        TypedDataMap request = (TypedDataMap) data.clone();
        request.put2(seriesTypeField, seriesType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Wire order: header, request header, series type, field id list, request time.
        FieldSchema.of(headerField, requestHeaderField, seriesTypeField, fieldIdListField, requestTimeField).write(request, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        // The field id list read here sets the columns of every row after it.
        TypedDataMap resp = FieldSchema.of(headerField, seriesTypeField, fieldIdListField).decode(in);
        // Rows follow an int row count, each with the listed fields in list order.
        List<TypedDataMap> table = ListParser.of(FieldSchema.of(resp.get(fieldIdListField)))
                .withCount(IntCodec.INSTANCE).decode(in);
        resp.put2(rows, table);
        return resp;
    }
}
