/*
 * Encodes an option hold query request and decodes its response. A request is the four headerKeys
 * fields, written in order from the caller's TypedDataMap into a byte array. A response body is a
 * run of records whose count comes from the packet header. Each record is read by OptionHoldParser
 * into an OptionHold, and the records are returned as one list under optionHoldsKey. encode and
 * decode are the PacketCodec entry points and only cast their arguments before handing off to
 * encodeRequest and decodeResponse.
 */
package com.elveza.android.trade.socket.protocol.optionhold4;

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
import com.elveza.android.trade.socket.protocol.optionholdquery.parser.OptionHoldParser;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权持仓查询
 * <p>
 * func id:30087
 *
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30087, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionHoldQuery extends PacketCodec {

    /**
     * Response field descriptors, each pairing a key with a field definition from FieldDefs. One
     * SocketField instance can sit in more than one schema, as responseKey2 does in both
     * headerKeys and bodyKeys, so changing a descriptor here changes every schema that lists it.
     */
    public static final SocketField<String, FieldType> responseKey1 = SocketField.of("", FieldDefs.gbkField10),
            responseKey2 = SocketField.of("", FieldDefs.gbkField4),
            responseKey3 = SocketField.of("", FieldDefs.gbkField32),
            responseKey4 = SocketField.of("", FieldDefs.gbkField32),
            responseKey5 = SocketField.of("", FieldDefs.gbkField10),
            responseKey6 = SocketField.of("", FieldDefs.gbkField4),
            responseKey7 = SocketField.of("", FieldDefs.gbkField16),
            responseKey8 = SocketField.of("", FieldDefs.gbkField32),
            responseKey9 = SocketField.of("", FieldDefs.gbkField32),
            responseKey10 = SocketField.of("", FieldDefs.gbkField32),
            responseKey11 = SocketField.of("", FieldDefs.gbkField4),
            responseKey12 = SocketField.of("", FieldDefs.gbkField32),
            responseKey13 = SocketField.of("", FieldDefs.gbkField32),
            responseKey14 = SocketField.of("", FieldDefs.gbkField32),
            responseKey15 = SocketField.of("", FieldDefs.gbkField4),
            responseKey16 = SocketField.of("", FieldDefs.gbkField4),
            responseKey17 = SocketField.of("", FieldDefs.gbkField4),
            responseKey18 = SocketField.of("", FieldDefs.gbkField32),
            responseKey19 = SocketField.of("", FieldDefs.gbkField32),
            responseKey20 = SocketField.of("", FieldDefs.gbkField32),
            responseKey21 = SocketField.of("", FieldDefs.gbkField32),
            responseKey22 = SocketField.of("", FieldDefs.gbkField32),
            responseKey23 = SocketField.of("", FieldDefs.gbkField32),
            responseKey24 = SocketField.of("", FieldDefs.gbkField32),
            responseKey25 = SocketField.of("", FieldDefs.gbkField32),
            responseKey26 = SocketField.of("", FieldDefs.gbkField32),
            responseKey27 = SocketField.of("", FieldDefs.gbkField32),
            responseKey28 = SocketField.of("", FieldDefs.gbkField32),
            responseKey29 = SocketField.of("", FieldDefs.gbkField32),
            responseKey30 = SocketField.of("", FieldDefs.gbkField32),
            responseKey31 = SocketField.of("", FieldDefs.gbkField32),
            responseKey32 = SocketField.of("", FieldDefs.gbkField32),
            responseKey33 = SocketField.of("", FieldDefs.gbkField32),
            responseKey34 = SocketField.of("", FieldDefs.gbkField32),
            responseKey35 = SocketField.of("", FieldDefs.gbkField32),
            responseKey36 = SocketField.of("", FieldDefs.gbkField32),
            responseKey37 = SocketField.of("", FieldDefs.gbkField32),
            responseKey38 = SocketField.of("", FieldDefs.gbkField32),
            responseKey39 = SocketField.of("", FieldDefs.gbkField32),
            responseKey40 = SocketField.of("", FieldDefs.gbkField32),
            responseKey41 = SocketField.of("", FieldDefs.gbkField32),
            responseKey42 = SocketField.of("", FieldDefs.gbkField32),
            responseKey43 = SocketField.of("", FieldDefs.gbkField32),
            responseKey44 = SocketField.of("", FieldDefs.gbkField32),
            responseKey45 = SocketField.of("", FieldDefs.gbkField32),
            responseKey46 = SocketField.of("", FieldDefs.gbkField32),
            responseKey47 = SocketField.of("", FieldDefs.gbkField32),
            responseKey48 = SocketField.of("", FieldDefs.gbkField32),
            responseKey49 = SocketField.of("", FieldDefs.gbkField32),
            responseKey50 = SocketField.of("", FieldDefs.gbkField6),
            responseKey51 = SocketField.of("", FieldDefs.gbkField32);

    /**
     * Request layout: encodeRequest writes exactly these four fields, in this order, taken from
     * the parameter map. A caller must therefore put its values under these same keys, and
     * reordering them changes the bytes sent.
     */
    public static final FieldSchema headerKeys = FieldSchema.of(responseKey1, responseKey2, responseKey3, responseKey4);
    /**
     * Record layout for one response row: 48 fields in the order given, starting with responseKey5
     * and placing responseKey2 third, between responseKey6 and responseKey7. The named aliases
     * below map onto these entries one to one in the same order.
     */
    public static final FieldSchema bodyKeys = FieldSchema.of(responseKey5, responseKey6, responseKey2,
            responseKey7, responseKey8, responseKey9, responseKey10,
            responseKey11, responseKey12, responseKey13, responseKey14, responseKey15, responseKey16, responseKey17,
            responseKey18, responseKey19, responseKey20, responseKey21, responseKey22, responseKey23, responseKey24, responseKey25, responseKey26, responseKey27,
            responseKey28, responseKey29, responseKey30, responseKey31, responseKey32, responseKey33, responseKey34,
            responseKey35, responseKey36, responseKey37, responseKey38, responseKey39, responseKey40, responseKey41, responseKey42,
            responseKey43, responseKey44, responseKey45, responseKey46, responseKey47, responseKey48, responseKey49, responseKey50, responseKey51
    );

    // Named aliases of the bodyKeys fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> nbjgKey = responseKey5;
    public static final SocketField<String, FieldType> jyscKey = responseKey6;
    /**
     * Refers to the same object as the second header field, so the record field read through this
     * alias and the second field written in a request share one descriptor.
     */
    public static final SocketField<String, FieldType> jybkKey = responseKey2;
    public static final SocketField<String, FieldType> jydyKey = responseKey7;
    public static final SocketField<String, FieldType> zqzhKey = responseKey8;
    public static final SocketField<String, FieldType> zqzhzbmKey = responseKey9;
    public static final SocketField<String, FieldType> qqhyzhKey = responseKey10;
    public static final SocketField<String, FieldType> hbdmKey = responseKey11;
    public static final SocketField<String, FieldType> hybmKey = responseKey12;
    public static final SocketField<String, FieldType> hydmKey = responseKey13;
    public static final SocketField<String, FieldType> hyjcKey = responseKey14;
    public static final SocketField<String, FieldType> hylxKey = responseKey15;
    public static final SocketField<String, FieldType> ccfxKey = responseKey16;
    public static final SocketField<String, FieldType> bdbzKey = responseKey17;
    public static final SocketField<String, FieldType> hyzryeKey = responseKey18;
    public static final SocketField<String, FieldType> hyyeKey = responseKey19;
    public static final SocketField<String, FieldType> hykyslKey = responseKey20;
    public static final SocketField<String, FieldType> hydjslKey = responseKey21;
    public static final SocketField<String, FieldType> hyjdslKey = responseKey22;
    public static final SocketField<String, FieldType> hyjydjslKey = responseKey23;
    public static final SocketField<String, FieldType> hyjyjdslKey = responseKey24;
    public static final SocketField<String, FieldType> hyjyztslKey = responseKey25;
    public static final SocketField<String, FieldType> hyjyzcslKey = responseKey26;
    public static final SocketField<String, FieldType> hyqsdjslKey = responseKey27;
    public static final SocketField<String, FieldType> hyqsjdslKey = responseKey28;
    public static final SocketField<String, FieldType> hyqsztslKey = responseKey29;
    public static final SocketField<String, FieldType> hymrcbKey = responseKey30;
    public static final SocketField<String, FieldType> hymrcbssKey = responseKey31;
    public static final SocketField<String, FieldType> hyykjeKey = responseKey32;
    public static final SocketField<String, FieldType> hyykjessKey = responseKey33;
    public static final SocketField<String, FieldType> hyszKey = responseKey34;
    public static final SocketField<String, FieldType> qljKey = responseKey35;
    public static final SocketField<String, FieldType> bzjKey = responseKey36;
    public static final SocketField<String, FieldType> bdgfslKey = responseKey37;
    public static final SocketField<String, FieldType> drpcykKey = responseKey38;
    public static final SocketField<String, FieldType> ljpcykKey = responseKey39;
    public static final SocketField<String, FieldType> fdykKey = responseKey40;
    public static final SocketField<String, FieldType> zykKey = responseKey41;
    public static final SocketField<String, FieldType> hysjccKey = responseKey42;
    public static final SocketField<String, FieldType> hypcgdslKey = responseKey43;
    public static final SocketField<String, FieldType> drljkqslKey = responseKey44;
    public static final SocketField<String, FieldType> yzhhyslKey = responseKey45;
    public static final SocketField<String, FieldType> khdmKey = responseKey46;
    public static final SocketField<String, FieldType> zczhKey = responseKey47;
    public static final SocketField<String, FieldType> xqjKey = responseKey48;
    public static final SocketField<String, FieldType> qqxqrKey = responseKey49;
    /**
     * This is the only body field built on gbkField6; every other alias from hyzryeKey onward uses
     * gbkField32.
     */
    public static final SocketField<String, FieldType> sytsKey = responseKey50;
    public static final SocketField<String, FieldType> hydwKey = responseKey51;

    /**
     * Result key: decodeResponse stores the parsed list here, so callers fetch the holds from the
     * returned map with this key.
     */
    public static final DataKey<List<OptionHold>> optionHoldsKey = DataKey.of("");

    /**
     * PacketCodec entry for outgoing data. param must be a TypedDataMap, otherwise the cast throws
     * ClassCastException before anything is written.
     */
    @Override
    public Object encode(SocketPacket packet, Object param) {
        return this.encodeRequest(packet, (TypedDataMap) param);
    }

    /**
     * PacketCodec entry for incoming data. data must be the raw body as a byte array, otherwise
     * the cast throws ClassCastException before any parsing.
     */
    @Override
    public Object decode(SocketPacket packet, Object data) {
        return this.decodeResponse(packet, (byte[]) data);
    }

    /**
     * Serializes only the header fields into a fresh in-memory stream and returns its bytes. The
     * packet argument is not read here.
     */
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap parameter) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        headerKeys.write(parameter, out);
        return out.toByteArray();
    }

    /**
     * Builds a new map for each call. The number of records comes from the packet header field
     * TradePackCodec.COUNT, not from the byte length of arr, so the header and the body must
     * agree.
     */
    public TypedDataMap decodeResponse(SocketPacket packet, byte[] arr) {
        TypedDataMap response = new TypedDataMap();

        // Number of option hold records contained in the packet body
        int count = packet.get(TradePackCodec.COUNT);

        // One OptionHoldParser instance is created per decode call and handed to the list parser
        // together with the count.
        OptionHoldParser ihp = new OptionHoldParser();

        // Reads count records back to back from the start of arr. For example, with COUNT equal to
        // 3, the list parser is built for three records. The generic part of the cast cannot be
        // checked at run time because of type erasure.
        List<OptionHold> optionHolds = (List<OptionHold>) ParserFactory.listOf(count, ihp).read(new ByteArrayInputStream(arr));

        // Stores the list under optionHoldsKey, the only entry decodeResponse adds to the map it
        // returns.
        response.put2(optionHoldsKey, optionHolds);

        return response;
    }
}
