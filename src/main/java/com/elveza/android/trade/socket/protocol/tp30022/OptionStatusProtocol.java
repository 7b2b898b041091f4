/*
 * Encodes an option request as a fixed sequence of text fields and decodes the reply body into a
 * list of OptionStatus records. encode and decode are the PacketCodec entry points: they cast the
 * raw data and pass it to encodeRequest and decodeResponse, which do the stream work. The request
 * side writes the caller's map through requestFields. The reply side needs the COUNT header of the
 * same packet to know how many records follow. The TradeNature annotation ties the codec to the
 * option server, port 30022 and a logged-in token state.
 */
package com.elveza.android.trade.socket.protocol.tp30022;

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
import com.elveza.android.trade.socket.protocol.tp30022.parser.OptionStatusParser;
import com.elveza.android.trade.socket.protocol.tp30022.dto.OptionStatus;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Option server protocol 30022: sends the request fields and reads back
 * a list of {@link OptionStatus} records stored under {@link #optionStatusList}.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30022, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionStatusProtocol extends PacketCodec {

    /**
     * All keys share an empty name and differ only in the FieldDefs descriptor passed in; code
     * reads and writes values through these constant objects.
     */
    public static final SocketField<String, FieldType> optionCodeField = SocketField.define("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> optionNameField = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionTypeField = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> optionSideField = SocketField.define("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> optionPriceField = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionQtyField = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionStateField = SocketField.define("", FieldDefs.gbkField2);
    public static final SocketField<String, FieldType> optionAmountField = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionExpiryField = SocketField.define("", FieldDefs.gbkField200);
    public static final SocketField<String, FieldType> optionStrikeField = SocketField.define("", FieldDefs.gbkField255);
    public static final SocketField<String, FieldType> optionMarginField = SocketField.define("", FieldDefs.gbkField32);
    /**
     * Keys are written in the order listed here, so reordering them changes the byte layout the
     * server receives; optionMarginField is not part of the request.
     */
    public static final FieldSchema requestFields = FieldSchema.create(optionCodeField, optionNameField, optionTypeField, optionSideField, optionPriceField, optionQtyField, optionStateField, optionAmountField, optionExpiryField, optionStrikeField);
    public static final FieldSchema responseFields = FieldSchema.create(optionMarginField);
    /**
     * decodeResponse stores the parsed list in its returned map under this key, and callers read
     * the list back with the same constant.
     */
    public static final DataKey<List<OptionStatus>> optionStatusList = DataKey.of("");

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // Throws ClassCastException unless data is a TypedDataMap.
        return encodeRequest(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decodeResponse(packet, (byte[]) data);
    }

    /**
     * The packet argument is not used; the output depends only on the values in data, written in
     * requestFields order into a fresh buffer.
     */
    public byte[] encodeRequest(final SocketPacket packet, final TypedDataMap data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        requestFields.write(data, output);
        return output.toByteArray();
    }

    public TypedDataMap decodeResponse(final SocketPacket packet, final byte[] bytes) {
        // A new map is built on each call, and it holds only the parsed list.
        TypedDataMap output = new TypedDataMap();
        // the number of records in the body is taken from the packet
        List<OptionStatus> infoList = (List) ParserFactory.listOf(packet.get(TradePackCodec.COUNT).intValue(), new OptionStatusParser()).read(new ByteArrayInputStream(bytes));
        output.put(optionStatusList, infoList);
        return output;
    }
}
