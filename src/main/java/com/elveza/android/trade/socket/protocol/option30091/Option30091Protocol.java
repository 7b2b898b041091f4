/*
 * Encodes requests for, and decodes responses from, the option server on port 30091. encode casts
 * the request to a TypedDataMap and writes the five headerSpecs fields into a byte array. decode
 * casts the response to byte[] and passes the packet's COUNT value and a new Option30091Codec to
 * ParserFactory.repeat, then stores the resulting list of Option30091Record under recordsKey. The
 * static fields are shared by both directions and by Option30091Codec, which uses them as keys to
 * pull values out of each parsed record.
 */
package com.elveza.android.trade.socket.protocol.option30091;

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
import com.elveza.android.trade.socket.protocol.option30091.parser.Option30091Codec;
import com.elveza.android.trade.socket.protocol.option30091.record.Option30091Record;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Tags the codec with the option server type, port 30091 and LOGGED_IN as its minimum token state.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30091, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class Option30091Protocol extends PacketCodec {
    /**
     * Request fields, written in the order headerSpecs lists them. requestField3 and requestField5
     * are the same objects placed in bodySpecs, so one key reaches the value both in a request map
     * and in a decoded record.
     */
    public static final SocketField<String, FieldType> requestField1 = SocketField.define("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> requestField2 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> requestField3 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> requestField4 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> requestField5 = SocketField.define("", FieldDefs.gbkField16);
    /**
     * Response fields. The numbering skips 4 and 7 because requestField3 and requestField5 fill
     * those slots in bodySpecs.
     */
    public static final SocketField<String, FieldType> responseField1 = SocketField.define("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> responseField2 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField3 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField5 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> responseField6 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField8 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField9 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField10 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField11 = SocketField.define("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> responseField12 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> responseField13 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField14 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> responseField15 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField16 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField17 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField18 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField19 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField20 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField21 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField22 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField23 = SocketField.define("", FieldDefs.gbkField32);
    // Layout of the request body
    public static final FieldSchema headerSpecs = FieldSchema.create(requestField1, requestField2, requestField3, requestField4, requestField5);
    // Layout of one record in the response; two request fields are echoed back
    public static final FieldSchema bodySpecs = FieldSchema.create(
            responseField1, responseField2, responseField3, requestField3, responseField5, responseField6, requestField5,
            responseField8, responseField9, responseField10, responseField11, responseField12, responseField13,
            responseField14, responseField15, responseField16, responseField17, responseField18, responseField19,
            responseField20, responseField21, responseField22, responseField23);
    /**
     * Key under which decodeResponse stores the decoded record list; callers read the result map
     * with it.
     */
    public static final DataKey<List<Option30091Record>> recordsKey = DataKey.of("");

    @Override
    public Object encode(SocketPacket protocol, Object request) {
        // A request that is not a TypedDataMap fails here with ClassCastException.
        return encodeRequest(protocol, (TypedDataMap) request);
    }

    @Override
    public Object decode(SocketPacket protocol, Object data) {
        // Response data must be a byte[]; anything else fails the cast.
        return decodeResponse(protocol, (byte[]) data);
    }

    /**
     * Returns only the encoded body bytes built from the request map.
     */
    public byte[] encodeRequest(SocketPacket protocol, TypedDataMap request) {
        ByteArrayOutputStream bufOs = new ByteArrayOutputStream();
        // Writes requestField1 to requestField5 in that order, each by its FieldDefs type, so the
        // byte layout follows headerSpecs exactly.
        headerSpecs.write(request, bufOs);
        return bufOs.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket protocol, byte[] data) {
        TypedDataMap typedDataMap = new TypedDataMap();
        // The packet's COUNT value goes to ParserFactory.repeat together with a new
        // Option30091Codec, whose readRecord reads one bodySpecs record per call from the shared
        // stream. The returned list holds the decoded Option30091Record objects.
        List<Option30091Record> records = ParserFactory
                .repeat(protocol.get(TradePackCodec.COUNT).intValue(), new Option30091Codec())
                .read(new ByteArrayInputStream(data));
        // The result map holds only this list; no header values are copied into it.
        typedDataMap.put(recordsKey, records);
        return typedDataMap;
    }

}
