/*
 * Encodes an option query request and decodes its reply for a socket trade channel, whose port,
 * server type and minimum login state come from the TradeNature annotation. encode casts the
 * caller's TypedDataMap and writes it field by field, in requestKeys order, into a byte array.
 * decode reads the record count from the packet header and then reads that many records from the
 * body with OptionQueryItemParser, each laid out per responseKeys. It returns the records in a
 * TypedDataMap under resultList. The static keys are shared with OptionQueryItemParser, which
 * reads item fields through the same key objects.
 */
package com.elveza.android.trade.socket.protocol.optionquery4;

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
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryItem;
import com.elveza.android.trade.socket.protocol.optionquery.parser3.OptionQueryItemParser;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The annotation ties this codec to a port and the option server type, and requires a token state
 * of at least LOGGED_IN before it is used.
 */
@TradeNature(port = 30013, serverType = TradeNature.ServerType.OPTION, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionQuery extends PacketCodec {

    /**
     * Each key pairs a name with a fixed field definition from FieldDefs. Several keys appear in
     * both schemas, so changing one changes both the request layout and the reply layout.
     */
    public static final SocketField<String, FieldType> accountKey = SocketField.of("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> exchangeKey = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> stockCodeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> stockNameKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> quantityKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> priceKey = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> amountKey = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> dateKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> timeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> orderNoKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> statusKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> branchKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> remarkKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> sessionKey = SocketField.of("", FieldDefs.gbkField32);

    //返回
    public static final SocketField<String, FieldType> codeKey = SocketField.of("", FieldDefs.gbkField4);
    /**
     * These keys appear only in responseKeys and are read back by OptionQueryItemParser.
     */
    public static final SocketField<String, FieldType> nameKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> directionKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> typeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> countKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> messageKey = SocketField.of("", FieldDefs.gbkField32);

    /**
     * Request wire order: fields are written in exactly this sequence, so reordering them changes
     * the bytes the server receives.
     */
    public static final FieldSchema requestKeys =
            FieldSchema.of(accountKey, exchangeKey, stockCodeKey,
                    stockNameKey, quantityKey, priceKey, amountKey,
                    dateKey, timeKey, orderNoKey, statusKey,
                    branchKey, remarkKey, sessionKey);
    /**
     * Wire order of each reply record; OptionQueryItemParser reads every record with this schema,
     * so the order must match what the server sends.
     */
    public static final FieldSchema responseKeys =
            FieldSchema.of(codeKey, exchangeKey,
                    nameKey, directionKey, typeKey, stockCodeKey,
                    stockNameKey, dateKey, timeKey,
                    orderNoKey, statusKey, branchKey, remarkKey,
                    countKey, messageKey);

    /**
     * Key under which parseResponse stores the decoded record list.
     */
    public static final DataKey<List<OptionQueryItem>> resultList = DataKey.of("");

    @Override
    public Object encode(SocketPacket packet, Object requestData) {

        // The cast throws ClassCastException unless requestData is a TypedDataMap.
        return serializeRequest(packet, (TypedDataMap) requestData);
    }

    @Override
    public Object decode(SocketPacket resultPacket, Object packetBody) {

        // The cast requires the packet body to arrive as a byte array.
        return parseResponse(resultPacket, (byte[]) packetBody);
    }

    /**
     * 序列化请求包
     *
     * @param packet  packet
     * @param reqData reqData
     * @return bytes
     */
    public byte[] serializeRequest(SocketPacket packet, TypedDataMap reqData) {
        // Bytes collect in memory and are returned all at once, so the result is the complete
        // request body.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        requestKeys.write(reqData, baos);

        return baos.toByteArray();
    }

    /**
     * 解析返回包
     *
     * @param packet packet
     * @param in     in
     * @return TypedDataMap
     */
    public TypedDataMap parseResponse(SocketPacket packet, byte[] in) {
        TypedDataMap responseMap = new TypedDataMap();
        // The record count comes from the packet header's COUNT value, not from the body. With a
        // count of 3, listOf runs OptionQueryItemParser three times over the same stream, reading
        // consecutive records.
        List<OptionQueryItem> records = (List<OptionQueryItem>)
                ParserFactory.listOf(packet.get(TradePackCodec.COUNT).intValue(), new OptionQueryItemParser())
                        .read(new ByteArrayInputStream(in));
        responseMap.put(resultList, records);
        return responseMap;
    }
}
