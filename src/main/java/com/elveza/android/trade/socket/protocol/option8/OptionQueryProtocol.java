/*
 * Encodes a query request for the option trade server from a three-field header layout and decodes
 * the reply into a list of QueryRecord objects. encode and decode cast their untyped arguments and
 * delegate to encodeRequest and decodeResponse. Decoding takes the record count from the packet's
 * COUNT header and reads the payload with QueryRecordParser. That parser reads each record through
 * the recordSchema defined here. The field constants key both the request map and the per-record
 * maps.
 */
package com.elveza.android.trade.socket.protocol.option8;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.option8.model.QueryRecord;
import com.elveza.android.trade.socket.protocol.option.parser5.QueryRecordParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Same server type and token requirement as OptionBatchQueryProtocol, but port 30049.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30049, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionQueryProtocol extends PacketCodec {
    /**
     * Static fields initialize in textual order, so these must stay above headerSchema and
     * recordSchema, which capture them when built. The order inside each layout comes from its
     * FieldSchema.of list, not from where a field is declared.
     */
    public static final SocketField<String, FieldType> headerFieldOne = SocketField.of("", FieldDefs.gbkField10);
    /**
     * recordFieldThree is the one field in both layouts: second in the request header and third in
     * each record. The value sent and the column read back therefore share one key.
     */
    public static final SocketField<String, FieldType> recordFieldThree = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> recordFieldOne = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> headerFieldTwo = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> recordFieldTwo = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldFour = SocketField.of("", FieldDefs.gbkField8);
    public static final SocketField<String, FieldType> recordFieldFive = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldSix = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldSeven = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldEight = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldNine = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldTen = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldEleven = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldTwelve = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldThirteen = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldFourteen = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordFieldFifteen = SocketField.of("", FieldDefs.gbkField32);

    // request layout
    public static final FieldSchema headerSchema = FieldSchema.of(
            headerFieldOne,
            recordFieldThree,
            headerFieldTwo
    );

    // layout of each record in the response
    public static final FieldSchema recordSchema = FieldSchema.of(
            recordFieldOne,
            recordFieldTwo,
            recordFieldThree,
            recordFieldFour,
            recordFieldFive,
            recordFieldSix,
            recordFieldSeven,
            recordFieldEight,
            recordFieldNine,
            recordFieldTen,
            recordFieldEleven,
            recordFieldTwelve,
            recordFieldThirteen,
            recordFieldFourteen,
            recordFieldFifteen
    );

    /**
     * decodeResponse stores the record list under this key, and it is the only entry in the map it
     * returns.
     */
    public static final DataKey<List<QueryRecord>> recordListType = DataKey.of("");

    @Override
    public Object encode(SocketPacket packet, Object arg) {
        // Casts to TypedDataMap, so another argument type throws ClassCastException.
        return encodeRequest(packet, (TypedDataMap) arg);
    }

    @Override
    public Object decode(SocketPacket packet, Object arg) {
        return decodeResponse(packet, (byte[]) arg);
    }

    /**
     * The bytes come only from requestMap, written in headerSchema order into a fresh buffer. That
     * buffer's toByteArray returns a copy.
     */
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap requestMap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        headerSchema.write(requestMap, os);
        return os.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket packet, byte[] payload) {
        TypedDataMap responseMap = new TypedDataMap();

        // If packet.get returns null for COUNT, intValue below throws a NullPointerException
        // before the payload is read.
        Integer count = packet.get(TradePackCodec.COUNT);

        // A new QueryRecordParser per call reads the records. The list cast is unchecked, so
        // element types are not verified here.
        List<QueryRecord> queryRecords = (List<QueryRecord>) ParserFactory.create(count.intValue(), new QueryRecordParser())
                .read(new ByteArrayInputStream(payload));
        responseMap.put2(recordListType, queryRecords);

        return responseMap;
    }

}
