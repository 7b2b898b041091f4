/*
 * Encodes and decodes the option server exchange on port 30092: a request body of a single field,
 * and a response turned into a list of EntrustProtocolItem. encode casts the request to
 * TypedDataMap and writes headerSpecs into a byte array. decode casts the bytes and passes them,
 * with the packet's COUNT value, to ParserFactory.repeat over an AdResponseParser, then stores the
 * resulting list under recordsKey. The spec aliases and branchCode are the same field objects as
 * responseField1 to responseField7 and requestField, so either name works as a map key.
 */
package com.elveza.android.trade.socket.protocol.option30092;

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
import com.elveza.android.trade.socket.protocol.ad.parser.AdResponseParser;
import com.elveza.android.trade.socket.protocol.option30092.model.EntrustProtocolItem;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Same server type and token requirement as port 30091, on port 30092.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30092, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class Option30092Protocol extends PacketCodec {
    /**
     * headerSpecs writes this field alone, so the request body is just this one value, defined by
     * FieldDefs.gbkField10.
     */
    public static final SocketField<String, FieldType> requestField = SocketField.define("", FieldDefs.gbkField10);
    /**
     * Declared in the order bodySpecs lists them.
     */
    public static final SocketField<String, FieldType> responseField1 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField2 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField3 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> responseField4 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> responseField5 = SocketField.define("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> responseField6 = SocketField.define("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> responseField7 = SocketField.define("", FieldDefs.gbkField6);
    // Layout of the request body
    public static final FieldSchema headerSpecs = FieldSchema.create(requestField);
    // Layout of one record in the response
    public static final FieldSchema bodySpecs = FieldSchema.create(responseField1, responseField2, responseField3, responseField4, responseField5, responseField6, responseField7);

    // Named aliases of the bodySpecs fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> specC = responseField1;
    /**
     * Each alias is the same object as the field it names, so a map value put or read under specD3
     * is the one under responseField2.
     */
    public static final SocketField<String, FieldType> specD3 = responseField2;
    public static final SocketField<String, FieldType> specE3 = responseField3;
    public static final SocketField<String, FieldType> specF3 = responseField4;
    public static final SocketField<String, FieldType> specG = responseField5;
    public static final SocketField<String, FieldType> specH = responseField6;
    public static final SocketField<String, FieldType> specI = responseField7;
    /**
     * decodeResponse stores the list here; callers fetch it from the returned map.
     */
    public static final DataKey<List<EntrustProtocolItem>> recordsKey = DataKey.of("");
    // 请求体唯一的字段: 营业部代码
    public static final SocketField<String, FieldType> branchCode = requestField;

    @Override
    public Object encode(SocketPacket packet, Object request) {
        // The request must be a TypedDataMap. headerSpecs looks up its only value under
        // requestField, which branchCode aliases.
        return encodeRequest(packet, (TypedDataMap) request);
    }

    @Override
    public Object decode(SocketPacket protocol, Object data) {
        // Fails with ClassCastException if data is not a byte[].
        return decodeResponse(protocol, (byte[]) data);
    }

    public byte[] encodeRequest(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream bufOs = new ByteArrayOutputStream();
        headerSpecs.write(request, bufOs);
        return bufOs.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket protocol, byte[] data) {

        TypedDataMap typedDataMap = new TypedDataMap();
        // Pairs the packet's COUNT value with a new AdResponseParser. The result is cast without a
        // check to List<EntrustProtocolItem>, so a wrong element type shows up only where an
        // element is used.
        List<EntrustProtocolItem> records = (List<EntrustProtocolItem>) ParserFactory.repeat(protocol.get(TradePackCodec.COUNT).intValue(),
                new AdResponseParser()).read(new ByteArrayInputStream(data));
        // The returned map holds only this list.
        typedDataMap.put(recordsKey, records);

        return typedDataMap;
    }

}
