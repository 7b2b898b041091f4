/*
 * Builds the request bytes for an option holdings query and turns the response bytes into a list
 * of OptionHold records. encode takes a TypedDataMap filled through the header fields, or their
 * holdField aliases, and serialize writes it with headerSchema into a byte array. decode takes the
 * raw response bytes and reads as many records as the packet's COUNT field gives, using
 * OptionHoldParser. It returns them in a new TypedDataMap under holdListKey. The TradeNature
 * annotation ties this codec to the OPTION server type, port 30064 and the LOGGED_IN token state.
 */
package com.elveza.android.trade.socket.protocol.holdrequest;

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
import com.elveza.android.trade.socket.protocol.optionhold.OptionHoldParser;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权持仓查询。
 *
 * @see OptionHoldParser
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30064, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionHoldListProtocol extends PacketCodec {
    /**
     * Request fields. Each takes its encoding from the FieldDefs entry it is built on, so swapping
     * an entry changes the bytes sent for that field even if the value in the map stays the same.
     */
    public static final SocketField<String, FieldType> headerField1 = SocketField.of("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> headerField2 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> headerField3 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> headerField4 = SocketField.of("", FieldDefs.gbkField9);
    public static final SocketField<String, FieldType> headerField5 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> headerField6 = SocketField.of("", FieldDefs.gbkField2);

    /**
     * Fields that make up bodySchema. bodySchema lists each one by name, so adding or reordering a
     * declaration here does not change the schema until the list below is edited too.
     */
    public static final SocketField<String, FieldType> bodyField1 = SocketField.of("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> bodyField2 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyField3 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyField4 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> bodyField5 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField6 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField7 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField8 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyField9 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField10 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField11 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField12 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyField13 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyField14 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyField15 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField16 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField17 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField18 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField19 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField20 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField21 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField22 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField23 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField24 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField25 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField26 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField27 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField28 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField29 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField30 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField31 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField32 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField33 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField34 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField35 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField36 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField37 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField38 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField39 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField40 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField41 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField42 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField43 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField44 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField45 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField46 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyField47 = SocketField.of("", FieldDefs.gbkField6);
    public static final SocketField<String, FieldType> bodyField48 = SocketField.of("", FieldDefs.gbkField32);

    /**
     * The argument order is the order on the wire: write emits headerField1 through headerField6
     * one after another, taking each value from the map.
     */
    public static final FieldSchema headerSchema = FieldSchema.of(
            headerField1, headerField2, headerField3, headerField4, headerField5, headerField6);

    // Named aliases of the headerSchema fields, as the callers fill them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> holdFieldB = headerField1;
    /**
     * Each alias is the same SocketField instance as its header field, not a copy. A value put
     * under holdFieldC is therefore exactly what headerSchema writes for headerField2, and either
     * name reads it back.
     */
    public static final SocketField<String, FieldType> holdFieldC = headerField2;
    public static final SocketField<String, FieldType> holdFieldD3 = headerField3;
    public static final SocketField<String, FieldType> holdFieldE3 = headerField4;
    public static final SocketField<String, FieldType> holdFieldF3 = headerField5;
    public static final SocketField<String, FieldType> holdFieldG = headerField6;
    /**
     * Forty-eight body fields in declaration order. Keep this list in step with the declarations
     * above whenever a field is added, removed or moved.
     */
    public static final FieldSchema bodySchema = FieldSchema.of(bodyField1, bodyField2, bodyField3, bodyField4, bodyField5, bodyField6,
            bodyField7, bodyField8, bodyField9, bodyField10, bodyField11, bodyField12,
            bodyField13, bodyField14, bodyField15, bodyField16, bodyField17, bodyField18, bodyField19, bodyField20, bodyField21, bodyField22, bodyField23, bodyField24, bodyField25, bodyField26, bodyField27,
            bodyField28, bodyField29, bodyField30, bodyField31, bodyField32, bodyField33, bodyField34, bodyField35, bodyField36, bodyField37, bodyField38, bodyField39, bodyField40, bodyField41,
            bodyField42, bodyField43, bodyField44, bodyField45, bodyField46, bodyField47, bodyField48);

    /**
     * Key under which deserialize stores the parsed list. Callers must read the result map with
     * this same key instance to get the list back.
     */
    public static final DataKey<List<OptionHold>> holdListKey = DataKey.of("");

    @Override
    public Object encode(SocketPacket reqPkt, Object reqBody) {
        // Casts the request body to TypedDataMap, so any other type passed as reqBody fails with
        // ClassCastException before anything is written.
        return serialize(reqPkt, (TypedDataMap) reqBody);
    }

    public byte[] serialize(SocketPacket reqPkt, TypedDataMap map) {
        // Writes only the headerSchema fields from map into an in-memory stream and returns its
        // bytes; reqPkt is not consulted. How a value missing from the map is written is left to
        // headerSchema.write.
        ByteArrayOutputStream dos = new ByteArrayOutputStream();
        headerSchema.write(map, dos);
        return dos.toByteArray();
    }

    /**
     * Returns a TypedDataMap holding the parsed option holds.
     *
     * @see OptionHoldParser
     */
    @Override
    public Object decode(SocketPacket reqPkt, Object rspBody) {
        // rspBody must be the raw response byte array; the cast fails for any other type before
        // parsing starts.
        return deserialize(reqPkt, (byte[]) rspBody);
    }

    // The number of records comes from the packet's count field.
    public TypedDataMap deserialize(SocketPacket reqPkt, byte[] rspBody) {
        // A fresh map on each call, so the results of separate responses never share state.
        TypedDataMap map = new TypedDataMap();
        // The record count comes from the packet's COUNT field, and the list parser reads that
        // many OptionHold records from one stream over rspBody, one after another. For example, a
        // COUNT of 3 yields a list of three OptionHold objects parsed from consecutive bytes.
        // intValue is called on what get returns with no null check, so COUNT has to be present.
        // The list that read returns is cast unchecked to List<OptionHold>.
        List<OptionHold> holds = (List<OptionHold>) ParserFactory.listOf(reqPkt.get(TradePackCodec.COUNT).intValue(),
                new OptionHoldParser()).read(new ByteArrayInputStream(rspBody));
        map.put(holdListKey, holds);
        return map;
    }

}
