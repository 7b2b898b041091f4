/*
 * Encodes a request of type 0x15A1 for the increment ids of codes and of used names, and decodes
 * the reply into rows. The request writes the shared header, the request header and the wanted
 * field ids. The reply is read as the shared header and the field-id list, followed by rows whose
 * schema is built from that list. Id 1 resolves to stockIncrementID and id 2 to
 * usedNameIncrementID, both read with LongCodec.
 */
package com.elveza.android.sdk.net.socket.protocol.p5537;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.ParserGroup;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 获取代码及曾用名的增量ID
 *
 */
@Nature(serverType = Nature.ServerType.WINDOWS, type = 0x15A1)
public class StockIncrementProtocol extends PacketCodec implements NatureProtocol {

    /**
     * Maps short ids to fields and is filled by the two adds below; fieldIdList resolves ids
     * through it.
     */
    public static final ParserGroup.Keyed<Short> shortKeys = new ParserGroup.Keyed<Short>();
    public static final SocketField<Long, LongCodec> stockIncrementID = shortKeys.add((short) 1, SocketField.of("$stockIncrementID", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> usedNameIncrementID = shortKeys.add((short) 2, SocketField.of("$usedNameIncrementID", LongCodec.INSTANCE));
    /**
     * Written as a short count followed by one short id per field.
     */
    public static final SocketField<SocketField<?, ?>[], ListParser<SocketField<?, ?>>> fieldIdList = SocketField
            .of("$fieldIdList", ListParser.of(ParserGroup.of(shortKeys, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));


    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    /** 协议号: sent in the shared header and echoed in the reply */
    public static final SocketField<Integer, IntCodec> protocolIdKey = sharedHeader;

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
        // The request header is only in the request; decode reads the reply without it.
        FieldSchema.of(StockIncrementProtocol.sharedHeader, requestHeader, fieldIdList).write(data, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream in=new ByteArrayInputStream(body);
        TypedDataMap data = FieldSchema.of(StockIncrementProtocol.sharedHeader, fieldIdList).read(in);
        // Uses the listed ids in order as the row schema, as in the table-data reply, but the
        // prefix is read with ShortCodec, not IntCodec.
        List<TypedDataMap> list = ParserFactory.of(FieldSchema.of(data.get(fieldIdList)))
                .withLength(ShortCodec.INSTANCE).read(in);
        // Adds the rows to the header map, which is then returned.
        data.put2(tableData, list);
        return data;
    }
}
