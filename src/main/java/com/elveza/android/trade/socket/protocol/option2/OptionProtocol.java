/*
 * Translates between TypedDataMap values and byte bodies for packets exchanged with the option
 * server. A request is serialized by handing the whole map to requestParser, which writes its
 * listed fields one after another into an in-memory buffer. A reply is read as a run of records
 * whose number comes from the COUNT value already present on the template packet. The decoded
 * records are then wrapped in a fresh TypedDataMap under resultListKey. The class keeps no
 * instance state, only static final definitions, so decoding depends only on the template having
 * COUNT set before decodeObject runs.
 */
package com.elveza.android.trade.socket.protocol.option2;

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
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.socket.protocol.holding.parser.HoldingInfoParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Registers this codec for the OPTION server type on the given port and requires the socket token
 * to have reached the LOGGED_IN state before traffic is routed here.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30097, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionProtocol extends PacketCodec<TypedDataMap, byte[]> {

    /**
     * Each SocketField pairs a name with a FieldType taken from FieldDefs, which decides how its
     * string value is encoded. These objects are shared, so the same field can appear in more than
     * one schema below and denotes the same slot in a TypedDataMap.
     */
    public static final SocketField<String, FieldType> indexField1 = SocketField.of("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> codeField1 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> codeField2 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> rawField1 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField2 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField3 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField4 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField5 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField6 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> moneyField1 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> moneyField2 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> gradeField1 = SocketField.of("", FieldDefs.gbkField8);
    /**
     * Unlike its neighbours, this field is handled by the shared TradeFooterParser instance and is
     * typed as Integer rather than String, so the value supplied for it in the request map has to
     * be an Integer.
     */
    public static final SocketField<Integer, TradeFooterParser> numberField = SocketField.of("", TradeFooterParser.INSTANCE);
    public static final SocketField<String, FieldType> rawField7 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField8 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField9 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField10 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> codeField3 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> codeField4 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> moneyField3 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> rawField11 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField12 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> codeField5 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> moneyField4 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> rawField13 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField14 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField15 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField16 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField17 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> volumeField1 = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> rawField18 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField19 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField20 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField21 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField22 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField23 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField24 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField25 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField26 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField27 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField28 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField29 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField30 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField31 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField32 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> codeField6 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> codeField7 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> codeField8 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> rawField33 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField34 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField35 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField36 = SocketField.of("", FieldDefs.gbkField32);
    /**
     * The volumeField entries use the gbkField64 definition rather than the gbkField32 definition
     * used by the rawField entries, so they occupy a different field format on the wire.
     */
    public static final SocketField<String, FieldType> volumeField2 = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> rawField37 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField38 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField39 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> rawField40 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> codeField9 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> volumeField3 = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> volumeField4 = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> volumeField5 = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> volumeField6 = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> volumeField7 = SocketField.of("", FieldDefs.gbkField64);

    /**
     * Request body layout. write walks these fields in exactly this sequence, so inserting,
     * dropping or reordering an entry changes the byte layout the server receives even when the
     * map contents stay the same.
     */
    public static final FieldSchema requestParser = FieldSchema.of(indexField1, codeField1, codeField2, rawField1,
            rawField2, rawField3, rawField4, rawField5, rawField6, moneyField1, moneyField2, gradeField1, numberField,
            rawField7);

    public static final FieldSchema responseParser = FieldSchema.of(rawField8, rawField9, rawField10, rawField6, rawField5,
            codeField3, codeField4, moneyField3, rawField11, rawField12, codeField5, codeField2, moneyField4, rawField13,
            rawField14, rawField15, moneyField1, moneyField2, gradeField1, rawField2, rawField16, rawField17,
            volumeField1, rawField4, rawField18, rawField19, rawField20, rawField21, rawField22, rawField23, rawField24,
            rawField25, rawField26, rawField27, rawField28, rawField29, rawField30, rawField31, rawField32, codeField6,
            codeField7, codeField8, rawField3, rawField33, rawField34, rawField35, rawField36, volumeField2, rawField37,
            rawField38, rawField39, rawField40, rawField7, codeField9, volumeField3, volumeField4, volumeField5,
            volumeField6, volumeField7);

    /**
     * Key under which decodeObject stores the decoded record list; callers must use this same
     * instance to read the list back out of the returned map.
     */
    public static final DataKey<List<ComboEntrustItem>> resultListKey = DataKey.of("");

    /**
     * Produces only the body bytes for a request; everything written comes from data through
     * requestParser, and the template packet does not affect the output.
     */
    @Override
    public byte[] encodeRequest(SocketPacket template, TypedDataMap data) {
        // A growable in-memory buffer, so no body size has to be known before the fields are
        // written.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Any exception raised while a field is being written propagates out of encodeRequest, and
        // no partial byte array is returned.
        requestParser.write(data, output);
        // toByteArray returns a newly allocated copy of the buffer's contents, so the returned
        // array is independent of the stream.
        return output.toByteArray();
    }

    /**
     * Runs HoldingInfoParser repeatedly over a single stream that wraps the whole body, so each
     * record is read starting where the previous one ended. For example, with COUNT 3 three
     * records are read in sequence, and any bytes after the third are left unread. The record
     * count is not taken from the body itself, so a template without a correct COUNT leads to a
     * list of the wrong length or to a read past the end of the data.
     */
    @Override
    public TypedDataMap decodeObject(SocketPacket template, byte[] data) {
        // The packet's record count tells how many items follow in the body
        List<ComboEntrustItem> resultList = (List<ComboEntrustItem>) ParserFactory.repeat(template.get(TradePackCodec.COUNT), new HoldingInfoParser())
                .read(new ByteArrayInputStream(data));
        // A fresh map is created on every call, so results from different packets never share
        // state; it carries exactly one entry, the record list.
        TypedDataMap resultDataMap = new TypedDataMap();
        // The list is stored as returned by the repeat parser after the cast, in the order the
        // records appeared in the body.
        resultDataMap.put(resultListKey, resultList);
        // The map is handed back to the caller, who owns it from here; this codec keeps no
        // reference to it.
        return resultDataMap;
    }

}
