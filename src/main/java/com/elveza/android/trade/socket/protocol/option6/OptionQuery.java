/*
 * Encodes an option query request and decodes its reply for the option server named by the
 * TradeNature annotation. serialize writes the caller's TypedDataMap through requestFormat, field
 * by field in declared order, into a byte array. deserialize takes the record count from the
 * packet's TradePackCodec.COUNT and hands the body bytes to a parser built around
 * OptionRecordParser, storing the resulting OptionRecord list under recordsKey. Several reply
 * fields reuse the request field objects, so one key names a value in both directions.
 */
package com.elveza.android.trade.socket.protocol.option6;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.option.parser3.OptionRecordParser;
import com.elveza.android.trade.socket.protocol.option6.item.OptionRecord;
import com.elveza.android.trade.socket.server.TradeSocketToken;
import com.elveza.android.lib.net.socket.field.SocketField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Only serverType, port and minTokenState are set; the other settings keep their defaults, so this
 * query uses function id 100224, needs auth and ack, is cacheable and keeps the connection alive.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN,
        port = 30030)
public class OptionQuery extends PacketCodec {

    // 请求报文（共11个字段）
    public static final SocketField<String, FieldType> requestKey1 = SocketField.of("", FieldDefs.gbkField10);

    public static final SocketField<String, FieldType> requestKey2 = SocketField.of("", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> requestKey3 = SocketField.of("", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> requestKey4 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> requestKey5 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> requestKey6 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> requestKey7 = SocketField.of("", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> requestKey8 = SocketField.of("", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> requestKey9 = SocketField.of("", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> requestKey10 = SocketField.of("", FieldDefs.gbkField32);

    /**
     * This is the only non-text request field: an Integer written by TradeFooterParser.INSTANCE9
     * and placed last in requestFormat, after the ten text fields.
     */
    public static final SocketField<Integer, TradeFooterParser> requestCount = SocketField.of("", TradeFooterParser.INSTANCE9);

    /**
     * The write order is this argument order, and values are looked up in the TypedDataMap under
     * these exact SocketField objects, so reordering the arguments changes the bytes sent.
     */
    public static final FieldSchema requestFormat = FieldSchema.of(requestKey1, requestKey2, requestKey3,
            requestKey4, requestKey5, requestKey6, requestKey7, requestKey8,
            requestKey9, requestKey10, requestCount);

    // 应答报文（共19个字段）, 仅用于应答的字段按其在应答报文中的位置编号
    public static final SocketField<String, FieldType> responseKey2 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey3 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey4 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey5 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey6 = SocketField.of("", FieldDefs.gbkField10);

    public static final SocketField<String, FieldType> responseKey8 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey9 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey11 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey15 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey16 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey17 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> responseKey18 = SocketField.of("", FieldDefs.gbkField32);

    /**
     * The reply has nineteen fields, with request fields reused at their reply positions:
     * requestKey10 is first, requestKey4 seventh, requestKey5 tenth, requestKey7, requestKey6 and
     * requestKey8 twelfth to fourteenth, and requestKey9 last. requestKey1 to requestKey3 and
     * requestCount are not part of the reply.
     */
    public static final FieldSchema responseFormat = FieldSchema.of(requestKey10, responseKey2,
            responseKey3, responseKey4, responseKey5, responseKey6,
            requestKey4, responseKey8, responseKey9, requestKey5, responseKey11,
            requestKey7, requestKey6, requestKey8, responseKey15, responseKey16,
            responseKey17, responseKey18, requestKey9);

    // Named aliases of the responseFormat fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> requestKey11 = responseKey2;
    /**
     * Each alias is the same instance as its responseKey field, not a copy, so a value read under
     * responseKey3 is found under requestKey12 as well.
     */
    public static final SocketField<String, FieldType> requestKey12 = responseKey3;
    public static final SocketField<String, FieldType> requestKey13 = responseKey4;
    public static final SocketField<String, FieldType> requestKey14 = responseKey5;
    public static final SocketField<String, FieldType> requestKey15 = responseKey6;
    public static final SocketField<String, FieldType> requestKey16 = responseKey8;
    public static final SocketField<String, FieldType> requestKey17 = responseKey9;
    public static final SocketField<String, FieldType> requestKey18 = responseKey11;
    public static final SocketField<String, FieldType> requestKey19 = responseKey15;
    public static final SocketField<String, FieldType> requestKey20 = responseKey16;
    public static final SocketField<String, FieldType> requestKey21 = responseKey17;
    public static final SocketField<String, FieldType> requestKey22 = responseKey18;

    /**
     * This is the slot in the TypedDataMap that decodeResponse returns; it holds the parsed
     * records and is the only key that map gets.
     */
    public static final DataKey<List<OptionRecord>> recordsKey = DataKey.of("");


    /**
     * Casts source to TypedDataMap, so any other type fails with ClassCastException.
     */
    @Override
    public Object serialize(SocketPacket packet, Object source) {
        return encodeRequest(packet, (TypedDataMap) source);
    }

    /**
     * Expects the raw reply body as byte[]; the packet supplies the record count.
     */
    @Override
    public Object deserialize(SocketPacket packet, Object source) {
        return decodeResponse(packet, (byte[]) source);
    }

    public byte[] encodeRequest(SocketPacket packet, TypedDataMap dataMap) {
        // In-memory buffer: requestFormat writes into it, and toByteArray returns everything
        // written, in order.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        requestFormat.write(dataMap, os);
        return os.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decodeResponse(SocketPacket packet, byte[] data) {
        // The count comes from the packet's COUNT value, not from the body, so the packet must
        // already carry it when this runs; the cast of the parser's result is unchecked, which the
        // annotation above suppresses.
        List<OptionRecord> records = (List<OptionRecord>) ParserFactory.create(packet.get(TradePackCodec.COUNT), new OptionRecordParser()).read(new ByteArrayInputStream(data));
        TypedDataMap result = new TypedDataMap();
        result.put(recordsKey, records);
        return result;
    }

}
