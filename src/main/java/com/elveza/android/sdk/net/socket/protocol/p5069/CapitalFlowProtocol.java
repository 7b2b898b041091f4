/*
 * Encodes capital-flow requests and decodes their responses for protocol 5069. encode writes the
 * request header, stock code, request cycle, requested field ids and request time from a
 * TypedDataMap. decode reads a header of stock code, cycle, field ids, clean flag and two counts,
 * then builds a row schema from those field ids and reads dataCount rows with it. The static
 * fields serve both as keys into the maps and as column definitions. The sixteen column fields are
 * registered with fieldIdFactory under ids 1 to 16, so an id list can be turned back into fields.
 */
package com.elveza.android.sdk.net.socket.protocol.p5069;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldIdFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.CleanStatus;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 资金流向.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5069)
public class CapitalFlowProtocol extends PacketCodec implements NatureProtocol {
    /**
     * Registry of column fields keyed by short id. It must stay declared above fieldIdList and the
     * field(...) calls that use it, because static initializers run in textual order and anything
     * placed later would still be null when they run.
     */
    public static final FieldIdFactory.Builder<Short> fieldIdFactory =
            new FieldIdFactory.Builder<>();

    /**
     * 股票代码.
     */
    public static final SocketField<String, FieldType> stockCode =
            SocketField.of("$code", FieldType.STRING);
    /**
     * 请求时间.
     */
    public static final SocketField<Long, LongCodec> requestTime =
            SocketField.of("$reqsTime", LongCodec.INSTANCE);
    /**
     * 请求周期.
     */
    public static final SocketField<RequestCycle, EnumCodec<RequestCycle, Short>> requestCycle =
            SocketField.of("$requestCycle", EnumCodec.of(RequestCycle.class, ShortCodec.INSTANCE));
    /**
     * 域id列表.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdList =
            SocketField.of("$fieldIdList", ArrayCodec.of(
                    FieldIdFactory.of(fieldIdFactory, ShortCodec.INSTANCE)
            ).element(ShortCodec.INSTANCE));
    /**
     * 清除数据.
     */
    public static final SocketField<CleanStatus, EnumCodec<CleanStatus, Short>> cleanData =
            SocketField.of("$cleanData", EnumCodec.of(CleanStatus.class, ShortCodec.INSTANCE));
    /**
     * 数据总数.
     */
    public static final SocketField<Integer, IntCodec> totalCount =
            SocketField.of("$shuJuZongShu", IntCodec.INSTANCE);
    /**
     * 数据数量.
     */
    public static final SocketField<Integer, IntCodec> dataCount =
            SocketField.of("$dataCount", IntCodec.INSTANCE);


    /**
     * The response's field ids are resolved against ids 1 to 16, so each id must stay unique. Only
     * moneyTrend (9) and ddzExt (12) use LongParser.INSTANCE4 and hold an Integer; time, netShares
     * and the ShareCountType columns hold a Long.
     */
    public static final SocketField<Long, LongCodec> time =
            fieldIdFactory.field((short) 1, SocketField.of("$iTime", LongCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> netShares =
            fieldIdFactory.field((short) 2, SocketField.of("$liNetShares", AmountCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> bigOrderDdx =
            fieldIdFactory.field((short) 3, SocketField.of("$iDDX", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> ddxSum =
            fieldIdFactory.field((short) 4, SocketField.of("$iDDXSum", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> superLargeDec =
            fieldIdFactory.field((short) 5, SocketField.of("$iSuperDec", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> largeDec =
            fieldIdFactory.field((short) 6, SocketField.of("$iBigDec", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> mediumDec =
            fieldIdFactory.field((short) 7, SocketField.of("$iMiddleDec", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> smallDec =
            fieldIdFactory.field((short) 8, SocketField.of("$iSmallDec", ShareCountType.INSTANCE));

    /**
     * 资金趋势.
     */
    public static final SocketField<Integer, LongParser> moneyTrend =
            fieldIdFactory.field((short) 9, SocketField.of("$iMoneyTrend", LongParser.INSTANCE4));

    public static final SocketField<Long, ShareCountType> ddy =
            fieldIdFactory.field((short) 10, SocketField.of("$iDDY", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> ddz =
            fieldIdFactory.field((short) 11, SocketField.of("$iDDZ", ShareCountType.INSTANCE));

    /**
     * DDZ扩展.
     */
    public static final SocketField<Integer, LongParser> ddzExt =
            fieldIdFactory.field((short) 12, SocketField.of("$iDDZExt", LongParser.INSTANCE4));

    public static final SocketField<Long, ShareCountType> superDecKline =
            fieldIdFactory.field((short) 13, SocketField.of("$iSuperDecKline", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> largeDecKline =
            fieldIdFactory.field((short) 14, SocketField.of("$iBigDecKline", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> mediumDecKline =
            fieldIdFactory.field((short) 15, SocketField.of("$iMiddleDecKline", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> smallDecKline =
            fieldIdFactory.field((short) 16, SocketField.of("$iSmallDecKline", ShareCountType.INSTANCE));

    /**
     * Not a wire field: decode stores the parsed rows under this key in the header map, one
     * TypedDataMap per row.
     */
    public static final DataKey<List<TypedDataMap>> tableData =
            DataKey.of("$tableData");

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // The cast selects the TypedDataMap overload, so this does not recurse; any other data
        // type fails with a ClassCastException.
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object body) {
        // Decoding uses the same dispatch, so body must be a byte array or the cast throws.
        return decode(packet, (byte[]) body);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The listed order is the byte order of the request body, with requestHeader first and
        // requestTime last. Reordering these fields would shift every later field on the wire.
        FieldSchema.create(CapitalFlowProtocol.packetClass, requestHeader, stockCode, requestCycle, fieldIdList, requestTime)
                .write(data, bos);
        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream bis = new ByteArrayInputStream(body);
        // Reads the response header in this fixed order, which has no requestHeader or
        // requestTime, and leaves the stream positioned at the first row.
        TypedDataMap data = FieldSchema.create(CapitalFlowProtocol.packetClass,
                stockCode, requestCycle, fieldIdList, cleanData, totalCount, dataCount)
                .read(bis);
        // The row schema comes from the field ids in this response, not from the request, so
        // columns follow whatever order the response lists them in.
        FieldSchema fieldSchema = FieldSchema.create(data.get(fieldIdList));
        // Reads dataCount rows from where the header ended; totalCount is stored but does not set
        // the row count. For example, ids 1 and 3 with dataCount 2 give two maps, each read as
        // $iTime and then $iDDX.
        List<TypedDataMap> list = ParserFactory.create(data.get(dataCount), fieldSchema).read(bis);
        // Callers get both the header values and the rows from this one map.
        data.put(tableData, list);
        return data;
    }
}
