/*
 * Encodes an option query request and decodes its reply for the OPTION server type named in the
 * TradeNature annotation, which gives LOGGED_IN as the minimum token state. The static SocketField
 * constants feed two schemas: requestFieldSet turns the caller's TypedDataMap into the request
 * body, and OptionQueryParser reads responseFieldSet once for each result row. encode and decode
 * are the PacketCodec entry points. decode takes the row count from the packet and returns the
 * parsed rows in a new TypedDataMap under optionResultListKey.
 */
package com.elveza.android.trade.socket.protocol.option4;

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
import com.elveza.android.trade.socket.protocol.option4.model.OptionQueryResult;
import com.elveza.android.trade.socket.protocol.option.parser2.OptionQueryParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30014, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionQueryRequest extends PacketCodec {
    /**
     * Appears only in requestFieldSet, so it is written into requests but is never read back into
     * a result row.
     */
    public static final SocketField<String, FieldType> fieldKey01 =
            SocketField.of(""        ,   FieldDefs.gbkField10);

    public static final SocketField<String, FieldType> fieldKey02 =
            SocketField.of(""          , FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey03 =
            SocketField.of(""              , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey04 =
            SocketField.of(""          , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey05 =
            SocketField.of(""                , FieldDefs.gbkField16);

    public static final SocketField<String, FieldType> fieldKey06 =
            SocketField.of(""                , FieldDefs.gbkField16);

    public static final SocketField<String, FieldType> fieldKey07 =
            SocketField.of(""                   , FieldDefs.gbkField32);

    /**
     * Among fieldKey01 to fieldKey16, this is the one field missing from requestFieldSet, so it
     * appears only in responseFieldSet and is read but never sent.
     */
    public static final SocketField<String, FieldType> fieldKey08 =
            SocketField.of(""                         , FieldDefs.gbkField16);

    /**
     * This field is part of each request and is also the first field of every response row, so a
     * change to its definition affects both directions.
     */
    public static final SocketField<String, FieldType> fieldKey09 =
            SocketField.of(""                     ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey10 =
            SocketField.of(""                   , FieldDefs.gbkField256);

    public static final SocketField<String, FieldType> fieldKey11 =
            SocketField.of(""                 ,   FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey12 =
            SocketField.of(""                  , FieldDefs.gbkField256);

    public static final SocketField<String, FieldType> fieldKey13 =
            SocketField.of(""                  , FieldDefs.gbkField64);

    public static final SocketField<String, FieldType> fieldKey14 =
            SocketField.of(""           ,  FieldDefs.gbkField2);

    public static final SocketField<String, FieldType> fieldKey15 =
            SocketField.of(""                 , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey16 =
            SocketField.of(""                , FieldDefs.gbkField32);

    /**
     * Fields 17 through 24 appear only in responseFieldSet and reach callers through
     * OptionQueryParser, which copies them onto OptionQueryResult.
     */
    public static final SocketField<String, FieldType> fieldKey17 =
            SocketField.of(""                    , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey18 =
            SocketField.of(""               , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey19 =
            SocketField.of(""                , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey20 =
            SocketField.of(""               , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey21 =
            SocketField.of(""                    , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey22 =
            SocketField.of(""                 ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey23 =
            SocketField.of(""                ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey24 =
            SocketField.of(""                 ,   FieldDefs.gbkField16);


    /**
     * Fifteen fields in the listed order, fieldKey01 to fieldKey16 without fieldKey08. Of these,
     * fieldKey02, 04, 05, 09 and 13 are also in responseFieldSet.
     */
    public static final FieldSchema requestFieldSet = FieldSchema.of(
            fieldKey01,
            fieldKey02,
            fieldKey03,
            fieldKey04,
            fieldKey05,
            fieldKey06,
            fieldKey07,
            fieldKey09,
            fieldKey10,
            fieldKey11,
            fieldKey12,
            fieldKey13,
            fieldKey14,
            fieldKey15,
            fieldKey16);

    /**
     * Fourteen fields per row. OptionQueryParser.parseResult assigns them in this same order,
     * starting with fieldKey09 and ending with fieldKey13.
     */
    public static final FieldSchema responseFieldSet = FieldSchema.of(
            fieldKey09,
            fieldKey17,
            fieldKey18,
            fieldKey04,
            fieldKey08,
            fieldKey02,
            fieldKey19,
            fieldKey20,
            fieldKey21,
            fieldKey22,
            fieldKey23,
            fieldKey05,
            fieldKey24,
            fieldKey13);

    /**
     * Callers of decodeResponse look up the parsed rows under this key, and it is the only entry
     * decodeResponse puts in its map.
     */
    public static final DataKey<List<OptionQueryResult>> optionResultListKey = DataKey.of("");

    @Override
    public Object encode(SocketPacket packet, Object obj) {
        // encode expects a TypedDataMap; any other argument fails here with ClassCastException.
        return encodeRequest(packet,(TypedDataMap) obj);
    }

    @Override
    public Object decode(SocketPacket packet, Object obj) {
        // decode expects the raw body bytes; an argument that is not a byte[] fails here with
        // ClassCastException.
        return decodeResponse(packet,(byte[]) obj);
    }

    public byte[] encodeRequest(SocketPacket packet, TypedDataMap requestData){
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Only the fields listed in requestFieldSet are taken from requestData, in that schema's
        // order, and the bytes come from an in-memory stream.
        requestFieldSet.write(requestData, os);
        return os.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket packet,byte[] bodyBytes){
        TypedDataMap dataMap = new TypedDataMap();

        // The row count comes from the packet's TradePackCodec.COUNT value, not from the body. A
        // new OptionQueryParser is the element parser, and each row it reads goes through
        // responseFieldSet.
        List<OptionQueryResult> list = (List<OptionQueryResult>)
                ParserFactory.list(
                        packet.get(TradePackCodec.COUNT),
                        new OptionQueryParser())
                        .read(new ByteArrayInputStream(bodyBytes));

        dataMap.put(optionResultListKey,list);

        return dataMap;
    }
}
