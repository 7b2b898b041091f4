/*
 * Encodes requests and decodes responses for protocol id 0x1450 on the LINUX_SUPER_L2 server type.
 * The static SocketField constants define the request layout, the response header and the
 * per-record fields. nestedTags maps the short tags 1 to 4 to the fields of each nested entry. A
 * request carries the list of wanted nested field ids, and the response echoes it back.
 * decodeResponse turns the echoed list into a schema and hands it to TableDataCodec, which reads
 * each record using the fields declared here.
 */
package com.elveza.android.sdk.net.socket.protocol.p5200;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldTagParser;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TableData;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5200.parser.TableDataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * socket协议
 */
@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 0x1450)
public class TableDataProtocol extends PacketCodec implements NatureProtocol {

    /**
     * 明细列表项字段按标签注册
     */
    public final static FieldTagParser.Tags<Short> nestedTags = new FieldTagParser.Tags<Short>();

    // ============================请求============================
    /**
     * 股票数据
     */
    public final static SocketField<String, FieldType> codeField = SocketField.of("code", FieldType.STRING);

    /**
     * 要获取的字段
     */
    public final static SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdListField = SocketField
        .of("$fieldIdList", ArrayParser.of(FieldTagParser.of(nestedTags, ShortCodec.INSTANCE)).withCountParser(ShortCodec.INSTANCE));
    
    /**
     *返回委托单数
     */
    public final static SocketField<Short, ShortCodec> requestWeituoCountField = SocketField.of("$requestWeituoCount", ShortCodec.INSTANCE);
    
    /**
     *竞价
     */
    public final static SocketField<Short, ShortCodec> jingjiaField = SocketField.of("$jingjia", ShortCodec.INSTANCE);
    
    /**
     * 保留字段
     */
    public final static SocketField<Short, ShortCodec> reserve1Field = SocketField.of("$reserve1", ShortCodec.INSTANCE);
    /**
     * These are int-coded reserve fields that encodeRequest always sets to 0 before writing.
     */
    public final static SocketField<Integer, IntCodec> reserve2Field = SocketField.of("$reserve2", IntCodec.INSTANCE);
    public final static SocketField<Integer, IntCodec> reserve3Field = SocketField.of("$reserve3", IntCodec.INSTANCE);
    public final static SocketField<Integer, IntCodec> reserve4Field = SocketField.of("$reserve4", IntCodec.INSTANCE);

    // ============================响应============================
    public final static SocketField<Integer, IntCodec> returnCountField = SocketField.of("$returnCount", IntCodec.INSTANCE);

    /**
     * Not a wire field: this is the key under which decodeResponse stores the decoded record list
     * in its returned map.
     */
    public final static DataKey<List<TableData>> tableDataKey = DataKey.of("$tableData");

    //@formatter:off
    public final static SocketField<Short, ShortCodec> flagField = SocketField.of("$flag", ShortCodec.INSTANCE);
    
    /**
     * Read as a short and turned into a TradeFlagType constant by EnumParser.
     */
    public final static SocketField<TradeFlagType, EnumParser<TradeFlagType, Short>> tradeFlagField = SocketField.of("$tradeFlag",
    		EnumParser.of(TradeFlagType.class,ShortCodec.INSTANCE));
    
    /**
     * delPrice and addPrice are read only for records whose flag is 1. TableDataCodec ends such a
     * record early when addPrice is 0 or less.
     */
    public final static SocketField<Long, LongCodec> delPriceField = SocketField.of("$delPrice", LongCodec.INSTANCE);
    
    public final static SocketField<Long, LongCodec> addPriceField = SocketField.of("$addPrice", LongCodec.INSTANCE);
    
    /**
     * Read only for records whose flag is 2.
     */
    public final static SocketField<Long, LongCodec> upPriceField = SocketField.of("$upPrice", LongCodec.INSTANCE);
    /**已成交量*/
    public final static SocketField<Long, LongCodec> totalVolumeField = SocketField.of("$totalVolume", LongCodec.INSTANCE);
    /**大单标识*/
    public final static SocketField<Short, ShortCodec> bigFlagField = SocketField.of("$bigFlag", ShortCodec.INSTANCE);
    /**委托单总数*/
    public final static SocketField<Long,LongCodec> weiTuoDanTotalCountField = SocketField.of("$weiTuoDanTotalCount", LongCodec.INSTANCE);
    /**返回委托单数*/
    public final static SocketField<Integer, IntCodec> weiTuoDanReturnCountField = SocketField.of("$weiTuoDanReturnCount",IntCodec.INSTANCE);
    
    /**委托量*/
    public final static SocketField<Long, LongCodec> liVolumeField = nestedTags
		.register(Short.valueOf((short) 1), SocketField.of("$liVolume", LongCodec.INSTANCE));
    /**委托笔数*/
	public final static SocketField<Long, LongCodec> liNoField = nestedTags
		.register(Short.valueOf((short) 2), SocketField.of("$liNo", LongCodec.INSTANCE));
	/**大额标识*/
	public final static SocketField<Short, ShortCodec> cBigFlagField = nestedTags.register(Short.valueOf((short) 3), SocketField
		.of("$cBigFlag", ShortCodec.INSTANCE));
	/**委托单状态*/
	public final static SocketField<Short, ShortCodec> cStatusField = nestedTags.register(Short.valueOf((short) 4), SocketField
		.of("$cStatus", ShortCodec.INSTANCE));

    
	 //@formatter:on

    // ===========================协议行为===============================

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // data must be a TypedDataMap, otherwise the cast throws ClassCastException.
        return encodeRequest(packet, (TypedDataMap) data);
    }

    /**
     * Writes the fields in schema order. Every value except the reserve fields comes from the
     * caller's map, and that map is modified in place.
     */
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Reserve fields are forced to zero, overwriting any value the caller stored under them.
        data.put2(reserve1Field, (short) 0);
        data.put2(reserve2Field, 0);
        data.put2(reserve3Field, 0);
        data.put2(reserve4Field, 0);

        // The argument order here is the wire order. headerField and requestHeaderField are
        // inherited rather than declared in this class.
        FieldSchema form = FieldSchema.of(headerField, requestHeaderField, codeField, fieldIdListField, requestWeituoCountField, jingjiaField,reserve1Field, reserve2Field, reserve3Field, reserve4Field);
        form.write(data, output);

        return output.toByteArray();
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        // data must be the raw response bytes as a byte array.
        return decodeResponse(packet, (byte[]) data);
    }

    /**
     * 协议数据解析
     *
     * @param data
     */
    public TypedDataMap decodeResponse(SocketPacket packet, byte[] data) {
        // A single stream is shared by the header read and the record reads, so the records start
        // exactly where the header ends.
        ByteArrayInputStream input = new ByteArrayInputStream(data);

        // The response begins with the header, the echoed code, the field id list and the record
        // count. It omits requestHeaderField, which the request includes.
        TypedDataMap respMap = FieldSchema.of(headerField, codeField, fieldIdListField, returnCountField).read(input);

        // The nested entry layout follows the field ids the server returned, in order. For
        // example, ids [1, 2] make each entry liVolume followed by liNo.
        FieldSchema schema = FieldSchema.of(respMap.get(fieldIdListField));
        // Reads exactly returnCount records through one TableDataCodec sharing that schema. The
        // unchecked cast relies on each record being a TableData.
        List<TableData> result = (List<TableData>) ParserFactory.listOf(respMap.get(returnCountField), new TableDataCodec(schema))
                .read(input);

        // Storing the records in the same map lets callers read the header values and the records
        // from a single result.
        respMap.put2(tableDataKey, result);

        return respMap;
    }
}
