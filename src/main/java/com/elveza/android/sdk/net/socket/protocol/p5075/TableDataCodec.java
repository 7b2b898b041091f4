/*
 * Codec for the protocol 5075 table request on the Linux server type. serialize writes, in order,
 * the request id, ext, code, data type, start position and row count taken from the request map.
 * deserialize reads the matching header fields back, followed by the total and returned counts.
 * When the type is PRICE it also reads the decimal places and the previous close. It then reads
 * returnCount rows through a TableRowCodec built for that type. The rows go into the same map
 * under tableData, so callers take the header values and the rows from one TypedDataMap.
 */
package com.elveza.android.sdk.net.socket.protocol.p5075;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.LongType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5075.parser.TableRowCodec;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.TableRow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 请求大数据列表(5075)
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5075)
public class TableDataCodec extends PacketCodec<TypedDataMap, byte[]> {

    /**
     * Sent in the request and read back as the first field of the response header.
     */
    public static final SocketField<Integer, IntCodec> requestId = SocketField.of("$requestId", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> ext = SocketField.of("$ext", IntCodec.INSTANCE);
    public static final SocketField<String, FieldType> code = SocketField.of("code", FieldType.INSTANCE);
    public static final SocketField<DataType, EnumCodec<DataType, Short>> dataType = SocketField.of("$type", EnumCodec.of(DataType.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> position = SocketField.of("$position", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> count = SocketField.of("$count", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> totalCount = SocketField.of("$totalCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> returnCount = SocketField.of("$returnCount", IntCodec.INSTANCE);
    /**
     * Read only for PRICE responses, in the block between the header and the rows.
     */
    public static final SocketField<Short, ShortCodec> decimal = SocketField.of("$decimal", ShortCodec.INSTANCE);
    public static final SocketField<Integer, LongParser> yesterdayClose = SocketField.of("$yesterdayClose", LongParser.INSTANCE4);
    public static final SocketField<Long, LongType> sellVol = SocketField.of("$sellVol", LongType.INSTANCE);
    public static final SocketField<Long, LongType> buyVol = SocketField.of("$buyVol", LongType.INSTANCE);
    public static final SocketField<Integer, LongParser> price = SocketField.of("$price", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> downVol = SocketField.of("$downVol", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> upVol = SocketField.of("$upVol", LongParser.INSTANCE4);

    /**
     * Holds the decoded row list; no FieldSchema lists it, so deserialize stores it directly.
     */
    public static final DataKey<List<TableRow>> tableData = DataKey.of("$tableData");

    @Override
    public byte[] serialize(SocketPacket packet, TypedDataMap req) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // This order is the request layout; position and count select which part of the table
        // comes back.
        FieldSchema.of(requestId, ext, code, dataType, position, count)
                .write(req, os);
        return os.toByteArray();
    }

    @Override
    public TypedDataMap deserialize(SocketPacket packet, byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        // The response header repeats the first four request fields, then gives totalCount and
        // returnCount in place of position and count.
        FieldSchema schema = FieldSchema.of(requestId, ext, code, dataType, totalCount, returnCount);
        TypedDataMap map = schema.read(is);

        // price data carries decimal places and the previous close before the rows
        if (map.get(dataType) == DataType.PRICE) {
            // Reads on from the same stream position, right after returnCount, so these bytes must
            // be used before the rows.
            schema = FieldSchema.of(decimal, yesterdayClose);
            TypedDataMap tempMap = schema.read(is);
            // schema.read returns its own map, so both values are copied into the header map that
            // deserialize returns.
            map.put2(decimal, tempMap.get(decimal));
            map.put2(yesterdayClose, tempMap.get(yesterdayClose));
        }

        // returnCount sets how many rows to read, and the row codec takes dataType so each row is
        // decoded in that type's layout; for example, a returnCount of 20 reads 20 rows in a row.
        ParserFactory factory = ParserFactory.of(map.get(returnCount), new TableRowCodec(map.get(dataType)));
        // factory.read is cast to List<TableRow> here, and that list is stored under tableData.
        List<TableRow> list = (List<TableRow>) factory.read(is);
        map.put2(tableData, list);
        return map;
    }
}
