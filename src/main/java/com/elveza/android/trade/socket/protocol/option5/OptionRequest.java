/*
 * Encodes an option request body from a TypedDataMap and decodes the reply body into a list of
 * OrderRecord objects. The generic encode and decode overrides inherited from PacketCodec cast
 * their inputs and forward to the typed overloads below. Encoding writes the caller's map through
 * requestSchema into a byte array. Decoding reads the record count from the response packet,
 * parses that many records with RecordParser, and stores the list under resultSchema in a new map.
 * The @TradeNature annotation binds the codec to the option server type, a port and a minimum
 * token state of LOGGED_IN.
 */
package com.elveza.android.trade.socket.protocol.option5;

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
import com.elveza.android.trade.socket.protocol.option5.model.OrderRecord;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.parser.RecordParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权请求编解码.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30029, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionRequest extends PacketCodec {

    ///////////////////////////////////////////////////////
    // 请求字段定义.
    ///////////////////////////////////////////////////////

    public static final SocketField<String, FieldType> optionKey01 = SocketField.of("", FieldDefs.gbkField10);
    /**
     * Every field here is built from an empty first argument plus a FieldDefs definition, and
     * those definitions differ between fields, so swapping one changes what each schema that lists
     * the field reads or writes.
     */
    public static final SocketField<String, FieldType> optionKey02 = SocketField.of("", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> optionKey03 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey04 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> optionKey05 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> optionKey06 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey07 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> optionKey08 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey09 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey10 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey11 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey12 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey13 = SocketField.of("", FieldDefs.gbkField32);

    /**
     * Thirteen request fields in this order; encode writes the caller's map only through this
     * schema, so a value meant to be sent has to sit under one of these keys.
     */
    public static final FieldSchema requestSchema =  FieldSchema.of(
            optionKey01,optionKey02,
            optionKey03,optionKey04,
            optionKey05,optionKey06,optionKey07,
            optionKey08,optionKey09,optionKey10,
            optionKey11,optionKey12,optionKey13 );

    ///////////////////////////////////////////////////////
    // 响应字段定义.
    ///////////////////////////////////////////////////////
    public static final SocketField<String, FieldType> optionKey14 = SocketField.of("", FieldDefs.gbkField32);
    /**
     * optionKey14 to optionKey46 are declared only for responseSchema; the remaining response
     * entries reuse request fields.
     */
    public static final SocketField<String, FieldType> optionKey15 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey16 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey17 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> optionKey18 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey19 = SocketField.of("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> optionKey20 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey21 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey22 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> optionKey23 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> optionKey24 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> optionKey25 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey26 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey27 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> optionKey28 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey29 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> optionKey30 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey31 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey32 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey33 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey34 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> optionKey35 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> optionKey36 = SocketField.of("", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> optionKey37 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey38 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey39 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey40 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey41 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey42 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey43 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey44 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey45 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionKey46 = SocketField.of("", FieldDefs.gbkField32);

    /**
     * Forty entries: thirty-three response-only fields interleaved with seven request fields
     * (optionKey02, 04, 05, 06, 07, 08 and 09), so each of those seven shares one definition
     * across both schemas; optionKey09 is listed before optionKey08 here, the reverse of their
     * request order.
     */
    public static final FieldSchema responseSchema =  FieldSchema.of(
            optionKey14,optionKey15,optionKey16,optionKey17,optionKey09,optionKey08,optionKey18,
            optionKey19,optionKey20,optionKey21,optionKey22,optionKey02,optionKey23,optionKey24,
            optionKey25,optionKey26,optionKey05,optionKey27,optionKey04,optionKey28,optionKey29,
            optionKey07,optionKey30,optionKey31,optionKey32,optionKey33,optionKey34,optionKey35,
            optionKey06,optionKey36,optionKey37,optionKey38,optionKey39,optionKey40,optionKey41,
            optionKey42,optionKey43,optionKey44,optionKey45,optionKey46 );


    /**
     * Key under which decode stores the parsed record list; callers read the result from the
     * returned map with this same key.
     */
    public static final DataKey<List<OrderRecord>> resultSchema = DataKey.<List<OrderRecord>>of("");

    @Override
    public Object encode(final SocketPacket reqPack, final Object dataMap) {
        // The cast throws ClassCastException if the framework passes anything other than a
        // TypedDataMap.
        return encode(reqPack,(TypedDataMap) dataMap);
    }

    @Override
    public Object decode(final SocketPacket rspPack, final Object objInput) {
        // Likewise, the input must be the raw response body as a byte[], or the cast fails.
        return decode(rspPack,(byte[])objInput);
    }

    public byte[] encode(final SocketPacket reqPack ,final TypedDataMap dataMap) {
        // Only the body is produced: the fields go into an in-memory buffer whose contents become
        // the return value.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        requestSchema.write(dataMap, output);
        return output.toByteArray();
    }

    public TypedDataMap decode(final SocketPacket rspPack, byte[] body ) {

        // A fresh map per call, holding just the result list.
        TypedDataMap rMap =  new TypedDataMap();

        // The record count comes from the response packet's COUNT entry, not from the body length,
        // and sizes the list parser that runs RecordParser over the body; with a COUNT of 3 it
        // reads three records one after another. The cast to List<OrderRecord> is unchecked and
        // relies on RecordParser producing OrderRecord items.
        List<OrderRecord> list = (List<OrderRecord>) ParserFactory.listOf(rspPack.get(TradePackCodec.COUNT) ,
                new RecordParser()).read( new ByteArrayInputStream(body) );

        rMap.put(resultSchema,list);
        return rMap;
    }
}
