/*
 * Encodes an option-server request body and decodes its reply into a list of records. encode
 * writes the supplied TypedDataMap through requestFormat into a byte array. decode reads the
 * record count from the packet header, lets ParserFactory.listOf run OptionResponseParser that
 * many times over the body, and stores the resulting list under resultKey. encodeObject and
 * decodeObject are the untyped entry points that cast their argument and forward to these two.
 */
package com.elveza.android.trade.socket.protocol.option;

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
import com.elveza.android.trade.socket.protocol.option.model.OptionRequestResult;
import com.elveza.android.trade.socket.protocol.option.parser.OptionResponseParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The annotation ties this codec to the option server on port 30093, with LOGGED_IN as its
 * minTokenState.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30093, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionRequest extends PacketCodec
{
    /**
     * These field objects are shared by both schemas below and by OptionResponseParser, which
     * reads values back by these same objects. B and D3 through R appear only in requestFormat; S
     * through Z and UpperA through UpperJ appear only in responseFormat.
     */
    public static final SocketField<String, FieldType> fieldKeyB = SocketField.of(
            "", FieldDefs.gbkField10);
    /**
     * fieldKeyC is listed in both requestFormat and responseFormat, so changing its definition
     * changes both the request layout and the reply layout.
     */
    public static final SocketField<String, FieldType> fieldKeyC = SocketField.of(
            "", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldKeyD3 = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyE3 = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyF3 = SocketField.of(
            "", FieldDefs.gbkField32);
    /**
     * fieldKeyG is likewise shared by both schemas; in the reply it sits after UpperH rather than
     * near the start.
     */
    public static final SocketField<String, FieldType> fieldKeyG = SocketField.of(
            "", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> fieldKeyH = SocketField.of(
            "", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> fieldKeyI = SocketField.of(
            "", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> fieldKeyJ = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyK = SocketField.of(
            "", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> fieldKeyL = SocketField.of(
            "", FieldDefs.gbkField2);
    public static final SocketField<String, FieldType> fieldKeyM = SocketField.of(
            "", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> fieldKeyN = SocketField.of(
            "", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> fieldKeyO = SocketField.of(
            "", FieldDefs.gbkField2);
    public static final SocketField<String, FieldType> fieldKeyP = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyQ = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyR = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyS = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyT = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyU = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyV = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyW = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyX = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyY = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyZ = SocketField.of(
            "", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> fieldKeyUpperA = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperB = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperC = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperD = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperE = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperF = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperG = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperH = SocketField.of(
            "", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKeyUpperI = SocketField.of(
            "", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> fieldKeyUpperJ = SocketField.of(
            "", FieldDefs.gbkField64);
    /**
     * Request body layout of 17 fields, B through R; encode writes the caller's map through this
     * schema.
     */
    public static final FieldSchema requestFormat = FieldSchema.of(fieldKeyB, fieldKeyC, fieldKeyD3, fieldKeyE3,
            fieldKeyF3, fieldKeyG, fieldKeyH, fieldKeyI, fieldKeyJ, fieldKeyK, fieldKeyL, fieldKeyM,
            fieldKeyN, fieldKeyO, fieldKeyP, fieldKeyQ, fieldKeyR);
    /**
     * Reply record layout of 20 fields; OptionResponseParser reads one record with it per list
     * element, so a body whose header COUNT is 3 is read as three records in turn.
     */
    public static final FieldSchema responseFormat = FieldSchema.of(fieldKeyS, fieldKeyT, fieldKeyU, fieldKeyV,
            fieldKeyW, fieldKeyX, fieldKeyY, fieldKeyZ, fieldKeyC, fieldKeyUpperA, fieldKeyUpperB, fieldKeyUpperC,
            fieldKeyUpperD, fieldKeyUpperE, fieldKeyUpperF, fieldKeyUpperG, fieldKeyUpperH, fieldKeyG, fieldKeyUpperI,
            fieldKeyUpperJ);
    /**
     * decode stores the parsed list under this key, and callers read the reply records from the
     * returned map with it.
     */
    public static final DataKey<List<OptionRequestResult>> resultKey = DataKey.of("");

    /**
     * data must be a TypedDataMap, or the cast throws ClassCastException.
     */
    @Override
    public Object encodeObject(SocketPacket commPack, Object data)
    {
        return encode(commPack, (TypedDataMap) data);
    }

    /**
     * body must be a byte[], or the cast throws ClassCastException.
     */
    @Override
    public Object decodeObject(SocketPacket commPack, Object body)
    {
        return decode(commPack, (byte[]) body);
    }

    public byte[] encode(SocketPacket commPack, TypedDataMap data)
    {
        // Each call writes into its own buffer, so repeated or concurrent encodes share no output
        // state.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        requestFormat.write(data, out);
        return out.toByteArray();
    }

    /**
     * The cast is needed because the list parser's read result is not typed as
     * List<OptionRequestResult>; the suppression covers only this method.
     */
    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket commPack, byte[] body)
    {
        // The returned map holds only the result list; no header values are copied into it.
        TypedDataMap data = new TypedDataMap();

        // The packet header holds the number of items in the body.
        List<OptionRequestResult> list = (List<OptionRequestResult>) ParserFactory.listOf(
                commPack.get(TradePackCodec.COUNT).intValue(),
                new OptionResponseParser())
                .read(new ByteArrayInputStream(body));
        // put2 stores the list typed by resultKey; for example, a header COUNT of 2 yields a
        // two-element list here.
        data.put2(resultKey, list);

        return data;
    }
}
