/*
 * Handles one request and reply exchange with the option trade server. The static SocketField
 * constants fix the byte layout in both directions, and the codec methods apply that layout. On
 * the way out, encode passes the caller's TypedDataMap to encodeRequest, which writes the thirteen
 * requestParser fields in schema order into a byte array. On the way in, decode passes the raw
 * payload to decodeResponse, which reads a list of OptionOrderItem records and returns it in a new
 * map under orderListKey. Several key objects belong to both schemas, so one key can name both a
 * request value and a reply column.
 */
package com.elveza.android.trade.socket.protocol.option.order;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.option.order.item.OptionOrderItem;
import com.elveza.android.trade.socket.protocol.optionorder.parser.OptionOrderItemParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@TradeNature(serverType = TradeNature.ServerType.OPTION,
    port = 30031, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionRequest extends PacketCodec {
    /**
     * 字段定义
     */
    public static final SocketField<String, FieldType> keyB = SocketField.create("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> keyC = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> keyD = SocketField.create("", FieldDefs.gbkField4);
    /**
     * Most keys here use FieldDefs.gbkField32; the FieldDefs constant decides how a value is
     * encoded, so changing it changes the layout in every schema that lists the key.
     */
    public static final SocketField<String, FieldType> keyE = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyF = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyG = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyH = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> keyI = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> keyJ = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> keyK = SocketField.create("", FieldDefs.gbkField32);
    /**
     * intKeyL is the only key that is not a String: it is typed Integer and uses
     * TradeFooterParser.INSTANCE instead of a FieldDefs type, so callers must put an Integer under
     * it or under its alias queryCount.
     */
    public static final SocketField<Integer, TradeFooterParser> intKeyL = SocketField.create("", TradeFooterParser.INSTANCE);
    /**
     * keyM and keyN close the request schema, and keyO through keyDD appear only in
     * responseParser.
     */
    public static final SocketField<String, FieldType> keyM = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyN = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyO = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyP = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyQ = SocketField.create("", FieldDefs.gbkField32);
    /**
     * keyR is the only reply-only key built on gbkField10; keyB, the other one, is request-only.
     */
    public static final SocketField<String, FieldType> keyR = SocketField.create("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> keyS = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyT = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyU = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyV = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyW = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyX = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyY = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyZ = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyAA = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyBB = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyCC = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyDD = SocketField.create("", FieldDefs.gbkField32);

    /**
     * 字段集合
     */
    public static final FieldSchema requestParser = FieldSchema.of(keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ, keyK, intKeyL, keyM, keyN);

    // Named aliases of the requestParser fields, as the callers fill them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> branchCode = keyB;
    /**
     * Each alias is the same object as its key, so filling queryType fills keyC, and keyC is also
     * field5Key in the reply.
     */
    public static final SocketField<String, FieldType> queryType = keyC;
    public static final SocketField<String, FieldType> firstReserved = keyD;
    public static final SocketField<String, FieldType> secondReserved = keyE;
    public static final SocketField<String, FieldType> thirdReserved = keyF;
    public static final SocketField<String, FieldType> fourthReserved = keyG;
    public static final SocketField<String, FieldType> fifthReserved = keyH;
    public static final SocketField<String, FieldType> sixthReserved = keyI;
    public static final SocketField<String, FieldType> seventhReserved = keyJ;
    public static final SocketField<String, FieldType> eighthReserved = keyK;
    public static final SocketField<Integer, TradeFooterParser> queryCount = intKeyL;
    public static final SocketField<String, FieldType> startDate = keyM;
    public static final SocketField<String, FieldType> endDate = keyN;
    /**
     * Lists 22 keys in the order the reply is read. Six of them are request keys reused at new
     * positions: keyK, keyC, keyF, keyH, keyG and keyJ. For example, keyK is tenth in the request
     * but first here, and keyC is second in the request but fifth here.
     */
    public static final FieldSchema responseParser = FieldSchema.of(keyK, keyO, keyP, keyQ, keyC, keyR,keyS, keyT,
        keyU, keyF, keyV,keyH,keyG,keyW, keyX, keyY,keyZ, keyAA,keyJ, keyBB, keyCC,keyDD);

    // Named aliases of the responseParser fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> field1Key = keyK;
    public static final SocketField<String, FieldType> field2Key = keyO;
    public static final SocketField<String, FieldType> field3Key = keyP;
    public static final SocketField<String, FieldType> field4Key = keyQ;
    public static final SocketField<String, FieldType> field5Key = keyC;
    public static final SocketField<String, FieldType> field6Key = keyR;
    public static final SocketField<String, FieldType> field7Key = keyS;
    public static final SocketField<String, FieldType> field8Key = keyT;
    public static final SocketField<String, FieldType> field9Key = keyU;
    /**
     * field10Key, field12Key, field13Key and field19Key are keyF, keyH, keyG and keyJ, the keys
     * the request aliases call thirdReserved, fifthReserved, fourthReserved and seventhReserved.
     */
    public static final SocketField<String, FieldType> field10Key = keyF;
    public static final SocketField<String, FieldType> field11Key = keyV;
    public static final SocketField<String, FieldType> field12Key = keyH;
    public static final SocketField<String, FieldType> field13Key = keyG;
    public static final SocketField<String, FieldType> field14Key = keyW;
    public static final SocketField<String, FieldType> field15Key = keyX;
    public static final SocketField<String, FieldType> field16Key = keyY;
    public static final SocketField<String, FieldType> field17Key = keyZ;
    public static final SocketField<String, FieldType> field18Key = keyAA;
    public static final SocketField<String, FieldType> field19Key = keyJ;
    public static final SocketField<String, FieldType> field20Key = keyBB;
    public static final SocketField<String, FieldType> field21Key = keyCC;
    public static final SocketField<String, FieldType> field22Key = keyDD;
    /**
     * decodeResponse stores the record list under this key; resultList below is the same DataKey
     * object, so either name reads that list.
     */
    public static final DataKey<List<OptionOrderItem>> orderListKey = DataKey.of("");
    public static final DataKey<List<OptionOrderItem>> resultList = orderListKey;


    /**
     * Writes the requestParser fields from data in schema order, branchCode first and endDate
     * last, into a new buffer whose bytes go back to encode.
     */
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        requestParser.write(data, out);
        return out.toByteArray();
    }

    @Override
    public Object encode(SocketPacket packet, Object extra) {
        // extra must be a TypedDataMap; any other object raises ClassCastException before anything
        // is written.
        return encodeRequest(packet, (TypedDataMap) extra);
    }

    @Override
    public Object decode(SocketPacket packet, Object payload) {
        // payload must be a byte[]; any other object makes this cast throw ClassCastException.
        return decodeResponse(packet, (byte[]) payload);
    }

    public TypedDataMap decodeResponse(SocketPacket packet, byte[] payload) {
        // The record count comes from the packet's TradePackCodec.COUNT value rather than from the
        // payload length, so that value must be set on the packet before decoding.
        int dataCount = packet.get(TradePackCodec.COUNT);
        // ParserFactory.listOf builds the list from dataCount and one OptionOrderItemParser
        // created for this call, reading one stream over the whole payload. The cast to
        // List<OptionOrderItem> is unchecked, so a wrong element type only fails when an item is
        // used.
        List<OptionOrderItem> data = (List<OptionOrderItem>) ParserFactory.listOf(dataCount, new OptionOrderItemParser()).read
            (new ByteArrayInputStream(payload));
        // Each reply gets a new map holding only the list, so no request values carry over into
        // it.
        TypedDataMap msg = new TypedDataMap();
        msg.put(orderListKey, data);
        return msg;
    }

}
