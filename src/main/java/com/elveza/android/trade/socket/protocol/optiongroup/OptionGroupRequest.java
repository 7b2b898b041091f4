/*
 * Encodes an option group request and decodes its reply for the OPTION server type named in the
 * TradeNature annotation, with LOGGED_IN as the minimum token state. Fifty-eight static
 * SocketField constants feed two schemas: headerFieldSet, which encodeRequest writes from the
 * caller's TypedDataMap, and bodyFieldSet, a longer layout that reuses ten of the header fields.
 * decodeResponse takes the row count from the packet and hands the body bytes to a list parser
 * built around OptionPacketCodec. It returns the rows in a new TypedDataMap under
 * optionGroupResultListKey. Every field except fieldKey12 is a String field built from a FieldDefs
 * definition.
 */
package com.elveza.android.trade.socket.protocol.optiongroup;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.optiongroup.model.OptionGroupResult;
import com.elveza.android.trade.socket.protocol.option.codec.OptionPacketCodec;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30026, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionGroupRequest extends PacketCodec {
    /**
     * Appears only in headerFieldSet, so it is written into requests and has no place in
     * bodyFieldSet.
     */
    public static final SocketField<String, FieldType> fieldKey01 =
            SocketField.of(""          ,  FieldDefs.gbkField10);

    /**
     * Shared by both schemas: it is second in headerFieldSet and twelfth in bodyFieldSet, just
     * after fieldKey22.
     */
    public static final SocketField<String, FieldType> fieldKey02 =
            SocketField.of(""      ,  FieldDefs.gbkField4);

    /**
     * Like fieldKey01, this field is header-only. It is the one field between fieldKey02 and
     * fieldKey04 that bodyFieldSet leaves out.
     */
    public static final SocketField<String, FieldType> fieldKey03 =
            SocketField.of(""          ,  FieldDefs.gbkField32);

    /**
     * Shared by both schemas. bodyFieldSet puts it twentieth, after fieldKey11, so the two schemas
     * order their shared fields differently.
     */
    public static final SocketField<String, FieldType> fieldKey04 =
            SocketField.of(""          ,  FieldDefs.gbkField32);

    /**
     * Shared by both schemas. In bodyFieldSet it comes 43rd, right after the run fieldKey45 to
     * fieldKey47.
     */
    public static final SocketField<String, FieldType> fieldKey05 =
            SocketField.of(""                ,  FieldDefs.gbkField32);

    /**
     * Shared by both schemas. In bodyFieldSet it comes 24th, between fieldKey29 and fieldKey30.
     */
    public static final SocketField<String, FieldType> fieldKey06 =
            SocketField.of(""                ,  FieldDefs.gbkField32);

    /**
     * headerFieldSet lists this field before fieldKey08, but bodyFieldSet swaps them: fieldKey08
     * is fourth and fieldKey07 fifth.
     */
    public static final SocketField<String, FieldType> fieldKey07 =
            SocketField.of(""                   ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey08 =
            SocketField.of(""                      ,   FieldDefs.gbkField32);

    /**
     * fieldKey09, fieldKey10 and fieldKey11 stay together in both schemas, in the same order, at
     * positions 17 to 19 of bodyFieldSet.
     */
    public static final SocketField<String, FieldType> fieldKey09 =
            SocketField.of(""                         ,   FieldDefs.gbkField16);

    public static final SocketField<String, FieldType> fieldKey10 =
            SocketField.of(""                         ,   FieldDefs.gbkField16);

    /**
     * The only field here built from FieldDefs.gbkField8. It is also the last of the three-field
     * run shared at positions 17 to 19 of bodyFieldSet.
     */
    public static final SocketField<String, FieldType> fieldKey11 =
            SocketField.of(""  , FieldDefs.gbkField8);

    /**
     * The only field with an Integer value; TradeFooterParser.INSTANCE handles it instead of a
     * FieldDefs definition. It sits only in headerFieldSet, between fieldKey11 and fieldKey13.
     */
    public static final SocketField<Integer, TradeFooterParser> fieldKey12 =
            SocketField.of(""            , TradeFooterParser.INSTANCE);

    /**
     * Closes headerFieldSet and is the second-to-last entry of bodyFieldSet, just before
     * fieldKey58.
     */
    public static final SocketField<String, FieldType> fieldKey13 =
            SocketField.of(""                     ,   FieldDefs.gbkField32);

    /**
     * Fields 14 through 58 appear only in bodyFieldSet, which opens with this one. encodeRequest
     * writes headerFieldSet alone, so it never writes these fields.
     */
    public static final SocketField<String, FieldType> fieldKey14 =
            SocketField.of(""   ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey15 =
            SocketField.of(""  ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey16 =
            SocketField.of( ""   ,    FieldDefs.gbkField32);

    /**
     * fieldKey17 and fieldKey18 are gbkField4 fields that sit next to each other in bodyFieldSet,
     * right after fieldKey07.
     */
    public static final SocketField<String, FieldType> fieldKey17 =
            SocketField.of(""         ,   FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey18 =
            SocketField.of( ""           , FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey19 =
            SocketField.of(""           ,   FieldDefs.gbkField16);

    public static final SocketField<String, FieldType> fieldKey20 =
            SocketField.of( ""   ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey21 =
            SocketField.of(""         ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey22 =
            SocketField.of(""       ,  FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey23 =
            SocketField.of(""       ,  FieldDefs.gbkField16);

    public static final SocketField<String, FieldType> fieldKey24 =
            SocketField.of(""            , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey25 =
            SocketField.of(""           ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey26 =
            SocketField.of(""           ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey27 =
            SocketField.of(""                      ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey28 =
            SocketField.of(""                  ,   FieldDefs.gbkField32);

    /**
     * One of two fields built from FieldDefs.gbkField64; the other is fieldKey52.
     */
    public static final SocketField<String, FieldType> fieldKey29 =
            SocketField.of(""                     ,   FieldDefs.gbkField64);

    public static final SocketField<String, FieldType> fieldKey30 =
            SocketField.of(""                      ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey31 =
            SocketField.of(""                 ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey32 =
            SocketField.of(""               ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey33 =
            SocketField.of(""         ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey34 =
            SocketField.of(""        ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey35 =
            SocketField.of(""            , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey36 =
            SocketField.of(""           ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey37 =
            SocketField.of(""           ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey38 =
            SocketField.of(""        ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey39 =
            SocketField.of(""        ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey40 =
            SocketField.of(""            , FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey41 =
            SocketField.of(""           ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey42 =
            SocketField.of(""           ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey43 =
            SocketField.of(""        ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey44 =
            SocketField.of(""        ,   FieldDefs.gbkField32);

    /**
     * fieldKey45, fieldKey46 and fieldKey47 form a run of three gbkField4 fields just before the
     * shared fieldKey05 in bodyFieldSet.
     */
    public static final SocketField<String, FieldType> fieldKey45 =
            SocketField.of(""            , FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey46 =
            SocketField.of(""          ,   FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey47 =
            SocketField.of(""            , FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> fieldKey48 =
            SocketField.of(""                     ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey49 =
            SocketField.of(""          ,   FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey50 =
            SocketField.of(""                     ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey51 =
            SocketField.of(""                    ,    FieldDefs.gbkField32);

    /**
     * The second gbkField64 field. bodyFieldSet places it between fieldKey51 and fieldKey53.
     */
    public static final SocketField<String, FieldType> fieldKey52 =
            SocketField.of(""                    ,    FieldDefs.gbkField64);

    public static final SocketField<String, FieldType> fieldKey53 =
            SocketField.of(""           ,  FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey54 =
            SocketField.of( ""                ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey55 =
            SocketField.of(""              ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey56 =
            SocketField.of(""                 ,    FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> fieldKey57 =
            SocketField.of(""             ,  FieldDefs.gbkField32);

    /**
     * The last entry of bodyFieldSet and, like fieldKey14 to fieldKey57, not part of
     * headerFieldSet.
     */
    public static final SocketField<String, FieldType> fieldKey58 =
            SocketField.of(""               ,    FieldDefs.gbkField4);

    /**
     * Thirteen fields in numeric order, fieldKey01 to fieldKey13. This is the whole request body
     * that encodeRequest produces, fieldKey12's Integer included.
     */
    public static final FieldSchema headerFieldSet = FieldSchema.of(
            fieldKey01,
            fieldKey02,
            fieldKey03,
            fieldKey04,
            fieldKey05,
            fieldKey06,
            fieldKey07,
            fieldKey08,
            fieldKey09,
            fieldKey10,
            fieldKey11,
            fieldKey12,
            fieldKey13
    );

    /**
     * Fifty-five entries: the forty-five body-only fields 14 to 58 mixed with ten header fields
     * (02, 04 to 11, and 13). fieldKey01, 03 and 12 are absent. The order is not numeric, so a
     * change has to follow the listed positions rather than key numbers; for example, fieldKey08
     * is fourth and fieldKey05 is 43rd.
     */
    public static final FieldSchema bodyFieldSet = FieldSchema.of(
            fieldKey14,
            fieldKey15,
            fieldKey16,
            fieldKey08,
            fieldKey07,
            fieldKey17,
            fieldKey18,
            fieldKey19,
            fieldKey20,
            fieldKey21,
            fieldKey22,
            fieldKey02,
            fieldKey23,
            fieldKey24,
            fieldKey25,
            fieldKey26,
            fieldKey09,
            fieldKey10,
            fieldKey11,
            fieldKey04,
            fieldKey27,
            fieldKey28,
            fieldKey29,
            fieldKey06,
            fieldKey30,
            fieldKey31,
            fieldKey32,
            fieldKey33,
            fieldKey34,
            fieldKey35,
            fieldKey36,
            fieldKey37,
            fieldKey38,
            fieldKey39,
            fieldKey40,
            fieldKey41,
            fieldKey42,
            fieldKey43,
            fieldKey44,
            fieldKey45,
            fieldKey46,
            fieldKey47,
            fieldKey05,
            fieldKey48,
            fieldKey49,
            fieldKey50,
            fieldKey51,
            fieldKey52,
            fieldKey53,
            fieldKey54,
            fieldKey55,
            fieldKey56,
            fieldKey57,
            fieldKey13,
            fieldKey58
    );

    /**
     * decodeResponse stores its parsed list under this key and puts nothing else in the map it
     * returns.
     */
    public static final DataKey<List<OptionGroupResult>> optionGroupResultListKey = DataKey.of("");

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
        // Only headerFieldSet is written, so a request carries fieldKey01 to fieldKey13 in numeric
        // order, with fieldKey12 going through TradeFooterParser.
        headerFieldSet.write(requestData, os);
        return os.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket packet,byte[] bodyBytes){

        // The row count comes from the packet's TradePackCodec.COUNT value, and a new
        // OptionPacketCodec is the element parser. The cast to List<OptionGroupResult> is
        // unchecked, so element types are not checked here, and a wrong element type only shows up
        // when a caller uses that element.
        List<OptionGroupResult> resultList = (List<OptionGroupResult>)
                ParserFactory.list(
                        packet.get(TradePackCodec.COUNT),
                        new OptionPacketCodec())
                        .read(new ByteArrayInputStream(bodyBytes));
        // The map is built only after the list parser returns, so an exception while reading the
        // body propagates before any result map exists.
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put(optionGroupResultListKey,resultList);
        return dataMap;
    }
}
