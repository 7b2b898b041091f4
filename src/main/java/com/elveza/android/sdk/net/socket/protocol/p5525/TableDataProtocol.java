/*
 * Encodes a table-data request of type 0x1595 and decodes its reply. The request writes the shared
 * header, the request header, a code string and a list of wanted field ids. The reply starts with
 * the shared header, the code and the field-id list, followed by rows. decode builds a row schema
 * from that list and reads every row into a list of maps. Ids 1 to 8 resolve to the amount fields
 * through shortKeys.
 */
package com.elveza.android.sdk.net.socket.protocol.p5525;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.ParserGroup;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 表格数据请求协议
 *
 */
@Nature(serverType = Nature.ServerType.WINDOWS, type = 0x1595)
public class TableDataProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    /**
     * Maps short ids to fields; the adds below fill it, and fieldIdList resolves ids read from the
     * wire through it.
     */
    public static final ParserGroup.Keyed<Short> shortKeys = new ParserGroup.Keyed<Short>();
    /**
     * Written as a short count followed by one short id per field, each id resolved through
     * shortKeys.
     */
    public static final SocketField<SocketField<?, ?>[], ListParser<SocketField<?, ?>>> fieldIdList = SocketField
            .of("$fieldIdList", ListParser.of(ParserGroup.of(shortKeys, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));
    /**
     * Ids 1 to 8 come in pairs of in and out amounts for super large, large, middle and small, all
     * using AmountCodec.
     */
    public static final SocketField<Long, AmountCodec> superLargeIn = shortKeys.add((short) 1, SocketField.of("$superLargeIn", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> superLargeOut = shortKeys.add((short) 2, SocketField.of("$superLargeOut", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> largeIn = shortKeys.add((short) 3, SocketField.of("$largeIn", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> largeOut = shortKeys.add((short) 4, SocketField.of("$largeOut", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> middleIn = shortKeys.add((short) 5, SocketField.of("$middleIn", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> middleOut = shortKeys.add((short) 6, SocketField.of("$middleOut", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> smallIn = shortKeys.add((short) 7, SocketField.of("$smallIn", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> smallOut = shortKeys.add((short) 8, SocketField.of("$smallOut", AmountCodec.INSTANCE));
    /**
     * Rows of the reply, one map per row, keyed by the fields named in fieldIdList.
     */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    /**
     * The Object overloads cast and delegate, so any other argument type throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object body) {
        return decode(packet, (byte[]) body);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The request header is only written here; the reply is read without it.
        FieldSchema.of(TableDataProtocol.sharedHeader, requestHeader, code, fieldIdList).write(data, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        TypedDataMap data = FieldSchema.of(TableDataProtocol.sharedHeader, code, fieldIdList).read(in);
        // The row schema follows the ids the reply lists, in that order; for ids [1, 3] each row
        // holds superLargeIn then largeIn. The rows are read through a prefix decoded with
        // IntCodec.
        List<TypedDataMap> list = ParserFactory.of(FieldSchema.of(data.get(fieldIdList)))
                .withLength(IntCodec.INSTANCE).read(in);
        // Returns the same header map with the row list added under tableData.
        return data.put2(tableData, list);
    }
}
