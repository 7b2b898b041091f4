/*
 * Encodes a batch query request for the option trade server and decodes its reply into a list of
 * AccountInfo2 records. encode and decode are the PacketCodec entry points. They cast their
 * untyped argument and hand off to encodeRequest, which writes the request map through
 * requestSchema in that schema's field order. decode hands off to decodeResponse, which reads the
 * payload using the record count taken from the packet's COUNT header. All field and key objects
 * are shared static constants, so callers fill the request map and read the response map with
 * these same instances.
 */
package com.elveza.android.trade.socket.protocol.batch;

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
import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.socket.protocol.parsers.AccountParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Tags the codec with the option server type, port 30050 and LOGGED_IN as the minimum token state.
 * OptionQueryProtocol carries the same tag except for port 30049.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30050, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionBatchQueryProtocol extends PacketCodec {
    // fields used in the request
    public static final SocketField<String, FieldType> batchField1 = SocketField.of("", FieldDefs.gbkField10);
    /**
     * batchField1 uses gbkField10 and batchField6 and batchField7 use gbkField16, while every
     * other string field here uses gbkField32. A field's encoding comes only from the definition
     * passed to SocketField.of, so changing a width means pointing at another FieldDefs entry.
     */
    public static final SocketField<String, FieldType> batchField2 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField3 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField25 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField48 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField29 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField4 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField5 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField22 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField6 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> batchField7 = SocketField.of("", FieldDefs.gbkField16);
    /**
     * batchField8 is the only Integer field and the only one built on TradeFooterParser instead of
     * a FieldDefs definition. It is aliased below as queryCount, sits in requestSchema, and is
     * absent from responseSchema.
     */
    public static final SocketField<Integer, TradeFooterParser> batchField8 = SocketField.of("", TradeFooterParser.INSTANCE);
    /**
     * batchField58 is last in requestSchema and also appears in responseSchema, so the one object
     * is a key in both layouts.
     */
    public static final SocketField<String, FieldType> batchField58 = SocketField.of("", FieldDefs.gbkField32);

    // fields used only in the response records
    public static final SocketField<String, FieldType> batchField9 = SocketField.of("", FieldDefs.gbkField32);
    /**
     * These fields appear only in responseSchema, so adding or changing one here never alters the
     * bytes encodeRequest produces.
     */
    public static final SocketField<String, FieldType> batchField10 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField11 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField12 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField13 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField14 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField15 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField16 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField17 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField18 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField19 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField20 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField21 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField23 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField24 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField26 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField27 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField28 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField30 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField31 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField32 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField33 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField34 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField35 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField36 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField37 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField38 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField39 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField40 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField41 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField42 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField43 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField44 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField45 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField46 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField47 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField49 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField50 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField51 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField52 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField53 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField54 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField55 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField56 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField57 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> batchField59 = SocketField.of("", FieldDefs.gbkField32);

    /**
     * Static fields initialize in textual order, so this schema must stay below the fields it
     * lists or it would capture nulls. The order of this list, not the declaration order or the
     * numeric suffixes, is the order in which the request fields are laid out. For example,
     * batchField25 is fourth here although it is declared much later.
     */
    public static final FieldSchema requestSchema = FieldSchema.of(
            batchField1,
            batchField2,
            batchField3,
            batchField25,
            batchField48,
            batchField29,
            batchField4,
            batchField5,
            batchField22,
            batchField6,
            batchField7,
            batchField8,
            batchField58
    );

    // Named aliases of the requestSchema fields, as the callers fill them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> branchCode = batchField1;
    public static final SocketField<String, FieldType> market = batchField2;
    public static final SocketField<String, FieldType> holderAccount = batchField3;
    public static final SocketField<String, FieldType> contractCode = batchField25;
    public static final SocketField<String, FieldType> entrustNo = batchField48;
    public static final SocketField<String, FieldType> startDate = batchField29;
    public static final SocketField<String, FieldType> endDate = batchField4;
    public static final SocketField<String, FieldType> queryDirection = batchField5;
    public static final SocketField<String, FieldType> positionString = batchField22;
    public static final SocketField<String, FieldType> entrustType = batchField6;
    public static final SocketField<String, FieldType> tradeDirection = batchField7;
    /**
     * queryCount is the one Integer entry of the request, so callers must store an Integer under
     * it rather than a String.
     */
    public static final SocketField<Integer, TradeFooterParser> queryCount = batchField8;
    public static final SocketField<String, FieldType> queryFlag = batchField58;

    /**
     * Reuses eight request fields (batchField2, 4, 5, 22, 25, 29, 48 and 58) among its 54 entries,
     * so those objects key both layouts. Their positions differ between the two schemas:
     * batchField5 is fourth here but eighth in requestSchema.
     */
    public static final FieldSchema responseSchema = FieldSchema.of(
            batchField9,
            batchField10,
            batchField11,
            batchField5,
            batchField4,
            batchField12,
            batchField13,
            batchField14,
            batchField15,
            batchField16,
            batchField17,
            batchField2,
            batchField18,
            batchField19,
            batchField20,
            batchField21,
            batchField22,
            batchField23,
            batchField24,
            batchField25,
            batchField26,
            batchField27,
            batchField28,
            batchField29,
            batchField30,
            batchField31,
            batchField32,
            batchField33,
            batchField34,
            batchField35,
            batchField36,
            batchField37,
            batchField38,
            batchField39,
            batchField40,
            batchField41,
            batchField42,
            batchField43,
            batchField44,
            batchField45,
            batchField46,
            batchField47,
            batchField48,
            batchField49,
            batchField50,
            batchField51,
            batchField52,
            batchField53,
            batchField54,
            batchField55,
            batchField56,
            batchField57,
            batchField58,
            batchField59
    );

    /**
     * A single key instance. recordsKey on the next line is the same object, so a list stored
     * under batchListType is found under either name.
     */
    public static final DataKey<List<AccountInfo2>> batchListType = DataKey.of("");
    public static final DataKey<List<AccountInfo2>> recordsKey = batchListType;

    @Override
    public Object encode(SocketPacket packet, Object arg) {
        // Casts to TypedDataMap, so any other argument type fails with ClassCastException before
        // anything is written.
        return encodeRequest(packet, (TypedDataMap) arg);
    }

    @Override
    public Object decode(SocketPacket packet, Object arg) {
        // Expects the raw payload bytes. The packet is passed along because the record count comes
        // from its header, not from the payload.
        return decodeResponse(packet, (byte[]) arg);
    }

    public byte[] encodeRequest(SocketPacket packet, TypedDataMap requestMap) {
        // A fresh in-memory buffer per call, so separate encodes share no output state.
        // toByteArray returns a copy of what the schema wrote.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        requestSchema.write(requestMap, os);
        return os.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket packet, byte[] payload) {
        // The record count comes from the packet's COUNT header. If packet.get returns null there,
        // intValue throws a NullPointerException before the payload is touched.
        Integer count = packet.get(TradePackCodec.COUNT);
        // Asks ParserFactory for a reader built from that count and a new AccountParser, then
        // reads it over the whole payload. The result is cast unchecked to List<AccountInfo2>, so
        // a wrong element type would only fail where elements are used.
        List<AccountInfo2> accountInfos =
                (List<AccountInfo2>) ParserFactory.create(count.intValue(), new AccountParser()).read(new ByteArrayInputStream(payload));
        TypedDataMap responseMap = new TypedDataMap();
        // The returned map carries just this one entry. No header values from the packet are
        // copied into it.
        responseMap.put2(batchListType, accountInfos);
        return responseMap;
    }
}
